/*
 * Hosts one child fragment and chooses it again on every resume: the fanclub list when the
 * repository reports no fanclub for the user, the fanclub home otherwise. Because the choice is
 * redone on each resume, a change to the user's fanclub made while this screen was hidden shows up
 * on return.
 */
package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Fanclub;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.FanclubRepository;

public class FanclubDispatcherFragment extends Fragment {

	private FanclubRepository fanclubRepository = new FanclubRepository();
	
	/* 
	 * --------------------
	 * Inizializzazione GUI
	 * --------------------
	 */
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_fanclub_dispatcher, container, false);
	}
	
	
	/* 
	 * ----------
	 * Resuming
	 * ----------
	 */
	
	@Override
	public void onResume() {
		super.onResume();
		
		showFanclub(fanclubRepository.getUserFanclub());
	}
	
	
	/* 
	 * -----------------------------
	 * Scommuta tra le fanclub view
	 * -----------------------------
	 */
	
	private void showFanclub(Fanclub userFanclub) {
		Fragment fragment = null;
		
		if (userFanclub == null) {
			fragment = new FanclubListFragment();
		} else {
			fragment = new FanclubHomeFragment();
		}
		
		// Replace removes whatever child sat in the container, so repeated resumes never stack
		// fragments, and the child manager keeps them nested in this fragment.
		getChildFragmentManager().beginTransaction().replace(R.id.fanclub_dispatcher_container, fragment).commit();
	}
}
