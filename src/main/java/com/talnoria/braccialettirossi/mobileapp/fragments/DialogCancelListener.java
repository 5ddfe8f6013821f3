/*
 * Dialog button listener whose click cancels the dialog it belongs to, which also fires that
 * dialog's cancel listener if one is set.
 */
package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
	final GeneralLeaderboardFragment fragment;
	
	DialogCancelListener(GeneralLeaderboardFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
