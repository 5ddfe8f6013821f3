package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.os.Handler;
import android.os.Message;

import com.talnoria.braccialettirossi.mobileapp.model.entities.Notification;

/**
 * A handler for the mark as read request.
 */
class MarkReadHandler extends Handler {

    /**
     * The click listener that started the request
     */
    final NotificationClickListener listener;

    /**
     * The notification to update
     */
    final Notification notification;

    /**
     * The position of the notification in the list
     */
    final int position;

    /**
     * Constructor
     *
     * @param listener A reference to the NotificationClickListener object
     * @param notification A reference to the notification to update
     * @param position The position in the list to find the notification at
     */
    MarkReadHandler(NotificationClickListener listener, Notification notification, int position) {
        super();

        this.listener = listener;
        this.notification = notification;
        this.position = position;
    }

    @Override
    public void handleMessage(Message msg){
        super.handleMessage(msg);

        switch (msg.what) {
            case 0:
                notification.setRead(true);
                // Writes back by the position captured at click time. If the list was reloaded or
                // changed since then, this index may not point to the same notification.
                this.listener.fragment.notifications.set(this.position, notification);
                break;
        }
    }
}
