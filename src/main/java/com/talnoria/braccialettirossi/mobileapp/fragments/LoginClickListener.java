/*
 * Starts a login from the leaderboard button. It sets loginPending first, so resumes during the
 * login keep the current list, then hands a LoginResultCallback to the host BaseActivity's
 * fetchData.
 */
package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.view.View;

import com.talnoria.braccialettirossi.mobileapp.activities.BaseActivity;

class LoginClickListener implements View.OnClickListener {
	final FanclubLeaderboardFragment fragment;

	LoginClickListener(FanclubLeaderboardFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.loginPending = true;
		((BaseActivity) fragment.getActivity()).fetchData(new LoginResultCallback(this));
	}
}
