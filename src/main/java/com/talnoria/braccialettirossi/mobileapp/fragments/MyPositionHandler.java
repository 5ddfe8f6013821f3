/*
 * Applies the reply to a my-position request on the thread that created the handler, the UI thread
 * where the click ran. On success it replaces the list with the ranking page around the user's
 * place, highlights and centres that place, and sets the counters that upward and downward paging
 * continue from. It also turns the action button into the Up button. A reply without a place opens
 * the info dialog instead, and code 2 shows the server error toast.
 */
package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.os.Handler;
import android.os.Message;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.model.entities.LeaderboardEntry;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Ranking;
import com.talnoria.helpers.ui.LoadingDialog;

class MyPositionHandler extends Handler {
	final MyPositionClickListener owner;
	final LoadingDialog dialog;

	MyPositionHandler(MyPositionClickListener owner, LoadingDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		// Dismissal of dialog
		if (dialog != null) {
			dialog.dismiss();
		}

		// The reply may come after the user left the screen.
		if (owner.fragment.getActivity() == null)
			return;

		switch (msg.what) {
		case 0:	// Entries download succeeded

			// Take ranking data
			Ranking ranking = (Ranking) msg.obj;
			Integer myPlace = ranking.getCurrentPlace();
			// A null place is treated like 0, so both cases lead to the info dialog.
			if (myPlace == null) {
				myPlace = 0;
			}

			// Without a place in the ranking, show the info dialog
			if (myPlace == 0) {
				owner.fragment.showInfoDialog();
				break;
			}

			// The listener is detached while the list is rebuilt and repositioned, so those
			// changes do not start a page load.
			owner.fragment.listView.setOnScrollListener(null);
			owner.fragment.leaderboardButton.setText(owner.fragment.getString(R.string.leaderboard_up));
			owner.fragment.leaderboardButton.setOnClickListener(owner.fragment.upClickListener);

			// Both directions become loadable because the page can now start in the middle of the
			// ranking.
			owner.fragment.canLoadUp = true;
			owner.fragment.canLoadDown = true;

			// Take the entries
			LeaderboardEntry[] newEntries = ranking.getClassifica();

			// If there are some entries, add them to the list
			if (newEntries.length > 0) {
				owner.fragment.entries.clear();
				int firstItem = 0;
				int i = 0;
				for (LeaderboardEntry entry : newEntries) {
					if (entry.getPlace().intValue() == myPlace.intValue()) {
						firstItem = i;
					}
					owner.fragment.entries.addLast(entry);
					i++;
				}
				owner.fragment.adapter.setSelectedPlace(myPlace);
				owner.fragment.adapter.notifyDataSetChanged();
				// Example: myPlace 250 with places 201..300 gives firstItem 49, nextPlace 301 and
				// previousPlace 201 - 100 = 101.
				owner.fragment.nextPlace = newEntries[newEntries.length - 1].getPlace() + 1;
				owner.fragment.previousPlace = newEntries[0].getPlace() - newEntries.length;
				if (owner.fragment.previousPlace <= 0) {
					owner.fragment.previousPlace = 1;
				}

				// Counts the places above the first shown one, capped at 100: a first place of 201
				// gives 200, capped to 100, while a first place of 1 gives 0.
				owner.fragment.upLimit = newEntries[0].getPlace() - 1;
				if (owner.fragment.upLimit > 100) {
					owner.fragment.upLimit = 100;
				}

				// Centres the user's row. With rows 0..9 visible, 9 / 2 + 1 = 5, so the list is
				// positioned at row 44 for firstItem 49; negative results clamp to 0.
				int first = firstItem - ((owner.fragment.listView.getLastVisiblePosition() - owner.fragment.listView.getFirstVisiblePosition()) / 2 + 1);
				if (first < 0) {
					first = 0;
				}
				owner.fragment.listView.setSelection(first);
			}

			// An upLimit of 0 means the page starts at place 1, so upward loading is turned off,
			// upLimit returns to 100 and the listener reattaches at once.
			if (owner.fragment.upLimit == 0) {
				owner.fragment.upLimit = 100;
				owner.fragment.canLoadUp = false;
				owner.fragment.listView.setOnScrollListener(owner.fragment.scrollListener);
			} else {
				// Otherwise reattachment waits 500 ms, so onScroll calls fired while the list
				// settles at the new selection cannot start a load.
				new Handler().postDelayed(new UpScrollReattachRunnable(this), 500);
			}

			break;
		case 2:
			owner.fragment.showServerError();
			break;
		}
	}
}
