/*
 * Handles drawer row taps: it marks the tapped position as checked in the activity's drawer list,
 * then passes the same index to selectMenuItem.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.view.View;
import android.widget.AdapterView;

class DrawerItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	private final NavigationContainerActivity activity;

	DrawerItemClickListener(NavigationContainerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		activity.drawerList.setItemChecked(position, true);
		activity.selectMenuItem(position);
	}

}
