package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Notification;

import java.util.List;

/**
 * A handler for the notifications page request.
 */
class NotificationsHandler extends Handler {

    /**
     * The class fragment we're using
     */
    final NotificationsFragment fragment;

    /**
     * Constructor
     *
     * @param fragment A reference to the NotificationsFragment object
     */
    NotificationsHandler(NotificationsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg){
        super.handleMessage(msg);

        // Dismissed on every reply, so a failed request also closes the dialog that the scroll
        // listener opened.
        if (this.fragment.progressDialog != null)
            this.fragment.progressDialog.dismiss();

        // The reply may come after the user left the screen.
        if (this.fragment.getActivity() == null)
            return;

        switch (msg.what) {
            case 0:
                List<Notification> newNotifications = (List<Notification>) msg.obj;

                // After a reload the list is null, so the first page replaces it; otherwise the
                // new page is appended to the existing list.
                if (this.fragment.notifications == null)
                    this.fragment.notifications = newNotifications;
                else {
                    for (Notification item : newNotifications) {
                        this.fragment.notifications.add(item);
                    }
                    // Cleared because populateList builds a fresh adapter from the whole list.
                    this.fragment.adapter.clear();
                }

                //If there are no more elements, stop fetching, otherwise you just do extra work
                if (newNotifications.size() == 0)
                    this.fragment.allLoaded = true;

                // The list is rebuilt even when the page was empty, so the saved scroll position
                // is applied again.
                this.fragment.populateList();
                break;
            // Only codes 0 and 500 are handled; any other code just closes the dialog.
            case 500:
                Toast.makeText(this.fragment.getActivity(), this.fragment.getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                // The page was not loaded: the next scroll to the end asks for it again.
                this.fragment.pageNumber--;
                this.fragment.scrollListener.canLoadMore = true;
                break;
        }

    }
}
