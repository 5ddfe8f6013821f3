package com.talnoria.braccialettirossi.mobileapp.adapters;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * holds inflated views in order to avoid multiple inflations
 */
public class EpisodeViewHolder {
	public final ImageView icon;
	public final TextView text;
	public final ImageView newIcon;
	
	public EpisodeViewHolder(ImageView icon, TextView text, ImageView newIcon) {
		this.icon = icon;
		this.text = text;
		this.newIcon = newIcon;
		
	}
}
