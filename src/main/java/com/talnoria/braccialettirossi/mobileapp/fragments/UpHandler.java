/*
 * Applies the reply to the Up button's request: a non-empty page replaces the whole list, the
 * highlighted place is cleared with -1, and the list scrolls to row 0. nextPlace advances from 1
 * by the page size, so 100 rows give 101. The scroll listener is then reattached so downward
 * paging resumes. Code 2 shows the server error toast.
 */
package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.os.Handler;
import android.os.Message;

import com.talnoria.braccialettirossi.mobileapp.model.entities.LeaderboardEntry;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Ranking;
import com.talnoria.helpers.ui.LoadingDialog;

class UpHandler extends Handler {
	final UpClickListener owner;
	final LoadingDialog dialog;

	UpHandler(UpClickListener owner, LoadingDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		// Dismissal of dialog
		if (dialog != null)
			dialog.dismiss();

		switch (msg.what) {
		case 0:	// Entries download succeeded
			Ranking ranking = (Ranking) msg.obj;
			LeaderboardEntry[] newEntries = ranking.getClassifica();

			if (newEntries.length > 0) {
				owner.fragment.entries.clear();
				for (LeaderboardEntry entry : newEntries) {
					owner.fragment.entries.addLast(entry);
				}
				owner.fragment.adapter.setSelectedPlace(-1);
				owner.fragment.adapter.notifyDataSetChanged();
				owner.fragment.nextPlace += newEntries.length;
				owner.fragment.listView.setSelection(0);

				owner.fragment.listView.setOnScrollListener(owner.fragment.scrollListener);
			}
			break;
		case 2:
			owner.fragment.showServerError();
			break;
		}
	}
}
