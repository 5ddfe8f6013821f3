/*
 * Builds a dialog with no title bar that shows one tweet, read from the hosting activity's intent
 * extras, with buttons to cancel, retweet or reply. The listener classes receive this fragment and
 * read its package-visible fields. ReplyClickListener uses screenName, and RetweetClickListener
 * stores twitterHelper here. RetweetLoginHandler later reads tweetId, tweetText, name, screenName
 * and dialog. The retweet button is disabled when the tweet's screen name equals the user's own.
 */
package com.talnoria.braccialettirossi.mobileapp.twitter;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;
import com.talnoria.helpers.social.TwitterHelper;
import com.talnoria.helpers.ui.transformations.CircleTransform;
import com.squareup.picasso.Picasso;

/**
 * 
 * This fragment show the dialog where user can choose if retweet a message or reply to that.
 * 
 */
public class RetweetDialogFragment
	extends DialogFragment
{
	Dialog dialog;
	/**
	 * Read from TWEET_ID; it is 0 when that extra is absent.
	 */
	Long tweetId;
	private String body;
	/**
	 * Kept as a field so the retweet handler can copy its text into the COMMENT extra.
	 */
	TextView tweetText;
	String name;
	String screenName;
	/**
	 * Set by RetweetClickListener when retweet is pressed; it is null until then.
	 */
	TwitterHelper twitterHelper;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		dialog = new Dialog(getActivity());
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		body = this.getActivity().getIntent().getStringExtra("TWEET_BODY");
		name = this.getActivity().getIntent().getStringExtra("TWEET_NAME");
		screenName = this.getActivity().getIntent().getStringExtra("TWEET_SCREEN_NAME");
		String myScreenName = this.getActivity().getIntent().getStringExtra("TWEET_MY_SCREEN_NAME");
		String profileImageUrl = this.getActivity().getIntent().getStringExtra("TWEET_PROFILE_IMAGE");
		String time= this.getActivity().getIntent().getStringExtra("TWEET_TIME");
		// getLongExtra returns the default 0 when TWEET_ID is missing, and that 0 is what
		// doRetweet would later receive.
		tweetId = this.getActivity().getIntent().getLongExtra("TWEET_ID", 0);

		dialog.setContentView(R.layout.comment_retweet_reply_popup);

		dialog.show();

		ImageView tweet_icon = (ImageView)dialog.findViewById(R.id.tweet_icon);

		// The profile image loads asynchronously, with a placeholder while loading and the
		// launcher icon on error. It is cropped to a circle, sized by twitter_reply_rounded_image
		// in both width and height. TWEET_PROFILE_IMAGE must be present, because Uri.parse does
		// not accept null.
		Picasso.with(getActivity())// immagine profilo
		.load(Uri.parse(profileImageUrl))
		.placeholder(R.drawable.loading_thumb)
		.error(R.drawable.ic_launcher)
		.transform(new CircleTransform())
		.resizeDimen(R.dimen.twitter_reply_rounded_image, R.dimen.twitter_reply_rounded_image)
		.centerCrop()
		.into(tweet_icon);
		

		tweetText = (TextView)dialog.findViewById(R.id.twitter_rr_text);// getApplicationsingleton restituisce font
		tweetText.setText(this.body);
		tweetText.setTypeface(ApplicationSingleton.getApplication().getNormal());

		TextView tweetName = (TextView)dialog.findViewById(R.id.tweet_name);// getApplicationsingleton restituisce font
		tweetName.setText(this.name);
		tweetName.setTypeface(ApplicationSingleton.getApplication().getNormal());

		TextView tweetScreenName = (TextView)dialog.findViewById(R.id.tweet_screen_name);// getApplicationsingleton restituisce font
		tweetScreenName.setText(this.screenName);
		tweetScreenName.setTypeface(ApplicationSingleton.getApplication().getNormal());
		
		TextView tweetTime = (TextView)dialog.findViewById(R.id.tweet_time);// getApplicationsingleton restituisce font
		tweetTime.setText(time);
		tweetTime.setTypeface(ApplicationSingleton.getApplication().getNormal());

		Button cancel = (Button)dialog.findViewById(R.id.twitter_rr_cancel);
		cancel.setOnClickListener(new RetweetCancelListener(this));
		cancel.setTypeface(ApplicationSingleton.getApplication().getNormal());

		Button retweet = (Button)dialog.findViewById(R.id.twitter_rr_retweet);
		// myScreenName must be non-null, since equals is called on it; a missing screenName simply
		// compares unequal and leaves retweet enabled.
		if(myScreenName.equals(screenName)){//controllo per non far retweettare le cose che ho scritto io
			retweet.setEnabled(false);
			retweet.setBackgroundResource(R.drawable.button_retweet_bloccato);
		} else{
			retweet.setEnabled(true);
			retweet.setBackgroundResource(R.drawable.retweet_button_pressed);
		}
		// The listener is attached in both cases; a disabled button does not deliver clicks.
		retweet.setOnClickListener(new RetweetClickListener(this));

		Button reply = (Button)dialog.findViewById(R.id.twitter_rr_reply);
		// Reply has no own-tweet check, so a reply to one's own tweet is allowed.
		reply.setOnClickListener(new ReplyClickListener(this));

		return dialog;
	}
    
}
