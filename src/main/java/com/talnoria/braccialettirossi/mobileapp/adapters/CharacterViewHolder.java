/*
 * Holds the thumbnail, label and new-item icon views of one character row, so CharacterListAdapter
 * looks them up only when it inflates that row.
 */
package com.talnoria.braccialettirossi.mobileapp.adapters;

import android.widget.ImageView;
import android.widget.TextView;

public class CharacterViewHolder {
    public final ImageView thumbnail;
    public final TextView label;
    public final ImageView newIcon;


    public CharacterViewHolder(ImageView thumbnail, TextView label, ImageView newIcon) {
        this.thumbnail = thumbnail;
        this.label = label;
        this.newIcon = newIcon;
    }

}
