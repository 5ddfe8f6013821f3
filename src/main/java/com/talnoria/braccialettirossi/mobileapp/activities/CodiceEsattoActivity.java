/*
 * Shows the result screen after a correct code. It displays the points passed in the "PUNTI"
 * extra. On creation it sends those points to the score service when the user is subscribed, and
 * it posts an Open Graph scan action when the app reports a login. Both side effects run in
 * onCreate, so a recreated activity runs them again. The OK button, back and Up (which routes
 * through back) all lead to NavigationContainerActivity with "select" set to 4, clearing the
 * activities above it.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.facebook.FacebookManager;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.UserSession;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.AppStateChecker;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.PointsManager;

public class CodiceEsattoActivity extends BaseActivity {
	
	/* PRIVATE VARIABLES */
	private TextView titleText;
	private TextView pointText;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		//Create and setup the activity
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quiz_risposta_corretta_layout);
		// The Up arrow is hidden here, yet getSupportParentActivityIntent still sends any Up
		// request to onBackPressed.
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);

		//change title text
		titleText = (TextView) findViewById(R.id.quiz_risp_corretta);
		titleText.setText(R.string.codice_esatto);
		titleText.setTypeface(ApplicationSingleton.getApplication().getBold());
		titleText.setAllCaps(true);

		//show the won points
		String wonPoints = getIntent().getStringExtra("PUNTI");
		pointText = (TextView) findViewById(R.id.punti_risposta);
		pointText.setText(wonPoints);
		pointText.setTypeface(ApplicationSingleton.getApplication().getNormal());
		((TextView)findViewById(R.id.quiz_risp_corretta)).setTypeface(ApplicationSingleton.getApplication().getBold());
		((TextView)findViewById(R.id.quiz_risp_corretta)).setAllCaps(true);
		((TextView)findViewById(R.id.guadagno_text)).setTypeface(ApplicationSingleton.getApplication().getNormal());
		((Button)findViewById(R.id.quiz_corretto_ok)).setTypeface(ApplicationSingleton.getApplication().getNormal());
		
		//send the won points if the user is subscribed
		if(UserSession.getInstance().getIscritto()){
			PointsManager pointsService = new PointsManager(this);
			// The "ID" int extra is sent as a string, so a missing extra sends "0". The source tag
			// is "qr", and androidVersion is inherited, since this class does not declare it.
			pointsService.submitScore(Integer.parseInt(wonPoints), String.valueOf(getIntent().getIntExtra("ID", 0)), "qr", androidVersion, 0L, new ScoreSubmitHandler(this));
		}
		
		//publish the open graph action if possible
		AppStateChecker appState = new AppStateChecker();
		if(appState.isLoggedIn()){
			this.publishOpenGraphScan();
		}
		
	}
	
	/**
	 * Publishes the Open Graph scan action, and only when the
	 * "allowOpengraph" preference is true.
	 */
	public void publishOpenGraphScan(){
		//save preferences that show if we want to show a post on facebook
		SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
		// "isOpengraph" is reset to false first, so it stays false whenever "allowOpengraph" is
		// false or missing. It becomes true only once a post has been requested below.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isOpengraph", false);
		editor.apply();
		
		//if publishing is allowed
		if(preferences.getBoolean("allowOpengraph", false)){
			// The action path joins three string resources in order: the graph path, the app
			// namespace, then the scan prefix.
			String access_namespace = getResources().getString(R.string.graphPath)+getResources().getString(R.string.appNameSpace)+getResources().getString(R.string.og_prefix_scan);
			//define object
			String objectURL = UserSession.getInstance().getOpengraphUrl() + getResources().getString(R.string.og_obj_url_scan);
			//open Graph Object Name
			String objectName =  getResources().getString(R.string.og_prefix_qrcode);
			//publish open Graph
			FacebookManager.getInstance().postOpenGraphAction(this, access_namespace, objectURL, objectName, new SilentOpenGraphCallback(this));
			// True here records that a post was requested; its outcome goes to
			// SilentOpenGraphCallback instead.
			editor = preferences.edit();
			editor.putBoolean("isOpengraph", true);
			editor.apply();
		}
	}

	public void onOkClick(View view){
		finish();
		Intent nextActivity = new Intent(CodiceEsattoActivity.this, NavigationContainerActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP reuses a NavigationContainerActivity already in the task and
		// drops the activities above it. "select" is passed to it as 4.
		nextActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		nextActivity.putExtra("select", 4);
		startActivity(nextActivity);
	}
	
	@Override
	public void onBackPressed(){
		//open the navigation activity and finish the current one
		Intent nextActivity = new Intent(CodiceEsattoActivity.this, NavigationContainerActivity.class);
		nextActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		nextActivity.putExtra("select", 4);
		startActivity(nextActivity);
		finish();
	}

	@Override
	public Intent getSupportParentActivityIntent() {
		// Up behaves like back. Returning null tells the support library to start no parent
		// activity itself.
		onBackPressed();
	    return null;
	}
}
