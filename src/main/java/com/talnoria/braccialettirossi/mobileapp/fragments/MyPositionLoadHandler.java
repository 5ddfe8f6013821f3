/*
 * Handles the reply to a "go to my position" request. It closes the loading dialog, then either
 * shows the not-in-ranking dialog or fills the fragment's list with the page around the user's
 * place. On success it switches the position button to the "up" action, highlights the user's
 * place in the adapter, and resets the lastPlace, firstPlace and placesAbove fields that the
 * scroll listener reads for later page loads. The scroll listener is detached while the list is
 * rebuilt and attached again afterwards.
 */
package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.os.Handler;
import android.os.Message;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.model.entities.LeaderboardEntry;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Ranking;
import com.talnoria.helpers.ui.LoadingDialog;

/**
 * The handler to load the position of the user inside the leaderboard after the go-to-position button.
 */
class MyPositionLoadHandler extends Handler {

	/** The myPositionClickListener linked to the handler. */
	final GeneralMyPositionClickListener myPositionClickListener;
	/** The dialog linked to this handler. */
	final LoadingDialog dialog;

	/**
	 * Instantiates the MyPositionHandler.
	 * 
	 * @param myPositionClickListener the myPositionClickListener
	 * @param dialog the dialog
	 */
	MyPositionLoadHandler(GeneralMyPositionClickListener myPositionClickListener, LoadingDialog dialog) {
		super();
		this.myPositionClickListener = myPositionClickListener;
		this.dialog = dialog;
	}

	/* (non-Javadoc)
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// The dialog is closed before the detached-fragment check, so it is dismissed even when
		// the handler then returns early.
		if (dialog != null) {
			dialog.dismiss();
		}
		
		// The reply may come after the user left the screen.
		if (myPositionClickListener.fragment.getActivity() == null)
			return;

		switch (msg.what) {
			case 0: // Success 
				Ranking ranking = (Ranking)msg.obj;
				// A null current place counts as 0, which means the user is not ranked and leads
				// to the info dialog.
				int place = 0;
				if(ranking.getCurrentPlace()!=null){
					place =  ranking.getCurrentPlace();
				}
				if(place==0){
					myPositionClickListener.fragment.showInfoDialog();
				}else{
					// Detaching the listener keeps the rebuild and the setSelection jump below
					// from starting page loads through onScroll.
					myPositionClickListener.fragment.listView.setOnScrollListener(null);
					myPositionClickListener.fragment.positionButton.setText(myPositionClickListener.fragment.getString(R.string.leaderboard_up));
					myPositionClickListener.fragment.positionButton.setOnClickListener(myPositionClickListener.fragment.upClickListener);
					myPositionClickListener.fragment.canLoadAbove = true;
					myPositionClickListener.fragment.canLoadBelow = true;
					LeaderboardEntry[] array = ranking.getClassifica();
					if(array.length>0){
						myPositionClickListener.fragment.entries.clear();
						int count = 0;
						int centerIndex = 0;
						// centerIndex ends as the index of the user's own entry, or stays 0 if
						// that place is not in the page.
						for(LeaderboardEntry entry : array){
							if(entry.getPlace()==place){
								centerIndex=count;
							}
							myPositionClickListener.fragment.entries.addLast(entry);
							count++;
						}
						myPositionClickListener.fragment.adapter.setSelectedPlace(place);
						myPositionClickListener.fragment.adapter.notifyDataSetChanged();
						// Example: a page holding places 51..150 gives lastPlace 151, firstPlace
						// 51-100=-49 clamped to 1, and placesAbove 50.
						myPositionClickListener.fragment.lastPlace = array[array.length-1].getPlace() + 1;
						myPositionClickListener.fragment.firstPlace = array[0].getPlace()-array.length;
						if(myPositionClickListener.fragment.firstPlace <= 0){
							myPositionClickListener.fragment.firstPlace = 1;
						}
						
						myPositionClickListener.fragment.placesAbove = array[0].getPlace() - 1;
						if(myPositionClickListener.fragment.placesAbove > 100){
							myPositionClickListener.fragment.placesAbove = 100;
						}
						// Example: rows 0..9 visible give pageDimension 9 and visibleHalf 4, so a
						// user at index 50 selects row 45.
						int pageDimension = myPositionClickListener.fragment.listView.getLastVisiblePosition()-myPositionClickListener.fragment.listView.getFirstVisiblePosition();
						int visibleHalf = (pageDimension/2);
						int preselectedIndex = centerIndex - (visibleHalf + 1);
						if(preselectedIndex < 0){
							preselectedIndex = 0;
						}
						myPositionClickListener.fragment.listView.setSelection(preselectedIndex);
					}
					// Zero means the page starts at place 1, so loading above is turned off and
					// the listener returns at once.
					if(myPositionClickListener.fragment.placesAbove == 0){
						myPositionClickListener.fragment.placesAbove = 100;
						myPositionClickListener.fragment.canLoadAbove = false;
						myPositionClickListener.fragment.listView.setOnScrollListener(myPositionClickListener.fragment.scrollListener);
					}else{
						new Handler().postDelayed(new ReattachScrollListenerRunnable(this), 500);
					}
				}
				break;
			// Code 2 is this request's failure reply.
			case 2: // Fail
				myPositionClickListener.fragment.showServerError();
				break;
		}
	}
}
