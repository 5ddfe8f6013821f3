/*
 * Applies the reply to a downward page request made by the scroll listener. A non-empty page is
 * appended, nextPlace advances by its size, and the scroll listener is reattached. An empty or
 * null page turns off downward loading. Code 2 shows the server error toast.
 */
package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.os.Handler;
import android.os.Message;
import android.widget.AbsListView;

import com.talnoria.braccialettirossi.mobileapp.model.entities.LeaderboardEntry;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Ranking;
import com.talnoria.helpers.ui.LoadingDialog;

class NextPageHandler extends Handler {
	final FanclubLeaderboardScrollListener owner;
	final LoadingDialog dialog;
	final AbsListView.OnScrollListener scrollListener;

	NextPageHandler(FanclubLeaderboardScrollListener owner, LoadingDialog dialog, AbsListView.OnScrollListener scrollListener) {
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

			if (newEntries != null && newEntries.length > 0) {
				for (LeaderboardEntry entry : newEntries) {
					owner.fragment.entries.addLast(entry); 
				}
				owner.fragment.adapter.notifyDataSetChanged();
				// Example: with nextPlace 101, receiving 100 rows moves it to 201.
				owner.fragment.nextPlace += newEntries.length;
				owner.fragment.listView.setOnScrollListener(scrollListener);
			} else {
				owner.fragment.canLoadDown = false;
			}

			// While upward loading is still possible, the listener is also reattached after 1000
			// ms; this includes the empty-page branch, which does not reattach it above.
			if (owner.fragment.canLoadUp) {
				new Handler().postDelayed(new NextPageReattachRunnable(this), 1000);
			}
			break;
		case 2:
			owner.fragment.showServerError();
			break;
		}
	}
}
