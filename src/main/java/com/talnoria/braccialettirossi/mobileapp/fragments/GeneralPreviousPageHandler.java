package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.os.Handler;
import android.os.Message;
import android.widget.AbsListView;

import com.talnoria.braccialettirossi.mobileapp.model.entities.LeaderboardEntry;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Ranking;
import com.talnoria.helpers.ui.LoadingDialog;

/**
 * The Handler to download the previous page in the leaderboard.
 */
class GeneralPreviousPageHandler extends Handler {

	/** The scrollHolder linked to the handler. */
	final GeneralLeaderboardScrollListener scrollHolder;
	/** The dialog to show during the loading. */
	final LoadingDialog dialog;
	/** The scrollListener linked to the leadebooard list view. */
	final AbsListView.OnScrollListener scrollListener;

	/**
	 * Instantiates the PreviousPageHandler.
	 *
	 * @param scrollHolder the scrollHolder
	 * @param dialog the dialog to show
	 * @param scrollListener the on scroll listener linked to the leaderboard list
	 */
	GeneralPreviousPageHandler(GeneralLeaderboardScrollListener scrollHolder, LoadingDialog dialog, AbsListView.OnScrollListener scrollListener) {
		super();
		this.scrollHolder = scrollHolder;
		this.dialog = dialog;
		this.scrollListener = scrollListener;
	}

	/* (non-Javadoc)
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (dialog != null) {
			dialog.dismiss();
		}

		switch (msg.what) {
			case 0: // Success 
				Ranking ranking = (Ranking)msg.obj;
				LeaderboardEntry[] array = ranking.getClassifica();
				if(array.length>0){
					// Reversed order because the item must be inserted in sequence in the linked list
					for(int index=array.length-1; index >= 0; index--){
						LeaderboardEntry entry = array[index];
						// contains relies on LeaderboardEntry equality, and skips entries that are
						// already in the list.
						if(!scrollHolder.fragment.entries.contains(entry)){
							scrollHolder.fragment.entries.addFirst(entry);
						}
					}
					
					scrollHolder.fragment.adapter.notifyDataSetChanged();
					
					// firstPlace moves back by the page size and never below 1. For example, 351
					// minus 100 gives 251.
					scrollHolder.fragment.firstPlace = scrollHolder.fragment.firstPlace - array.length;
					if(scrollHolder.fragment.firstPlace <= 0){
						scrollHolder.fragment.firstPlace = 1;
					}
					
					scrollHolder.fragment.placesAbove = array[0].getPlace() - 1;
					// A page starting at place 1 means the top has been reached; placesAbove then
					// goes back to the default page size.
					if(scrollHolder.fragment.placesAbove == 0){
						scrollHolder.fragment.placesAbove = 100;
						scrollHolder.fragment.canLoadAbove = false;
					}
					if(scrollHolder.fragment.placesAbove > 100){
						scrollHolder.fragment.placesAbove = 100;
					}
					// Selecting the first of the old rows keeps the user's view still after rows
					// are added above it.
					scrollHolder.fragment.listView.setSelection(array.length);
					new Handler().postDelayed(new ReattachScrollListenerAfterLoadRunnable(this), 500);
				}else{
					// An empty page stops any further loads above, but the scroll listener stays
					// detached.
					scrollHolder.fragment.canLoadAbove = false;
				}
				break;
			case 2: // Fail
				scrollHolder.fragment.showServerError();
				break;
		}
	}
}
