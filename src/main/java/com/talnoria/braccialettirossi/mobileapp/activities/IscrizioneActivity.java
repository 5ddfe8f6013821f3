/*
 * Runs the contest subscription screen. It shows the session email in an editable field and
 * requires a consent checkbox. On confirmation it stores the email and the "iscritto" flag in
 * shared preferences, then sends the session's user data and the stored push registration id to
 * AppStateChecker.registerUser. A LoadingDialog stays open for that call and is handed to
 * RegistrationCallback. The "TYPE" extra from the caller decides the up-navigation target and
 * whether going back relaunches a photo or video screen. onBackPressed rewrites "iscritto" from
 * the subscribed field.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.UserSession;
import com.talnoria.braccialettirossi.mobileapp.model.helpers.AppHelper;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.AppStateChecker;
import com.talnoria.helpers.ui.LoadingDialog;

public class IscrizioneActivity extends BaseActivity {

	/**
	 * Email read from UserSession at creation; it only prefills the label and the input field.
	 */
	private String email;
	private SharedPreferences userPreferences;
	private SharedPreferences concorsoPreferences;
	private CheckBox consentCheckBox;
	private EditText eMailInput;
	private TextView eMailText;
	/**
	 * Value of the "TYPE" intent extra. getSupportParentActivityIntent and onBackPressed call
	 * methods on it directly, so callers are expected to supply it.
	 */
	private String type;
	Boolean subscribed;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.iscrizione_activity_layout);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);

		type = getIntent().getStringExtra("TYPE");

		// Two preference files are used: "concorso" holds the "iscritto" flag, and "user" holds
		// the saved email and the "opengraphUrl" base.
		concorsoPreferences = getSharedPreferences("concorso", Context.MODE_PRIVATE);
		userPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);

		email = UserSession.getInstance().getEmail();

		eMailText = (TextView) findViewById(R.id.iscr_mail);
		eMailText.setText(email);
		eMailText.setTypeface(ApplicationSingleton.getApplication().getNormal());

		eMailInput = (EditText) findViewById(R.id.iscr_insert_email);
		eMailInput.setText(email);
		eMailInput.setTypeface(ApplicationSingleton.getApplication().getNormal());

		// Places the cursor after the prefilled email so typing appends to it; with an empty email
		// the position is 0.
		int pos = eMailInput.length();
		Editable ed = eMailInput.getText();
		Selection.setSelection(ed, pos);

		consentCheckBox = (CheckBox) findViewById(R.id.iscr_acconsento);
		consentCheckBox.setTypeface(ApplicationSingleton.getApplication().getNormal());

		// Set true by RegistrationCallback once the server took the subscription; onBackPressed
		// writes it as "iscritto".
		subscribed = false;

		TextView iscr_title = (TextView) findViewById(R.id.iscr_title);
		iscr_title.setTypeface(ApplicationSingleton.getApplication().getNormal());

		TextView iscr_text = (TextView) findViewById(R.id.iscr_text);
		iscr_text.setTypeface(ApplicationSingleton.getApplication().getNormal());

		TextView iscr_conferma_dati = (TextView) findViewById(R.id.iscr_conferma_dati);
		iscr_conferma_dati.setTypeface(ApplicationSingleton.getApplication().getNormal());

		Button iscr_regolamento_btn = (Button) findViewById(R.id.iscr_regolamento_btn);
		iscr_regolamento_btn.setTypeface(ApplicationSingleton.getApplication().getNormal());

		Button iscr_conferma_btn = (Button) findViewById(R.id.iscr_conferma_btn);
		iscr_conferma_btn.setTypeface(ApplicationSingleton.getApplication().getNormal());

	}

	/**
	 * Click handler that opens the contest rules page. The URL is the stored "opengraphUrl"
	 * followed by the urlRegolamento string resource, so with no stored base it is the resource
	 * value alone. AppHelper tracks the URL before it is launched.
	 */
	public void openRegolamento(View v){
		SharedPreferences preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
		String urlString = preferences.getString("opengraphUrl", "") + getResources().getString(R.string.urlRegolamento);
		AppHelper.getInstance(this).trackUrl(urlString);
		try {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
			// When the named browser package is installed, the intent is pinned to that package
			// and component. If that explicit target cannot be started, the catch retries with a
			// plain ACTION_VIEW intent and lets the system choose a handler.
			if(isPackageInstalled("com.android.chrome")){
				i.setPackage("com.android.chrome");
				i.setClassName("com.android.chrome", "com.google.android.apps.chrome.Main");
			}
			startActivity(i);
		} catch (ActivityNotFoundException e) {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
			startActivity(i);
		}
	}

	/**
	 * Asks PackageManager for the package info and discards it: a result means installed, and
	 * NameNotFoundException means not installed.
	 */
	private boolean isPackageInstalled(String packagename) {
		PackageManager pm = getPackageManager();
		boolean app_installed;
		try
		{
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			app_installed = false;
		}
		return app_installed ;
	}

	/**
	 * Checks run in order: consent, then a non-empty email, then isValidEmail. Data is saved and
	 * the request sent only when all three pass. For example, a ticked box with an empty field
	 * shows alert_email and writes nothing.
	 */
	public void confermaIscrizione(View v){
		if(!consentCheckBox.isChecked()){
			Toast.makeText(this, getResources().getString(R.string.mustCheck), Toast.LENGTH_LONG).show();
			// A missing consent also stores "iscritto" as false, while the two email failures
			// leave the preferences untouched.
			SharedPreferences.Editor concorsoEditor = concorsoPreferences.edit();
			concorsoEditor.putBoolean("iscritto", false);
			concorsoEditor.commit();
		}
		else{
			String eMail = eMailInput.getText().toString();
			if(eMail.equals("")){
				Toast.makeText(this, getResources().getString(R.string.alert_email), Toast.LENGTH_LONG).show();
			}
			else{
				if(!isValidEmail(eMail)){
					Toast.makeText(this, getResources().getString(R.string.alert_email), Toast.LENGTH_LONG).show();
				}
				else{
					// The typed email replaces the session email and the "email" preference before
					// the server request is made.
					UserSession.getInstance().setEmail(eMail);
					SharedPreferences.Editor concorsoEditor = concorsoPreferences.edit();
					// The flag is set to true here, before any server reply; onBackPressed later
					// overwrites it with the value of subscribed.
					concorsoEditor.putBoolean("iscritto", true);
					concorsoEditor.commit();

					SharedPreferences.Editor editor = userPreferences.edit();
					editor.putString("email", eMail);
					editor.commit();

					String fb_id = UserSession.getInstance().getFbId();
					String username = UserSession.getInstance().getUsername();
					String name = UserSession.getInstance().getName();
					String surname = UserSession.getInstance().getSurname();
					UserSession.getInstance().setIscritto(true);

					// The push registration id comes from the "PushNotificationsActivity"
					// preference file; if none is stored, an empty string is sent.
					SharedPreferences settings = getSharedPreferences("PushNotificationsActivity", MODE_PRIVATE); 
					String registrationId = settings.getString("registration_id", "");

					// This method never dismisses the dialog; it is passed to RegistrationCallback
					// along with this activity.
					final LoadingDialog loadingDialog = new LoadingDialog(this);
					
					loadingDialog.show();
					new AppStateChecker().registerUser(fb_id, username, eMail, name, surname, registrationId, new RegistrationCallback(IscrizioneActivity.this, loadingDialog));
				}
			}
		}
	}

	/**
	 * Maps TYPE, ignoring case, to the up target: picture to FotoActivity, video to VideoActivity,
	 * and leaderboard to LeaderboardActivity. main opens NavigationContainerActivity with "select"
	 * 0, and profile opens it with "select" 6. Any other value falls back to the superclass.
	 */
	@Override
	public Intent getSupportParentActivityIntent() {
		Intent i = null;
		if(type.equalsIgnoreCase("picture")){
			i = new Intent(IscrizioneActivity.this, FotoActivity.class);
		}
		else if(type.equalsIgnoreCase("video")){
			i = new Intent(IscrizioneActivity.this, VideoActivity.class);
		}
		else if(type.equalsIgnoreCase("leaderboard")){
			i = new Intent(IscrizioneActivity.this, LeaderboardActivity.class);
		}
		else if(type.equalsIgnoreCase("main")){
			i = new Intent(IscrizioneActivity.this, NavigationContainerActivity.class);
			i.putExtra("select", 0);
		}
		else if(type.equalsIgnoreCase("profile")){
			i = new Intent(IscrizioneActivity.this, NavigationContainerActivity.class);
			i.putExtra("select", 6);
		}
		else{
			i = super.getSupportParentActivityIntent();
		}


		return i;
	}

	/**
	 * First saves subscribed as "iscritto". For picture or video, it then starts the parent screen
	 * as a new task with "ISCRIZIONE" set to "yes" and "GALLERY_ID" copied from this intent (0 if
	 * absent). Default back handling and finish() run last in every case.
	 */
	@Override
	public void onBackPressed() {
		SharedPreferences.Editor concorsoEditor = concorsoPreferences.edit();
		concorsoEditor.putBoolean("iscritto", subscribed);
		concorsoEditor.commit();

		if (type.equalsIgnoreCase("picture") || type.equalsIgnoreCase("video")) {
			Intent i = getSupportParentActivityIntent();
			i.putExtra("ISCRIZIONE", "yes");
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if(type.equalsIgnoreCase("picture") || type.equalsIgnoreCase("video")){
				i.putExtra("GALLERY_ID", getIntent().getIntExtra("GALLERY_ID", 0));
			}
			startActivity(i);

		}
		super.onBackPressed();
		finish();
	}

}
