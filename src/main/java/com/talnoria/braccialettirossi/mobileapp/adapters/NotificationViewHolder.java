package com.talnoria.braccialettirossi.mobileapp.adapters;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The view holder of the list view.
 *
 */
public class NotificationViewHolder {

    /**
     * The three child views of a notification row; icon and text may be null and are checked
     * before use.
     */
    public final ImageView icon;
    public final TextView text;
    public final ImageView newIcon;

    /**
     * Class constructor.
     *
     * @param icon
     *            the base icon.
     * @param text
     *            the text.
     * @param newIcon
     *            the novita icon.
     */
    public NotificationViewHolder(ImageView icon, TextView text, ImageView newIcon) {
        this.icon = icon;
        this. text = text;
        this.newIcon = newIcon;
    }
}
