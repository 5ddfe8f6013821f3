/*
 * Shows the leaderboard with two action-bar tabs, general and fan club. Selecting a tab swaps that
 * tab's fragment into R.id.leaderboard_container. Both tabs report to this activity as
 * TabListener, so onTabSelected is the only place the content changes. The options menu carries a
 * rules button that opens the rules URL built from the stored opengraph base. Up navigation is
 * turned into a back press.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.Tab;
import android.support.v7.app.ActionBar.TabListener;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.fragments.FanclubLeaderboardFragment;
import com.talnoria.braccialettirossi.mobileapp.fragments.GeneralLeaderboardFragment;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;
import com.talnoria.braccialettirossi.mobileapp.model.helpers.AppHelper;

public class LeaderboardActivity extends BaseActivity implements TabListener {

	
	/**
	 * Only forwards to the superclass; no request codes are handled here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}	
	
	/**
	 * Clears the menu and inflates it again on every preparation, so the rules item is never added
	 * twice.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		menu.clear();
		getMenuInflater().inflate(R.menu.regolamento_button, menu);
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * For the rules item, builds the URL from the stored "opengraphUrl" plus urlRegolamento,
	 * tracks it and opens it. Every item, including this one, then also goes to the superclass.
	 */
	@Override	
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.action_regolamento) {
			SharedPreferences preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
			String urlString = preferences.getString("opengraphUrl", "") + getResources().getString(R.string.urlRegolamento);
			AppHelper.getInstance(this).trackUrl(urlString);
			try {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
				// Pins the intent to the named browser package when it is installed. If that
				// target cannot be started, the catch falls back to a plain ACTION_VIEW intent.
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
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Reports a package as installed when PackageManager returns its info, and as not installed on
	 * NameNotFoundException.
	 */
	private boolean isPackageInstalled(String packagename) {
		PackageManager pm = getPackageManager();
		boolean app_installed;
		try
		{
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		}
		catch (NameNotFoundException e)
		{
			app_installed = false;
		}
		return app_installed ;
	}
	
	/**
	 * Performs a back press and returns null, so no parent intent is built for up navigation.
	 */
	@Override
	public Intent getSupportParentActivityIntent() {
		onBackPressed();
		return null;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leaderboard_layout);

		// Tab navigation mode makes the two tabs added below appear in the action bar.
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		TextView tabTextView1 = new TextView(this);
		tabTextView1.setText(getString(R.string.leaderboard_general_tab));
		tabTextView1.setTextColor(Color.WHITE);
		tabTextView1.setTypeface(ApplicationSingleton.getApplication().getNormal());
		// Padding is in pixels, not dp: 16 on the left, right and bottom, and 25 on top.
		tabTextView1.setPadding(16, 25, 16, 16);
		Tab tab1 = getSupportActionBar().newTab();
		tab1.setCustomView(tabTextView1);
		// The first tab added becomes the selected one and triggers onTabSelected, so the general
		// leaderboard loads without an explicit call.
		tab1.setTabListener(this);
		getSupportActionBar().addTab(tab1);

		TextView tabTextView2 = new TextView(this);
		tabTextView2.setText(getString(R.string.leaderboard_fanclub_tab));
		tabTextView2.setTypeface(ApplicationSingleton.getApplication().getNormal());
		tabTextView2.setTextColor(Color.WHITE);
		tabTextView2.setPadding(16, 25, 16, 16);
		Tab tab2 = getSupportActionBar().newTab();
		tab2.setCustomView(tabTextView2);
		tab2.setTabListener(this);
		getSupportActionBar().addTab(tab2);

		// Replaces the action-bar icon with a transparent color drawable so no icon shows.
		getSupportActionBar().setIcon(new ColorDrawable(ContextCompat.getColor(this,android.R.color.transparent)));

	}

	/**
	 * Reselecting a tab does nothing, so the fragment already shown stays in place.
	 */
	@Override
	public void onTabReselected(Tab tab, FragmentTransaction fragmentTransaction) {

	}

	@Override
	public void onTabSelected(Tab tab, FragmentTransaction fragmentTransaction) {
		// Position 0 (general) shows GeneralLeaderboardFragment and position 1 (fan club) shows
		// FanclubLeaderboardFragment; the supplied transaction is not used, the framework fragment
		// manager commits its own.
		if(tab.getPosition() == 0){
			GeneralLeaderboardFragment fragment = new GeneralLeaderboardFragment();
			// replace takes out whatever fragment is in the container, so only one leaderboard
			// shows at a time; each selection creates a new instance.
			getFragmentManager().beginTransaction().replace(R.id.leaderboard_container, fragment).commit();
		}
		else if(tab.getPosition() == 1){
			FanclubLeaderboardFragment fragment = new FanclubLeaderboardFragment();
			getFragmentManager().beginTransaction().replace(R.id.leaderboard_container, fragment).commit();
		}
	}

	/**
	 * Nothing is undone here because the next onTabSelected replaces the container content.
	 */
	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction fragmentTransaction) {
	}





}
