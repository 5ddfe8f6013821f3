/*
 * Displays a fan club's leaderboard as a paged list with one action button whose label, enabled
 * state and click listener follow the login and fan-club state. Its package-private fields are the
 * state shared by the listener, handler and runnable classes in this package: nextPlace and
 * canLoadDown steer downward pages, previousPlace, upLimit and canLoadUp steer upward pages, and
 * entries holds the rows behind the adapter. Requests go to FanclubRankingService, and their
 * replies arrive as Messages in Handler subclasses. Scroll-driven and Up loads detach the scroll
 * listener until their handler reattaches it, so further scrolling does not start another load
 * meanwhile. Lifecycle order matters: onCreateView inflates the layout, onActivityCreated binds
 * views and creates the services, and onResume refreshes the button and, unless a login is
 * pending, resets the counters and installs a fresh adapter.
 */
package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.model.entities.LeaderboardEntry;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.UserSession;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.AppStateChecker;
import com.talnoria.braccialettirossi.mobileapp.model.services.FanclubRankingService;
import com.talnoria.helpers.logging.AppLogger;
import com.talnoria.helpers.ui.CustomTypefaceSpan;

import java.util.LinkedList;

public class FanclubLeaderboardFragment extends Fragment{

	ListView listView;
	Button leaderboardButton;
	TextView fanclubText;
	/**
	 * First place requested by the next downward load. It is reset to 1 on resume and by the Up
	 * button, and set to the last loaded place + 1 after a page arrives.
	 */
	int nextPlace = 1;
	/**
	 * Place passed together with upLimit for upward loads. It is set from the my-position page,
	 * lowered by each upward page, and kept at 1 or more.
	 */
	int previousPlace = 1;
	/**
	 * Size argument for upward loads, capped at 100. It is 0 after the Up button until a
	 * my-position reply computes it.
	 */
	int upLimit = 0;
	/**
	 * True only while the list starts below place 1 after a my-position jump. It is cleared when
	 * place 1 arrives, on an empty upward page, or by the Up button.
	 */
	boolean canLoadUp = false;
	/**
	 * Cleared when a downward page comes back empty or null. It is set again on resume, by the Up
	 * button and by a my-position reply.
	 */
	boolean canLoadDown = true;
	
	// Interaction with model layer
	FanclubRankingService api;
	private AppStateChecker session;
		
	/**
	 * A LinkedList because upward pages are added at the front and downward pages at the back. It
	 * is replaced on each resume when no login is pending.
	 */
	LinkedList<LeaderboardEntry> entries;
	FanclubLeaderboardAdapter adapter;
	
	/**
	 * Mirrors whether UserSession has a joined fan club; updateButtons recomputes it, and the
	 * scroll listener reads it to decide whether to load at all.
	 */
	boolean joinedFanclub = false;
	private TextView secondText;
	/**
	 * True from a login click until LoginResultCallback completes. While it is set, onResume keeps
	 * the current list and updateButtons leaves the button's label and listener as they are.
	 */
	boolean loginPending = false;
	
	//	LISTENERS
	
	/******************LOGIN******************/
	
	private View.OnClickListener loginClickListener = new LoginClickListener(this);
	
	/********************UP********************/
	
	View.OnClickListener upClickListener = new UpClickListener(this);
	
	/****************MY POSITION****************/
	
	View.OnClickListener myPositionClickListener = new MyPositionClickListener(this);
	
	/*******************SCROLL********************/
	
	AbsListView.OnScrollListener scrollListener = new FanclubLeaderboardScrollListener(this);
	
	/****************LISTENERS END***************/
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs first because it recomputes joinedFanclub, which the scroll listener attached below
		// reads. The views and services it uses already exist, since onActivityCreated precedes
		// onResume.
		updateButtons();
		if (!loginPending) {
			// Reset progressive counters
			canLoadDown = true;
			nextPlace = 1;
			previousPlace = 1;
			
			// Refresh the list
			entries = new LinkedList<LeaderboardEntry>();
			// The adapter is built over the fresh empty list, which the handlers later fill before
			// calling notifyDataSetChanged on it.
			adapter = new FanclubLeaderboardAdapter(FanclubLeaderboardFragment.this, getActivity(), entries);
			listView.setAdapter(adapter);
			// With an empty list any onScroll call sees 0 + 0 == 0, the bottom condition, so if a
			// fan club is joined the first downward page of 100 is requested from place 1.
			listView.setOnScrollListener(scrollListener);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.leaderboard_fanclub_layout, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		api = new FanclubRankingService();
		session = new AppStateChecker();
		
		secondText = (TextView) getView().findViewById(R.id.txtSecondText);
		secondText.setTypeface(ApplicationSingleton.getApplication().getNormal());
		
		fanclubText = (TextView) getView().findViewById(R.id.txtFanclubText);
		
		// The string must contain both "Fan Club" and "Provincia!", otherwise indexOf returns -1
		// and setSpan rejects the negative range.
		String closedText = getString(R.string.leaderboard_fanclub_text);
		
		final SpannableString styledClosed = new SpannableString(closedText);
		// The light typeface covers the whole text; the spans that follow put the normal typeface
		// and a colour on just the two phrases.
		styledClosed.setSpan(new CustomTypefaceSpan("", ApplicationSingleton.getApplication().getLight()), 0, closedText.length(), 0);
		styledClosed.setSpan(new CustomTypefaceSpan("", ApplicationSingleton.getApplication().getNormal()), 
				closedText.indexOf("Fan Club"), 
				closedText.indexOf("Fan Club") + "Fan Club".length(), 0);
		styledClosed.setSpan(new CustomTypefaceSpan("", ApplicationSingleton.getApplication().getNormal()), 
				closedText.indexOf("Provincia!"), 
				closedText.indexOf("Provincia!") + "Provincia!".length(), 0);
		styledClosed.setSpan(new ForegroundColorSpan(0xFFE43834), 
				closedText.indexOf("Fan Club"), 
				closedText.indexOf("Fan Club") + "Fan Club".length(), 0);
		styledClosed.setSpan(new ForegroundColorSpan(0xFFE43834), 
				closedText.indexOf("Provincia!"), 
				closedText.indexOf("Provincia!") + "Provincia!".length(), 0);
		
		// This method already runs on the UI thread, so runOnUiThread runs the updater
		// immediately.
		getActivity().runOnUiThread(new FanclubTextUpdater(this, styledClosed));
		fanclubText.setTypeface(ApplicationSingleton.getApplication().getNormal());

		leaderboardButton = (Button) getView().findViewById(R.id.btnLeaderboard);
		leaderboardButton.setTypeface(ApplicationSingleton.getApplication().getNormal());
		
		listView = (ListView) getView().findViewById(R.id.listLeaderboard);
		listView.setOnItemClickListener(new FriendItemClickListener(this));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SharedPreferences settings = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
		
		// For request code 100, a cancelled result stores allowOpengraph false and the check below
		// stores true on RESULT_OK. Other request or result codes leave the preference as it is.
		if(requestCode == 100) {
			if(resultCode == Activity.RESULT_CANCELED) {
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("allowOpengraph", false);
				// commit writes the preference synchronously before returning.
				editor.commit();
			} 
		}

		if(requestCode == 100) {
			if(resultCode == Activity.RESULT_OK) {
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("allowOpengraph", true);
				editor.commit();
			} 
		}
	}

	/**
	 *  Updates the action button, the list and the description text according to the login and fan club state
	 */
	private void updateButtons() {
		
		AppLogger.log("bra", "vaaaaaaaaa");
		
		// Recomputed from UserSession on every update, so a fan club joined elsewhere shows up on
		// the next resume.
		if (UserSession.getInstance().getJoinedFanclub() == null) {
			joinedFanclub = false;
		}
		else 
			joinedFanclub = true;
		
		// Enable the action button by default
		leaderboardButton.setEnabled(true);
		// Reset first because an earlier call may have disabled and dimmed the button; the
		// branches below disable it again only when no fan club is joined.
		leaderboardButton.setAlpha(1);
			
		// Change hint text in case the user is registered
		if (api.isRegistered()) {
			// Only replaces the hint; for an unregistered user the view keeps the text it already
			// has.
			secondText.setText(getString(R.string.leaderboard_third_text));
		}
		// If the user is not logged in, offer the login
		if (!session.isLoggedIn()) {
			leaderboardButton.setText(getString(R.string.leaderboard_login));
			leaderboardButton.setBackgroundResource(R.drawable.white_button);
			leaderboardButton.setOnClickListener(loginClickListener);
			
			// Hide the list and show the description text
			listView.setVisibility(View.GONE);
			fanclubText.setVisibility(View.VISIBLE);
		}
		// Here the user is logged in
		else {
			
			// Unless a login is pending
			if (!loginPending) {
				// Offer to go to the user's position
				leaderboardButton.setText(getString(R.string.leaderboard_go_my_position));
				// Clears any compound drawables the button carries.
				leaderboardButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				leaderboardButton.setGravity(Gravity.CENTER);
				leaderboardButton.setBackgroundResource(R.drawable.white_button);
				leaderboardButton.setOnClickListener(myPositionClickListener);
			}
			
			// If the user hasn't joined any fan club, then he cannot participate to the leaderboard
			if (!joinedFanclub){
				// We totally disable the button
				leaderboardButton.setEnabled(false);
				// Dimmed to 30% opacity to match the disabled state.
				leaderboardButton.setAlpha(0.3f);
				
				// Hide the list and show the description text
				listView.setVisibility(View.GONE);
				fanclubText.setVisibility(View.VISIBLE);
			}
			// Here the user has joined a fan club
			else {
				// Enable the button
				leaderboardButton.setEnabled(true);
				leaderboardButton.setAlpha(1);
				
				// We show the list and hide the description text 
				listView.setVisibility(View.VISIBLE);
				fanclubText.setVisibility(View.GONE);
			}
		}
		
	}
	
	/**
	 * Shows the dialog used when the user has no place in the ranking. Because
	 * setCancelable(false) blocks the back key, the OK button is the only way to close it.
	 */
	final void showInfoDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		// A TextView replaces the default title so that its typeface, size, colour and padding can
		// be set.
		TextView title = new TextView(getActivity());
		title.setText(R.string.leaderboard_dialog_title);
		title.setPadding(32, 32, 0, 32);
		title.setGravity(Gravity.LEFT);
		title.setTextColor(0xFF3E3E3E);
		title.setTypeface(ApplicationSingleton.getApplication().getNormal(), Typeface.BOLD);
		title.setTextSize(20f);
		
		builder.setCustomTitle(title);
		
		// Create the alert box body
		TextView body = new TextView(getActivity());
		body.setText(R.string.leaderboard_dialog_body);
		body.setPadding(32, 0, 0, 32);
		body.setTypeface(ApplicationSingleton.getApplication().getNormal());
		body.setGravity(Gravity.LEFT);
		body.setTextSize(16f);
		
		builder.setView(body)
			   .setCancelable(false)
			   .setPositiveButton(R.string.leaderboard_dialog_ok, new DialogOkListener(this));
		AlertDialog alert = builder.create();
		
		try {
			// show() must come first because the dialog's views and buttons are created when it is
			// shown; getButton returns null before that.
			alert.show();

			// Get the view that represents the title divider
			int dividerId = alert.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
			View divider = alert.findViewById(dividerId);
			
			// Change divider color to transparent to remove it
			divider.setBackgroundColor(Color.TRANSPARENT);
			
			// Set up button color
			Button btnPos = alert.getButton(Dialog.BUTTON_POSITIVE);
			btnPos.setAllCaps(true);
			btnPos.setTextColor(0xFF2193F0);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	final void showServerError() {
		// The reply may come after the user left the screen.
		if (getActivity() == null)
			return;
		Toast.makeText(getActivity(), getString(R.string.server_error), Toast.LENGTH_SHORT).show();
	}
}
