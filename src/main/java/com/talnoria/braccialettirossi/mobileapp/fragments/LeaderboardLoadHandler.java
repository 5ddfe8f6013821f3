/*
 * Handles one page reply of the paged leaderboard load. It dismisses the loading dialog if there
 * is one, then on what 0 appends the Ranking's entries to the end of the fragment's list, redraws
 * through the adapter, advances lastPlace by the page size and reinstalls the scroll listener. An
 * empty or null page sets canLoadBelow to false instead. What 2 shows the server error.
 */
package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.os.Handler;
import android.os.Message;
import android.widget.AbsListView;

import com.talnoria.braccialettirossi.mobileapp.model.entities.LeaderboardEntry;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Ranking;
import com.talnoria.helpers.ui.LoadingDialog;

/**
 * Applies one page of leaderboard results to the fragment held by owner, then hands scrolling
 * back to scrollListener.
 */
class LeaderboardLoadHandler extends Handler {
	final GeneralLeaderboardScrollListener owner;
	final AbsListView.OnScrollListener scrollListener;
	final LoadingDialog progressDialog;

	LeaderboardLoadHandler(GeneralLeaderboardScrollListener owner,
			LoadingDialog progressDialog, AbsListView.OnScrollListener scrollListener) {
		this.owner = owner;
		this.progressDialog = progressDialog;
		this.scrollListener = scrollListener;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);

		// The dialog is dismissed before the message code is checked, so it closes on success, on
		// error and on unknown codes alike.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		switch (message.what) {
		case 0:
			Ranking leaderboard = (Ranking) message.obj;
			LeaderboardEntry[] entries = leaderboard.getClassifica();
			if (entries != null && entries.length > 0) {
				for (LeaderboardEntry entry : entries) {
					owner.fragment.entries.addLast(entry);
				}

				owner.fragment.adapter.notifyDataSetChanged();
				// lastPlace grows by the page length; for example, 20 plus a 20-entry page gives
				// 40.
				owner.fragment.lastPlace += entries.length;

				// Reinstalled only after the new rows are in, so later scroll events are measured
				// against the longer list.
				owner.fragment.listView
						.setOnScrollListener(scrollListener);
			} else {
				// We have reached the last element
				owner.fragment.canLoadBelow = false;
			}

			// This runs after both branches, so the restorer is also scheduled when the last page
			// was reached, as long as canLoadAbove is true.
			if (owner.fragment.canLoadAbove) {
			 // Restore scrollListener after a second
				new Handler().postDelayed(new ScrollListenerRestorer(this), 1000);
			}

			break;
		case 2:
			owner.fragment.showServerError();
			break;
		default:
			break;
		}
	}
}
