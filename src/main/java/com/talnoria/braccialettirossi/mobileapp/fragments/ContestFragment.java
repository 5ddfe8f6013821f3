/*
 * Builds the main contest page: it inflates the layout, wires the leaderboard and prize buttons,
 * and fills a welcome text whose content depends on whether the user is logged in.
 * onActivityCreated creates the AppStateChecker held in session before the first
 * refreshWelcomeText call. onResume calls refreshWelcomeText again, so the text and score are
 * rebuilt each time the page returns. The logged-in branch hides the login button, refreshes the
 * session and passes the score view and styled text to ScoreTextRunnable and
 * LoggedWelcomeRunnable. The unlogged branch passes its text to UnloggedWelcomeRunnable, and each
 * helper reaches the activity's views through this fragment.
 */
package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.AppStateChecker;
import com.talnoria.helpers.ui.CustomTypefaceSpan;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * This fragment represents the main page.
 */
public class ContestFragment extends Fragment {		
	/**
	 * Set in onActivityCreated; refreshWelcomeText reads it, so it must not run before that.
	 */
	private AppStateChecker session;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.concorso_fragment));
		setHasOptionsMenu(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.main_page_layout, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		session = new AppStateChecker();
		
		refreshWelcomeText();
		
		setupEmpty();
		
		// The ad request is made only on API level 21 (Lollipop) and above.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			loadAd();
		}
		
		// Leaderboard button
		Button navigateLeaderboard = (Button) getActivity().findViewById(R.id.btnClassifica);
		// Buttons are looked up in the activity rather than in the fragment's own view, so these
		// ids must be in the activity's view tree by now.
		navigateLeaderboard.setOnClickListener(new LeaderboardButtonListener(this));
		navigateLeaderboard.setTypeface(ApplicationSingleton.getApplication().getNormal());
		
		// Prize button
		Button mainPrize = (Button) getActivity().findViewById(R.id.btnMainPrize);
		mainPrize.setOnClickListener(new PrizeButtonListener(this));
		mainPrize.setTypeface(ApplicationSingleton.getApplication().getNormal());

		// The login button only gets its typeface here; refreshWelcomeText hides it when the user
		// is logged in.
		Button btnLogin = (Button) getActivity().findViewById(R.id.btnLogin);
		btnLogin.setTypeface(ApplicationSingleton.getApplication().getNormal());
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		((AppCompatActivity) this.getActivity()).getSupportActionBar().setTitle(this.getString(R.string.concorso_fragment));
		this.refreshWelcomeText();
	}

    private void loadAd() {
		// The builder registers one test device id before building the request.
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice("7C61D68313AE165ECE50B6B0AB8EB034")
		.build();
		
		AdView adView = (AdView) getActivity().findViewById(R.id.advertising);
		adView.loadAd(adRequest);
    }
	
	private void setupEmpty() {
	}
	
	/**
	 * Chooses the logged or unlogged text from session.isLoggedIn() and applies view changes
	 * through runOnUiThread, which runs them at once when called on the UI thread, as it is from
	 * the lifecycle methods.
	 */
	private void refreshWelcomeText() {
		if (session.isLoggedIn()){
			Button btnLogin = (Button) getActivity().findViewById(R.id.btnLogin);
			btnLogin.setVisibility(View.GONE);				// btnLogin not visible
			
			// Refreshed before the score runnable is posted, and that runnable reads the points
			// from UserSession.
			session.refreshSession();
			final TextView scoreView = (TextView) getActivity().findViewById(R.id.txtScore);
			
			getActivity().runOnUiThread(new ScoreTextRunnable(this, scoreView));
			
			String from = getString(R.string.main_text_logged);
			SpannableString to = new SpannableString(from);

			// The light typeface covers the whole string, and the spans that follow cover only the
			// phrase.
			to.setSpan(new CustomTypefaceSpan("", ApplicationSingleton.getApplication().getLight()), 0, from.length(), 0);
			
			// Normal font on the highlighted words
			to.setSpan(new CustomTypefaceSpan("", ApplicationSingleton.getApplication().getNormal()), from.indexOf("Punti Braccialetto"), 
					from.indexOf("Punti Braccialetto")+ "Punti Braccialetto".length(), 0);
			to.setSpan(new CustomTypefaceSpan("", ApplicationSingleton.getApplication().getNormal()), from.indexOf("Punti Braccialetto"), 
					from.indexOf("Punti Braccialetto")+ "Punti Braccialetto".length(), 0);
			
			// Color on the highlighted words
			to.setSpan(new ForegroundColorSpan(0xffe43834), from.indexOf("Punti Braccialetto"), 
					from.indexOf("Punti Braccialetto")+ "Punti Braccialetto".length(), 0);
			to.setSpan(new ForegroundColorSpan(0xffe43834), from.indexOf("Punti Braccialetto"), 
					from.indexOf("Punti Braccialetto")+ "Punti Braccialetto".length(), 0);
			
			getActivity().runOnUiThread(new LoggedWelcomeRunnable(this, to));
		}
		else { // UNLOGGED
			// The logged-out text only gets the light typeface across its full length.
			String from = getString(R.string.main_text_unlogged);
			SpannableString to = new SpannableString(from);

			CustomTypefaceSpan light = new CustomTypefaceSpan("", ApplicationSingleton.getApplication().getLight());
			to.setSpan(light, 0, from.length(), 0);
			
			getActivity().runOnUiThread(new UnloggedWelcomeRunnable(this, to));
		}
	}
}
