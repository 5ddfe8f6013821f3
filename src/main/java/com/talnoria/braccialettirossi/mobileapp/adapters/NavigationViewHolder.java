package com.talnoria.braccialettirossi.mobileapp.adapters;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The view holder of the list view.
 *
 */
public class NavigationViewHolder {

    /**
     * Child views of a navigation drawer row, kept in the row's tag so recycled rows skip
     * findViewById.
     */
    public final TextView title;
    public final ImageView icon;
    public final ImageView notifyIcon;

    /**
     * Class constructor.
     *
     * @param title
     *            the title of the row.
     * @param icon
     *            the icon of the row.
     * @param notifyIcon
     *            the notification icon.
     */
    public NavigationViewHolder(TextView title, ImageView icon, ImageView notifyIcon) {
        this.title = title;
        this.icon = icon;
        this.notifyIcon = notifyIcon;
    }

}
