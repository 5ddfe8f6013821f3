/*
 * Confirms leaving the user's fanclub. The fanclub in "EXTRA_KEY_SELECTED_FANCLUB" only supplies
 * the location shown in the text. onCreate builds the info and points texts and gives this
 * activity to the listeners on the cancel and confirm buttons. unsubscribe() shows a progress
 * dialog and passes it to FanclubUnsubscribeCallback together with this activity. The score comes
 * from UserSession again on every onResume.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.widget.Button;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Fanclub;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.UserSession;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.FanclubRepository;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.PointsManager;

public class FanclubUnsubscribeActivity extends BaseActivity {
	
	/* PRIVATE VARIABLES */
	private FanclubRepository fanclubService;
	private Fanclub fanclub;

	PointsManager pointsService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		//Create and setup the activity
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fanclub_unsubscribe);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);

		fanclubService = new FanclubRepository();
		pointsService = new PointsManager(this);
		// The extra must be present, because getLocation is called right away; a missing fanclub
		// throws NullPointerException here.
		fanclub = getIntent().getParcelableExtra("EXTRA_KEY_SELECTED_FANCLUB");
		String location = fanclub.getLocation();

		//Set the info text
		TextView info = (TextView) findViewById(R.id.fanclub_unsubscribe_info_text);
		// The location and the literal 5000 fill the format string; Html.fromHtml turns its markup
		// into a styled Spanned.
		Spanned text = Html.fromHtml(getString(R.string.fanclub_unsubscribe_info, location, 5000));
		info.setTypeface(ApplicationSingleton.getApplication().getNormal());
		info.setText(text);

		//Set points
		TextView pointInfo = (TextView) findViewById(R.id.unsubscribe_points_info);
		// This line uses the same literal 5000 as the info text above, so both must be changed
		// together to stay consistent.
		pointInfo.setText(getString(R.string.fanclub_unsubscribe_points, 5000));
		pointInfo.setTypeface(ApplicationSingleton.getApplication().getNormal());

		//Cancel button
		Button cancel = (Button) findViewById(R.id.cancel_button);
		cancel.setTypeface(ApplicationSingleton.getApplication().getNormal());
		cancel.setOnClickListener(new FanclubUnsubscribeCloseListener(this));

		//Confirm button
		Button confirm = (Button) findViewById(R.id.confirm_button);
		confirm.setTypeface(ApplicationSingleton.getApplication().getNormal());
		confirm.setOnClickListener(new FanclubUnsubscribeConfirmListener(this));
	}

	@Override
	protected void onResume() {
		
		//Get the score for the current user
		super.onResume();
		// The score is read on every resume, so a value changed while another screen was on top is
		// shown on return.
		String score = String.valueOf(UserSession.getInstance().getPunti());
		TextView textView = (TextView) findViewById(R.id.score_text);
		textView.setTypeface(ApplicationSingleton.getApplication().getNormal());
		textView.setText(score);
	}

	@Override
	public Intent getSupportParentActivityIntent() {
		// Up behaves like back; the null return means the support library starts no parent
		// activity.
		onBackPressed();
		return null;
	}
	
	/**
	 * Runs the unsubscription, which takes no fanclub argument; the callback
	 * dismisses the dialog.
	 */
	final void unsubscribe() {
		
		// Show loading UI
		final ProgressDialog dialog = ProgressDialog.show(this, null, getString(R.string.loading_text));
		
		// Start the process
		fanclubService.unsubscribe(new FanclubUnsubscribeCallback(this, dialog));
	}
}
