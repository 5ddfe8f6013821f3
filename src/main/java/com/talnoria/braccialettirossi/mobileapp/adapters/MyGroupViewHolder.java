package com.talnoria.braccialettirossi.mobileapp.adapters;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The view holder of a group row.
 *
 */
public class MyGroupViewHolder {

    public final ImageView image;
    public final TextView text;
    public final TextView subtext;
    public final ImageView icon;
    public final TextView points;

    /**
     * Class constructor.
     *
     * @param image
     *            the member picture.
     * @param text
     *            the role.
     * @param subtext
     *            the member name or the invite label.
     * @param icon
     *            the role icon.
     * @param points
     *            the invite points.
     */
    public MyGroupViewHolder(ImageView image, TextView text, TextView subtext, ImageView icon, TextView points) {
        this.image = image;
        this.text = text;
        this.subtext = subtext;
        this.icon = icon;
        this.points = points;
    }
}
