/*
 * Handles the reply to a watch-episode request from GroupWatchClickListener. Code 0 stores the
 * watched story id in watchPrefs and, while the fragment is added, shows a success popup and
 * disables the button. Codes 403, 409, 412 and 500 each show their own dialog or popup, but only
 * while the fragment is on screen. Any other code is ignored.
 */
package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.activities.BaseActivity;

class GroupWatchHandler extends Handler {
    final GroupWatchClickListener clickListener;

    GroupWatchHandler(GroupWatchClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The reply may come after the user left the screen: then only a sent watch is stored.
        boolean onScreen = this.clickListener.fragment.isAdded();
        // A 409 that arrives after the user left returns here, while a 0 goes on to store the id.
        if (!onScreen && msg.what != 0)
            return;
        switch (msg.what) {
            case 0:
                if (onScreen)
                    ((BaseActivity) this.clickListener.fragment.getActivity()).showPopupAsync(R.drawable.notification, this.clickListener.fragment.getString(R.string.my_group_watch_success_text));

                // Stores the current story id under "episode" in watchPrefs; apply() writes
                // asynchronously, so a read in the same instant may still see the old value.
                SharedPreferences.Editor editor = this.clickListener.fragment.watchPrefs.edit();
                // currentStory is read when the reply arrives, not at click time, so the id stored
                // is the story the fragment holds at that moment.
                editor.putInt("episode", this.clickListener.fragment.currentStory.getId());
                editor.apply();

                // disable the button
                if (onScreen)
                    this.clickListener.fragment.setPuntataButtonEnabled(false);
                return;
            case 403:
                ((BaseActivity) this.clickListener.fragment.getActivity()).showInfoDialog(R.string.error_title, R.string.my_group_watch_timeout_text);
                return;
            case 409:
                ((BaseActivity) this.clickListener.fragment.getActivity()).showInfoDialog(R.string.my_group_watch_conflict_title, R.string.my_group_watch_conflict_text);
                return;
            case 412:
                ((BaseActivity) this.clickListener.fragment.getActivity()).showInfoDialog(R.string.my_group_watch_problem_title, R.string.my_group_watch_problem_text);
                return;
            // Unlike the other codes, 500 uses a popup with no icon rather than a titled dialog.
            case 500:
                ((BaseActivity) this.clickListener.fragment.getActivity()).showPopupAsync(null, this.clickListener.fragment.getString(R.string.my_group_watch_error_text));
                return;
            default:
                return;
        }
    }
}
