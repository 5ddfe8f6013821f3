/*
 * Dialog button listener that opens the store page through the navigation activity; the pressed
 * button, given as which, is not checked.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.content.DialogInterface;

class NavigationDialogListener implements DialogInterface.OnClickListener {
	
	private final NavigationContainerActivity activity;

	NavigationDialogListener(NavigationContainerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.openStorePage();
	}
	
}
