/*
 * Click listener for the contest page's prize button. Each click starts PremiActivity with the
 * fragment's host activity as context, launched through the fragment.
 */
package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.content.Intent;
import android.view.View;

import com.talnoria.braccialettirossi.mobileapp.activities.PremiActivity;

class PrizeButtonListener implements android.view.View.OnClickListener {
	final ContestFragment fragment;
	
	PrizeButtonListener(ContestFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View view) {
		Intent intent = new Intent(fragment.getActivity(), PremiActivity.class);
		fragment.startActivity(intent);
	}
}
