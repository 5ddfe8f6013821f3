package com.talnoria.braccialettirossi.mobileapp.adapters;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The view holder of the list view.
 *
 */
public class GalleryViewHolder {

    /**
     * One reference per child view of a gallery row, found once and fixed for the holder's
     * lifetime; the adapter null-checks icon and text before use.
     */
    public final ImageView icon;
    public final TextView text;
    public final ImageView newIcon;
    public final ImageView braccialettiIcon;

    /**
     * Class constructor.
     *
     * @param icon
     *            the base icon.
     * @param text
     *            the text.
     * @param newIcon
     *            the novita icon.
     * @param braccialettiIcon
     *            the braccialetti icon.
     */
    public GalleryViewHolder(ImageView icon, TextView text, ImageView newIcon, ImageView braccialettiIcon) {
        // Field order differs from parameter order; each field is still assigned from the
        // parameter of the same name.
        this.icon = icon;
        this.text = text;
        this.braccialettiIcon = braccialettiIcon;
        this.newIcon = newIcon;
    }
}
