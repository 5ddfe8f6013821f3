/*
 * Applies the reply to an upward page request, which the scroll listener makes when the list's
 * first row is visible. Rows are prepended in server order, and previousPlace and upLimit move up
 * for the next request. The view keeps the row the user was looking at, and the listener is
 * reattached after 500 ms. An empty page turns off upward loading.
 */
package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.os.Handler;
import android.os.Message;
import android.widget.AbsListView;

import com.talnoria.braccialettirossi.mobileapp.model.entities.LeaderboardEntry;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Ranking;
import com.talnoria.helpers.ui.LoadingDialog;

class PreviousPageHandler extends Handler {
	final FanclubLeaderboardScrollListener owner;
	final LoadingDialog dialog;
	final AbsListView.OnScrollListener scrollListener;

	PreviousPageHandler(FanclubLeaderboardScrollListener owner, LoadingDialog dialog, AbsListView.OnScrollListener scrollListener) {
		this.owner = owner;
		this.dialog = dialog;
		this.scrollListener = scrollListener;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		// Dismissal of dialog
		if (dialog != null) {
			dialog.dismiss();
		}

		switch (msg.what) {
		case 0:	// Entries download succeeded
			Ranking ranking = (Ranking) msg.obj;
			LeaderboardEntry[] newEntries = ranking.getClassifica();

			if (newEntries.length > 0) {
				// Walking backwards with addFirst keeps server order: for places 101..200 ahead of
				// 201, place 200 is added first and 101 last. Rows already in the list by equals
				// are skipped.
				for (int i = newEntries.length - 1; i >= 0; i--) {
					if (!owner.fragment.entries.contains(newEntries[i])) {
						owner.fragment.entries.addFirst(newEntries[i]);
					}
				}
				owner.fragment.adapter.notifyDataSetChanged();
				owner.fragment.previousPlace -= newEntries.length;
				if (owner.fragment.previousPlace <= 0) {
					owner.fragment.previousPlace = 1;
				}

				owner.fragment.upLimit = newEntries[0].getPlace() - 1;
				if (owner.fragment.upLimit == 0) {
					owner.fragment.upLimit = 100;
					owner.fragment.canLoadUp = false;
				}
				if (owner.fragment.upLimit > 100) {
					owner.fragment.upLimit = 100;
				}

				// The old first row now sits at index newEntries.length, so selecting it keeps the
				// view in place; for example, 100 new rows put it at index 100.
				owner.fragment.listView.setSelection(newEntries.length);

				new Handler().postDelayed(new PreviousPageReattachRunnable(this), 500);
			} else {
				owner.fragment.canLoadUp = false;
			}
			break;
		case 2:
			owner.fragment.showServerError();
			break;
		}
	}
}
