/*
 * Confirms joining the fanclub passed as a Parcelable in "EXTRA_KEY_SELECTED_FANCLUB". onCreate
 * fills the text from the fanclub's location and gives this activity to the listeners on the
 * cancel and confirm buttons. subscribe() shows a progress dialog and passes the fanclub to
 * FanclubRepository; the dialog goes to SubscribeCallback together with this activity. The score
 * is read again in onResume, so it is current each time the screen comes back.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.Button;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Fanclub;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.UserSession;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.FanclubRepository;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.PointsManager;

public class FanclubSubscribeActivity extends BaseActivity {

	/* PRIVATE VARIABLES */
	private FanclubRepository fanclubService;
	private Fanclub fanclub;

	PointsManager pointsService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		//Create and setup the activity
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fanclub_subscribe);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);

		fanclubService = new FanclubRepository();
		pointsService = new PointsManager(this);

		// The extra must be present, because the location is read right away; a missing fanclub
		// throws NullPointerException here.
		fanclub = getIntent().getParcelableExtra("EXTRA_KEY_SELECTED_FANCLUB");
		String location = fanclub.getLocation();

		//Info text
		TextView info = (TextView) findViewById(R.id.fanclub_subscribe_info_text);
		// The format string gets two arguments, the location and the literal 5000. Html.fromHtml
		// renders any markup in the resource text.
		info.setText(Html.fromHtml(getString(R.string.fanclub_subscribe_info, location, 5000)));
		info.setTypeface(ApplicationSingleton.getApplication().getNormal());

		//Fanclub name
		TextView fanclubName = (TextView) findViewById(R.id.fanclub_name);
		fanclubName.setText(location);
		fanclubName.setTypeface(ApplicationSingleton.getApplication().getNormal());

		//Cancel button
		Button cancel = (Button) findViewById(R.id.cancel_button);
		cancel.setTypeface(ApplicationSingleton.getApplication().getNormal());
		cancel.setOnClickListener(new SubscribeCancelListener(this));

		//Confirm button
		Button confirm = (Button) findViewById(R.id.confirm_button);
		confirm.setTypeface(ApplicationSingleton.getApplication().getNormal());
		confirm.setOnClickListener(new SubscribeConfirmListener(this));
	}

	@Override
	protected void onResume() {

		super.onResume();
		//Update score
		String score = String.valueOf(UserSession.getInstance().getPunti());
		// This runs on every resume, not only on creation, so a score that changed on another
		// screen shows on return.
		TextView textView = (TextView) findViewById(R.id.score_text);
		textView.setTypeface(ApplicationSingleton.getApplication().getNormal());
		textView.setText(score);
	}

	@Override
	public Intent getSupportParentActivityIntent() {
		// Go one activity back
		onBackPressed();
		// Up acts like back: onBackPressed closes this screen, and null keeps the support library
		// from starting a parent.
		return null;
	}
	
	/**
	 * Subscribes to the selected fanclub while showing a loading dialog
	 */
	final void subscribe() {

		//Show loading
		final ProgressDialog dialog = ProgressDialog.show(this, null, getString(R.string.loading_text));

		//Start the process
		fanclubService.subscribe(fanclub, new SubscribeCallback(this, dialog));
	}
}
