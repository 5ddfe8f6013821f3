package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.talnoria.braccialettirossi.mobileapp.R;

import java.util.List;

/**
 * Receives a page of the fanclub's subscriber names: appends it to the list, stops the paging
 * after an empty page and shows the "no results" text when the first page is empty.
 */
class StringListCallback extends Handler {

	final FanclubHomeFragment fragment;

	StringListCallback(FanclubHomeFragment fragment) {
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
			List<String> names = (List<String>) msg.obj;

			fragment.subscribersAdapter.addAll(names);
			// An empty page means the last one was already loaded
			fragment.hasMore = !names.isEmpty();

			fragment.noResultsText.setVisibility(fragment.page == 1 && names.isEmpty() ? View.VISIBLE : View.GONE);
			break;
		case 500:
			Toast.makeText(fragment.getActivity(), fragment.getString(R.string.server_error), Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
