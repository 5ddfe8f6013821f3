package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.os.Handler;
import android.os.Message;

import com.talnoria.braccialettirossi.mobileapp.model.entities.LeaderboardEntry;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Ranking;
import com.talnoria.helpers.ui.LoadingDialog;

/**
 * Handler to load the top of the leaderboard list after an UpClick.
 */
class TopPageLoadHandler extends Handler {

	/** The upClickListener linked to the handler. */
	final GeneralUpClickListener upClickListener;
	/** The dialog linked to the handler. */
	final LoadingDialog dialog;
	
	/**
	 * Instantiates the TopPageHandler.
	 * 
	 * @param upClickListener the upClickListener
	 * @param dialog the dialog
	 */
	TopPageLoadHandler(GeneralUpClickListener upClickListener, LoadingDialog dialog) {
		super();
		this.upClickListener = upClickListener;
		this.dialog = dialog;
	}

	/* (non-Javadoc)
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// The dialog is dismissed before the result is checked, so it closes on success, on
		// failure, and on any other code.
		if (dialog != null) {
			dialog.dismiss();
		}
		
		switch (msg.what) {
			case 0: // Success 
				Ranking ranking = (Ranking)msg.obj;
				LeaderboardEntry[] array = ranking.getClassifica();
				// An empty page leaves the old list in place and does not reattach the scroll
				// listener, so autoload stays off until the next reset.
				if(array.length>0){
					upClickListener.fragment.entries.clear();
					for(LeaderboardEntry entry : array){
						upClickListener.fragment.entries.addLast(entry);
					}
					// -1 clears any highlighted row after jumping back to the top.
					upClickListener.fragment.adapter.setSelectedPlace(-1);
					upClickListener.fragment.adapter.notifyDataSetChanged();
					// Since lastPlace was reset to 1, receiving 100 entries makes it 101, the next
					// place to fetch below.
					upClickListener.fragment.lastPlace += array.length;
					upClickListener.fragment.listView.setSelection(0);
					upClickListener.fragment.listView.setOnScrollListener(upClickListener.fragment.scrollListener);
				}
				break;
			// Failure here is code 2, unlike the 500 used by the invite and profile handlers.
			case 2: // Fail
				upClickListener.fragment.showServerError();
				break;
		}
	}
}
