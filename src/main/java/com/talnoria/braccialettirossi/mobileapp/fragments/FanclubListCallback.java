package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Fanclub;

import java.util.List;

/**
 * Receives a page of fanclubs: appends them to the list by place, and stops the paging after an
 * empty page.
 */
class FanclubListCallback extends Handler {

	final FanclubListFragment fragment;

	FanclubListCallback(FanclubListFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		// The reply may come after the user left the screen.
		if (fragment.getActivity() == null)
			return;

		switch (msg.what) {
		case 0:
			@SuppressWarnings("unchecked")
			List<Fanclub> page = (List<Fanclub>) msg.obj;

			for (Fanclub fanclub : page) {
				fragment.fanclubs.add(fanclub);
				fragment.fanclubsAdapter.add(fanclub.getLocation());
			}
			// An empty page means the last one was already loaded
			fragment.hasMore = !page.isEmpty();
			break;
		case 500:
			Toast.makeText(fragment.getActivity(), fragment.getString(R.string.server_error), Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
