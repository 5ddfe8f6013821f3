package com.talnoria.braccialettirossi.mobileapp.twitter;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.InputFilter;
import android.text.Selection;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;
import com.talnoria.helpers.social.TwitterHelper;
import com.talnoria.helpers.ui.LoadingDialog;

/**
 * 
 * This fragment is the DialogFragment created to comment and share a picture. It allows user to write and share text and the picture he chose
 * 
 */
public class CommentDialogFragment
	extends DialogFragment
{

	TwitterHelper twitterHelper;
	Dialog dialog;
	Handler handler;
	EditText editText;
	SharedPreferences preferences;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Shares a picture or a video: type "picture" sends url as media, and any other type adds
		// url to a video link in the text.
		this.dialog = new Dialog(this.getActivity());
		this.dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		this.preferences = this.getActivity().getSharedPreferences("user",
			Context.MODE_PRIVATE);

		// When TESTO is missing, the field gets a single trailing space instead of preset text.
		String testo = this.getActivity().getIntent().getStringExtra("TESTO");
		String url = this.getActivity().getIntent().getStringExtra("URL");
		String type = this.getActivity().getIntent().getStringExtra("TYPE");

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
		this.editText.setTypeface(ApplicationSingleton.getApplication()
			.getNormal());
		// set a 140 characters size limit to fill.
		InputFilter[] myFilter = new InputFilter[1];
		// Text longer than 140 characters is cut off as it is typed, unlike TweetDialogFragment,
		// which only disables the button.
		myFilter[0] = new InputFilter.LengthFilter(140);
		this.editText.setFilters(myFilter);
		// reset the cursor to the end of the edittext
		Selection.setSelection(this.editText.getText(), this.editText.length());

		Button cancel = (Button)this.dialog.findViewById(R.id.twitter_cancel);
		cancel.setTypeface(ApplicationSingleton.getApplication().getNormal());
		// handler must be set with setHandler before the cancel or share buttons are used, or
		// those listeners throw.
		cancel.setOnClickListener(new CommentCancelListener(this));
		// alla creazione del pulsante condiviso, creo il progressDialog per
		// segnalare il caricamento

		LoadingDialog progressDialog = new LoadingDialog(this.dialog
			.getContext());

		Button share = (Button)this.dialog.findViewById(R.id.twitter_tweet);
		share.setTypeface(ApplicationSingleton.getApplication().getNormal());
		// aggiungo il clickListener al pulsante condiviso
		share.setOnClickListener(new ShareClickListener(this, progressDialog,
			type, url));

		return this.dialog;
	}

	/**
	 * Receives message 1 from this dialog with Boolean true after a share and false after a
	 * failed share or a cancel.
	 */
	public void setHandler(Handler handler)
	{
		this.handler = handler;
	}
}
