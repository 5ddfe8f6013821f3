/*
 * Drawer toggle for the navigation activity, built with the drawer icon and the open and close
 * texts. While selectedItem is -1, the action bar title follows the drawer state.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.talnoria.braccialettirossi.mobileapp.R;

class NavigationDrawerToggle extends ActionBarDrawerToggle {
	
	private final NavigationContainerActivity activity;

	public NavigationDrawerToggle(NavigationContainerActivity activity,
			Activity hostActivity, DrawerLayout drawerLayout) {
		super(hostActivity, drawerLayout, R.drawable.ic_drawer, R.string.menu_open, R.string.menu_close);
		this.activity = activity;
	}
	
	@Override
	public void onDrawerClosed(View view) {
		// With any other selectedItem the current title is left unchanged.
		if (activity.selectedItem == -1)	
			activity.getSupportActionBar().setTitle(activity.getString(R.string.menu_close));

		activity.invalidateOptionsMenu();
	}
	
	@Override	
	public void onDrawerOpened(View drawerView) {
		if (activity.selectedItem == -1)
			activity.getSupportActionBar().setTitle(activity.getString(R.string.menu_open));
		
		// Opening the drawer re-runs each content check (quiz, survey, story, album,
		// notifications, group) and rebuilds the options menu; the group check runs after the menu
		// is invalidated.
		activity.checkNewQuiz();
		activity.checkNewSurvey();
		activity.checkStoryOpenGraph();
		activity.checkNewAlbum();
		activity.checkNewNotifications();
		activity.invalidateOptionsMenu();
		activity.checkNewGroup();
	}
}
