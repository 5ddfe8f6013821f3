package com.talnoria.braccialettirossi.mobileapp.twitter;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Selection;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;
import com.talnoria.helpers.social.TwitterHelper;

/**
 * 
 * This fragment is the DialogFragment created to write and share Tweets. It allows user to write and share text
 * 
 */
public class TweetDialogFragment
	extends DialogFragment
{
	TwitterHelper twitterHelper;
	Dialog dialog;
	EditText editText;
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Plain tweet composer with no length filter; TweetLengthWatcher disables the button past
		// 140 characters.
		this.dialog = new Dialog(this.getActivity());
		this.dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		// TESTO is read from the activity intent; ReplyClickListener sets it to the screen name
		// and hashtag before opening this dialog.
		String testo = this.getActivity().getIntent().getStringExtra("TESTO");

		this.dialog.setContentView(R.layout.comment_popup);
		this.dialog.show();
		this.editText = (EditText)this.dialog.findViewById(R.id.twitter_text);
		if (testo == null)
		{
			this.editText.setText(this.editText.getText().toString() + " ");
		} else
		{
			this.editText.setText(testo);
		}
		this.editText.setTypeface(ApplicationSingleton.getApplication().getNormal());

		// reset the cursor to the end of the edittext
		Selection.setSelection(this.editText.getText(), this.editText.length());

		Button tweet = (Button)this.dialog.findViewById(R.id.twitter_tweet);

		// set an addTextChangedListener for control text inserted whit TweetLengthWatcher. in this way i can disabled the tweet button
		this.editText.addTextChangedListener(new TweetLengthWatcher(this, tweet));

		Button cancel = (Button)this.dialog.findViewById(R.id.twitter_cancel);
		cancel.setTypeface(ApplicationSingleton.getApplication().getNormal());
		cancel.setOnClickListener(new TweetCancelListener(this));

		tweet.setTypeface(ApplicationSingleton.getApplication().getNormal());
		tweet.setOnClickListener(new TweetClickListener(this));

		return this.dialog;
	}

}
