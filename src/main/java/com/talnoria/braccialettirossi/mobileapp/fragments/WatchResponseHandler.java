package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.activities.BaseActivity;

/**
 * 
 * This class represents a Handler object to handle response messages to watch
 * message requests.
 * 
 * On success, a confirmation popup is shown, the id of the current story is
 * stored in the watch preferences and the watch button is disabled.
 * 
 * In case of a 403, 409 or 412 message, an info dialog with the matching
 * title and text is displayed.
 * 
 * In case of a 500 message, an error popup is displayed.
 * 
 * Any other message is ignored.
 * 
 */
class WatchResponseHandler extends Handler {
	
	private final WatchButtonListener listener;
	
	WatchResponseHandler(WatchButtonListener listener) {
		
		super();
		this.listener = listener;
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		super.handleMessage(msg);
		// The reply may come after the user left the screen: then only a sent watch is stored.
		boolean onScreen = listener.fragment.isAdded();
		if (!onScreen && msg.what != 0)
			return;
		
		switch (msg.what) {
		// Relies on currentStory being non-null, which holds because the button is only enabled
		// when a story exists.
		case 0:
			// Display success popup and remain in the my group screen
			if (onScreen)
				((BaseActivity) listener.fragment.getActivity()).showPopupAsync(R.drawable.notification, listener.fragment.getString(R.string.my_group_watch_success_text));
			
			// Update shared preferences
			SharedPreferences.Editor editor = listener.fragment.watchPreferences.edit();
			// Storing the story id here is what keeps the button disabled on later visits for the
			// same story.
			editor.putInt("episode", listener.fragment.currentStory.getId());
			editor.apply();

			// Disable watch button
			if (onScreen)
				listener.fragment.setWatchButtonState(false);
			break;
		case 403:
			((BaseActivity) listener.fragment.getActivity()).showInfoDialog(R.string.error_title, R.string.my_group_watch_timeout_text);
			break;
		case 409:
			((BaseActivity) listener.fragment.getActivity()).showInfoDialog(R.string.my_group_watch_conflict_title, R.string.my_group_watch_conflict_text);			break;
		case 412:
			((BaseActivity) listener.fragment.getActivity()).showInfoDialog(R.string.my_group_watch_problem_title, R.string.my_group_watch_problem_text);			break;
		case 500:
			((BaseActivity) listener.fragment.getActivity()).showPopupAsync(null, listener.fragment.getString(R.string.my_group_watch_error_text));
			break;
		}
	}
}
