/*
 * Holds the seven views of one timeline row, looked up once when TimelineAdapter inflates the row
 * and kept in the row's tag.
 */
package com.talnoria.braccialettirossi.mobileapp.adapters;

import android.widget.ImageView;
import android.widget.TextView;

public class TimelineViewHolder {
	public final TextView body;
	public final ImageView icon;
	public final TextView time;
	public final TextView userName;
	public final TextView screenName;
	public final TextView retweetText;
	public final ImageView retweetIcon;

    /**
     * Parameter order differs from field order: screenName comes second and icon third.
     */
    public TimelineViewHolder(TextView body, TextView screenName, ImageView icon, TextView time, TextView userName, TextView retweetText, ImageView retweetIcon) {
        this.body = body;
        this.icon = icon;
        this.time = time;
        this.userName = userName;
        this.screenName = screenName;
        this.retweetText = retweetText;
        this.retweetIcon = retweetIcon;
    }

	
}
