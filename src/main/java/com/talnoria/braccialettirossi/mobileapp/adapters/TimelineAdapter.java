/*
 * Lists timeline elements in a ListView using the view-holder pattern. A new timeline_item row has
 * its seven views looked up and typefaces set once, then a TimelineViewHolder stored in its tag.
 * Every call, for new and recycled rows alike, refills the views from the element. Retweet markers
 * and the avatar are shown or hidden each time, so a recycled row never keeps the previous
 * element's state.
 */
package com.talnoria.braccialettirossi.mobileapp.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;
import com.talnoria.helpers.social.TimelineElement;
import com.talnoria.helpers.ui.transformations.CircleTransform;
import com.squareup.picasso.Picasso;

/**
 * A custom adapter which can be used to display a list of
 * {@link TimelineElement} objects inside a {@link ListView}.
 */
public class TimelineAdapter extends ArrayAdapter<TimelineElement> {

	/**
	 * The layout resource is 0 because getView inflates timeline_item itself.
	 */
	public TimelineAdapter(Context context) {
		super(context, 0);

	}

	/**
	 * Add an element to the {@link TimelineAdapter}.
	 */
	public void addElement(TimelineElement element) {
		// Appends to the end of the list through ArrayAdapter.add.
		add(element);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TimelineElement element = getItem(position);
		TimelineViewHolder holder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.timeline_item, null);
			final TextView body = (TextView) convertView
					.findViewById(R.id.timeline_item_body);
			body.setTypeface(ApplicationSingleton.getApplication().getNormal());
			final TextView screenName = (TextView) convertView
					.findViewById(R.id.timeline_item_screen_name);
			screenName.setTypeface(ApplicationSingleton.getApplication().getNormal());
			final ImageView icon = (ImageView) convertView
					.findViewById(R.id.timeline_item_icon);
			final TextView time = (TextView) convertView
					.findViewById(R.id.timeline_item_time);
			time.setTypeface(ApplicationSingleton.getApplication().getNormal());
			final TextView userName = (TextView) convertView
					.findViewById(R.id.timeline_item_name);
			userName.setTypeface(ApplicationSingleton.getApplication().getNormal());
			final TextView retweetText = (TextView) convertView.findViewById(R.id.timeline_item_retweet);
			retweetText.setTypeface(ApplicationSingleton.getApplication().getNormal());
			final ImageView retweetIcon = (ImageView) convertView.findViewById(R.id.timeline_item_retweet_icon);
			convertView.setTag(new TimelineViewHolder(body, screenName, icon, time, userName, retweetText, retweetIcon));
		}
		// holder is always null at this point. The tag is read for both new and recycled rows, and
		// a tag of another type leaves holder null, so nothing is filled.
		if (holder == null && convertView != null) {
			final Object tag = convertView.getTag();
			if (tag instanceof TimelineViewHolder) {
				holder = (TimelineViewHolder) tag;
			}
		}
		if(element!= null && holder != null){
			if (holder.body != null) {
				// Concatenation turns a null getter result into the text null instead of throwing.
				holder.body.setText(element.getBody()+ "");
			}
			if (holder.screenName != null) {
				holder.screenName.setText(element.getUserScreenName() + "");
			}
			if (holder.userName != null) {
				holder.userName.setText(element.getUserName() + "");
			}
			if (holder.time != null) {
				holder.time.setText(element.getTime()+ "");
			}
			// Both branches set the retweet views because a recycled row may still show them. The
			// label reads "<retweeting user> ha ritwittato".
			if(element.getIsRetweet()){
				holder.retweetText.setText(element.getUserRetweet()+" ha ritwittato");
				holder.retweetIcon.setVisibility(View.VISIBLE);
				holder.retweetText.setVisibility(View.VISIBLE);
			}
			else{
				holder.retweetText.setText("");
				holder.retweetIcon.setVisibility(View.GONE);
				holder.retweetText.setVisibility(View.GONE);
			}
			if(holder.icon != null){
				// getProfileImage must not return null, because equals is called on it. A blank
				// value hides the avatar; any other value is loaded, circle-cropped to
				// twitter_timeline_rounded_image size, with ic_launcher shown on error.
				if(!element.getProfileImage().equals("")){
					holder.icon.setVisibility(View.VISIBLE);
					Picasso.with(getContext()).load(Uri.parse(element.getProfileImage())).placeholder(R.drawable.loading_thumb).error(R.drawable.ic_launcher)
										.transform(new CircleTransform()) 
										.resizeDimen(R.dimen.twitter_timeline_rounded_image, R.dimen.twitter_timeline_rounded_image)
										.centerCrop()
										.into(holder.icon);
					 
				}
				else{
					holder.icon.setVisibility(View.GONE);
				}
	        } 
		}
		
		// A row is returned even when element or holder is null, just without refreshed content.
		return convertView;
	}
}
