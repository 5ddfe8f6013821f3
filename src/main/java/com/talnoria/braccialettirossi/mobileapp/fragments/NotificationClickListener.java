package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talnoria.braccialettirossi.mobileapp.activities.NotificationDetailsActivity;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Notification;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.NotificationLoader;

/**
 * The item click listener for the notifications fragment
 */
class NotificationClickListener implements AdapterView.OnItemClickListener {

    /**
     * A reference to the fragment
     */
    final NotificationsFragment fragment;

    /**
     * Constructor
     *
     * @param fragment A reference to the fragment
     */
    NotificationClickListener(NotificationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
        // Also returns while the list is null, which is the case during a reload, so clicks are
        // ignored until the first page arrives.
        if ((null == parent) || (null == view) || (null == this.fragment.notifications))
            return;

        // Coming back from the details screen reloads the list from page 1, so read state and
        // order match the server.
        this.fragment.reloadOnResume = true;
        // The position lines up with the list index only because populateList removes the filtered
        // types from this list.
        Notification notification = this.fragment.notifications.get(position);

        //Mark as read and index the position of the notification you clicked on
        if (!notification.isRead()) {
            NotificationLoader loader = new NotificationLoader();
            // Runs asynchronously; the details activity starts without waiting for the reply.
            loader.markAsRead(notification.getNotificationId(), new MarkReadHandler(this, notification, position));
        }

        // Start the Intent
        Intent mainIntent = new Intent(this.fragment.getActivity(), NotificationDetailsActivity.class);

        mainIntent.putExtra("ID", notification.getNotificationId());
        mainIntent.putExtra("SENDERID", notification.getSenderId());
        mainIntent.putExtra("ROLE", notification.getRole());
        mainIntent.putExtra("TYPE", notification.getNotificationType());
        this.fragment.getActivity().startActivity(mainIntent);
    }
}
