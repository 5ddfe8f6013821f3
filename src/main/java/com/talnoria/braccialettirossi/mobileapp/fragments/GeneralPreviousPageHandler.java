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

	/** The scroll listener that started the load. */
	final GeneralLeaderboardScrollListener owner;
	/** The dialog to show during the loading. */
	final LoadingDialog dialog;
	/** The scrollListener linked to the leadebooard list view. */
	final AbsListView.OnScrollListener scrollListener;

	/**
	 * Instantiates the PreviousPageHandler.
	 *
	 * @param owner the scroll listener that started the load
	 * @param dialog the dialog to show
	 * @param scrollListener the on scroll listener linked to the leaderboard list
	 */
	GeneralPreviousPageHandler(GeneralLeaderboardScrollListener owner, LoadingDialog dialog, AbsListView.OnScrollListener scrollListener) {
		super();
		this.owner = owner;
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
						if(!owner.fragment.entries.contains(entry)){
							owner.fragment.entries.addFirst(entry);
						}
					}
					
					owner.fragment.adapter.notifyDataSetChanged();
					
					// firstPlace moves back by the page size and never below 1. For example, 351
					// minus 100 gives 251.
					owner.fragment.firstPlace = owner.fragment.firstPlace - array.length;
					if(owner.fragment.firstPlace <= 0){
						owner.fragment.firstPlace = 1;
					}
					
					owner.fragment.placesAbove = array[0].getPlace() - 1;
					// A page starting at place 1 means the top has been reached; placesAbove then
					// goes back to the default page size.
					if(owner.fragment.placesAbove == 0){
						owner.fragment.placesAbove = 100;
						owner.fragment.canLoadAbove = false;
					}
					if(owner.fragment.placesAbove > 100){
						owner.fragment.placesAbove = 100;
					}
					// Selecting the first of the old rows keeps the user's view still after rows
					// are added above it.
					owner.fragment.listView.setSelection(array.length);
					new Handler().postDelayed(new ReattachScrollListenerAfterLoadRunnable(this), 500);
				}else{
					// An empty page stops any further loads above, but the scroll listener stays
					// detached.
					owner.fragment.canLoadAbove = false;
				}
				break;
			case 2: // Fail
				owner.fragment.showServerError();
				break;
		}
	}
}
