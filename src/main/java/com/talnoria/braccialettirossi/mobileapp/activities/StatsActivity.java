/*
 * Shows play statistics for either the signed-in user or a friend passed in the intent. onCreate
 * reads the FRIEND flag, loads the matching profile picture, binds and styles every view, and then
 * calls showStats to fill them. For a friend, the figures come from the User parcelable
 * and StatsManager's counts over its share arrays. For the session user, they come from
 * StatsManager.getCounts, and an asynchronous profile fetch is also started with
 * GroupsCountHandler. showStats writes to the bound fields, so it must run after they are
 * set.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.model.entities.User;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.UserSession;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.StatsManager;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.UserManager;
import com.talnoria.helpers.ui.transformations.RoundedCornersTransform;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.Map;

public class StatsActivity extends BaseActivity
{
	private TextView statsRightAnswers;
	TextView groupsTotal;
	private TextView scanCount;
	private TextView facebookPhotoCount;
	private TextView twitterPhotoCount;
	private TextView facebookVideoCount;
	private TextView twitterVideoCount;
	/**
	 * True when the intent carries FRIEND=true; the PICTURE and USER extras then replace the
	 * session photo and figures.
	 */
	private boolean isFriend = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stats_activity_layout);
		
		//Permette di visualizzare il tasto 'indietro'
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);

		ImageView background = (ImageView) findViewById(R.id.foto_image_back);
		// By default the photo is the session user's Facebook Graph picture; for a friend it is
		// replaced by the PICTURE extra.
		String myPhoto = "https://graph.facebook.com/" + UserSession.getInstance().getFbId() + "/picture?type=large";
		
		isFriend = getIntent().getBooleanExtra("FRIEND", false);
		if(isFriend) {
			myPhoto = getIntent().getStringExtra("PICTURE");
		}
				
		// Both memory policies stop the picture being read from or stored in Picasso's memory
		// cache, so it is loaded again on every visit.
		Picasso.with(this).load(Uri.parse(myPhoto)).
			memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).
			transform(new RoundedCornersTransform(this, 15)).
			into(background);
		
		((TextView) findViewById(R.id.statsLabel)).setTypeface(ApplicationSingleton.getApplication().getNormal());
		((TextView) findViewById(R.id.statsLabel)).setAllCaps(true);
		((TextView) findViewById(R.id.statsRow1)).setTypeface(ApplicationSingleton.getApplication().getNormal());
		((TextView) findViewById(R.id.statsRow2)).setTypeface(ApplicationSingleton.getApplication().getNormal());
		((TextView) findViewById(R.id.statsRow3)).setTypeface(ApplicationSingleton.getApplication().getNormal());
		((TextView) findViewById(R.id.statsRow4)).setTypeface(ApplicationSingleton.getApplication().getNormal());
		((TextView) findViewById(R.id.statsRow5)).setTypeface(ApplicationSingleton.getApplication().getNormal());
		((TextView) findViewById(R.id.statsRow6)).setTypeface(ApplicationSingleton.getApplication().getNormal());
		((TextView) findViewById(R.id.statsRow7)).setTypeface(ApplicationSingleton.getApplication().getNormal());
		
		((TextView) findViewById(R.id.txtScore)).setTypeface(ApplicationSingleton.getApplication().getNormal());
		((TextView) findViewById(R.id.txtScore)).setText(String.valueOf(UserSession.getInstance().getPunti()));
		
		statsRightAnswers = (TextView)findViewById(R.id.statsRispEsatte);
		statsRightAnswers.setTypeface(ApplicationSingleton.getApplication().getNormal());
		
		groupsTotal = (TextView)findViewById(R.id.statsGruppiTotali);
		groupsTotal.setTypeface(ApplicationSingleton.getApplication().getNormal());
		
		scanCount = (TextView)findViewById(R.id.statsScan);
		scanCount.setTypeface(ApplicationSingleton.getApplication().getNormal());
		
		facebookPhotoCount = (TextView)findViewById(R.id.statsFotoFB);
		facebookPhotoCount.setTypeface(ApplicationSingleton.getApplication().getNormal());
		
		twitterPhotoCount = (TextView)findViewById(R.id.statsFotoTw);
		twitterPhotoCount.setTypeface(ApplicationSingleton.getApplication().getNormal());
		
		facebookVideoCount = (TextView)findViewById(R.id.statsVideoFB);
		facebookVideoCount.setTypeface(ApplicationSingleton.getApplication().getNormal());
		
		twitterVideoCount = (TextView)findViewById(R.id.statsVideoTw);
		twitterVideoCount.setTypeface(ApplicationSingleton.getApplication().getNormal());
		
		// Runs after all views are bound because it writes to them; for a friend it also
		// overwrites the session score just shown.
		showStats();
	}
	
	public void showStats() {
		// A one-element array, so the same holder can be given to GroupsCountHandler in the
		// session branch; in the friend branch it just carries the joined-groups count.
		String[] groupsCounter = new String[]{""};
		
		StatsManager statsManager = new StatsManager();
		String exact, answered, scanned, fbPhoto, twPhoto, fbVideo, twVideo;
		
		if(isFriend) {
			// For a friend, USER must be present; if the extra is missing, user is null and the
			// next calls throw NullPointerException.
			User user = getIntent().getParcelableExtra("USER");
			
			answered = String.valueOf(user.getAnsweredQuestions().length);
			exact = String.valueOf(user.getRightAnswers().length);
			scanned = String.valueOf(user.getQrCodes().length);
			
			// For each network, countVideos on the share array gives the video figure and
			// countPictures on the same array gives the photo figure.
			int fbVideoCount = statsManager.countVideos(user.getFbShare());
			int twVideoCount = statsManager.countVideos(user.getTwShare());
			int fbPhotoCount = statsManager.countPictures(user.getFbShare());
			int twPhotoCount = statsManager.countPictures(user.getTwShare());
			
			fbPhoto = String.valueOf(fbPhotoCount);
			twPhoto = String.valueOf(twPhotoCount);
			fbVideo = String.valueOf(fbVideoCount);
			twVideo = String.valueOf(twVideoCount);
			
			groupsCounter[0] = String.valueOf(user.getJoinedGroupsCount());
			((TextView) findViewById(R.id.txtScore)).setText(String.valueOf(user.getScore()));
			
			// Only the friend branch sets groupsTotal in this method; the session branch does not
			// touch it here.
			groupsTotal.setText(String.format(getString(R.string.stats_gruppi_totali), groupsCounter[0]));
		} else {
			// Reads the keys exact, answered, scanned, fotoFb, fotoTw, videoFb and videoTw; a
			// missing key yields a null Integer, and String.valueOf then shows the text null.
			Map<String, Integer> stats = statsManager.getCounts();
			UserManager userManager = new UserManager(this);
			// The fetch is started before the local counts are displayed; this activity and
			// groupsCounter go to GroupsCountHandler.
			userManager.fetchUserProfile(UserSession.getInstance().getFbId(), UserSession.getInstance().getFbId(), new GroupsCountHandler(this, groupsCounter));
			
			exact = String.valueOf(stats.get("exact"));
			answered = String.valueOf(stats.get("answered"));
			scanned = String.valueOf(stats.get("scanned"));
			fbPhoto = String.valueOf(stats.get("fotoFb"));
			twPhoto = String.valueOf(stats.get("fotoTw"));
			fbVideo = String.valueOf(stats.get("videoFb"));
			twVideo = String.valueOf(stats.get("videoTw"));
		}
		
		// The format receives the right-answer count first and the answered count second, for
		// example 7 and then 10.
		statsRightAnswers.setText(String.format(getString(R.string.stats_risp_esatte_totali), exact, answered));
		scanCount.setText(scanned);
		facebookPhotoCount.setText(fbPhoto);
		twitterPhotoCount.setText(twPhoto);
		facebookVideoCount.setText(fbVideo);
		twitterVideoCount.setText(twVideo);
	}
	
	/**
	 * Up behaves like Back: onBackPressed closes the screen, and returning null gives the support
	 * library no parent intent to start.
	 */
	@Override
	public Intent getSupportParentActivityIntent() {
		onBackPressed();
		return null;
	}
}
