package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.activities.NavigationContainerActivity;
import com.talnoria.braccialettirossi.mobileapp.adapters.NotificationItem;
import com.talnoria.braccialettirossi.mobileapp.adapters.NotificationsAdapter;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Notification;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.UserSession;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.AppStateChecker;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.NotificationLoader;
import com.talnoria.helpers.ui.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief Notification fragments
 **/


public class NotificationsFragment extends Fragment {
    /**
     * Set in onCreate and read again in onResume, so it exists before any login check runs.
     */
    private AppStateChecker session;
    private ListView notificationsList;
    /**
     * The last page fetched. Starts at 1 because the list handed over by the activity in onCreate
     * already stands for page 1; the scroll listener increments it before fetching the next page.
     */
    int pageNumber = 1;
    /**
     * Items requested per page from the loader.
     */
    private int pageSize = 20;
    LoadingDialog progressDialog;
    /**
     * Row that populateList scrolls to after each rebuild, so the user keeps their place when a
     * new page is appended.
     */
    int listPosition = 0;
    /**
     * Rebuilt from scratch on every populateList call, so rows only ever reflect the current
     * notifications list.
     */
    NotificationsAdapter adapter;
    /**
     * Shared with the activity: group achievement items are removed from this same list object,
     * and the handlers append to it or replace it.
     */
    List<Notification> notifications;

    /**
     * If this is true, the fragment reloads the notifications when you get back to it
     */
    boolean reloadOnResume = false;

    /**
     * When this is true, the scroll listener should not trigger
     */
    boolean allLoaded = false;

    /**
     * The scroll listener populateList installed last; a page that fails to load opens it again.
     */
    NotificationsScrollListener scrollListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.session = new AppStateChecker();
        if (session.isLoggedIn()) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.notifiche_fragment));

            setHasOptionsMenu(true);
        }

        // Takes the activity's list itself, so removals and additions made here are seen by the
        // activity too.
        this.notifications = ((NavigationContainerActivity) getActivity()).entities;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clears every item before the base call, so this fragment shows no options menu entries.
        menu.clear();
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if (session.isLoggedIn()) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.notifiche_fragment));
        }

        if (reloadOnResume) {
            // A reload starts over from the first page.
            this.pageNumber = 1;
            this.allLoaded = false;

            if (notifications != null)
                notifications.clear();

            // Set to null so the next NotificationsHandler result replaces the list instead of
            // being appended.
            notifications = null;

            notificationsList.invalidateViews();
            adapter = new NotificationsAdapter(getActivity());

            fetchPage();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.notifications_fragment,container,false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        progressDialog = new LoadingDialog(getActivity());

        notificationsList = (ListView) getActivity().findViewById(R.id.notifications_list);

        populateList();
    }


    /**
     * Rebuilds the adapter from notifications and attaches the list listeners again. Grouped
     * achievement types are removed from the backing list as well as skipped, which keeps list
     * positions in step with adapter rows for the click listener.
     */
    public void populateList() {
        NotificationItem item;
        adapter = new NotificationsAdapter(getActivity());


        // Iterates a copy because the loop removes items from notifications; removing from the
        // list being iterated would throw ConcurrentModificationException.
        for (Notification notification : copyNotifications()) {
            // Group achievement notifications are not listed
            if (notification.getNotificationType().equalsIgnoreCase("group_achievement") ||
                    notification.getNotificationType().equalsIgnoreCase("group_achievement_unlocked")) {
                notifications.remove(notification);
            } else {
                // Unread items get the alert icon; read items get no icon.
                if (!notification.isRead()) {
                    item = new NotificationItem(getPictureUrl(notification.getNotificationType(), notification.getSenderId()),
                            getNotificationTitle(notification.getNotificationType()),
                            R.drawable.icon_alert);
                } else {
                    item = new NotificationItem(getPictureUrl(notification.getNotificationType(), notification.getSenderId()),
                            getNotificationTitle(notification.getNotificationType()),
                            null);
                }

                adapter.add(item);
            }
        }

        if (notificationsList != null) {
            notificationsList.setAdapter(adapter);
        }

        // Runs even when notificationsList is null, so this method needs onActivityCreated to have
        // run first.
        notificationsList.setSelection(listPosition);

        // A new scroll listener is set on every rebuild, which resets its canLoadMore flag so the
        // next bottom-of-list scroll can fetch again.
        scrollListener = new NotificationsScrollListener(this);
        notificationsList.setOnScrollListener(scrollListener);
        notificationsList.setOnItemClickListener(new NotificationClickListener(this));
    }

    /**
     * Creates a local copy of the notifications list, so that items can be
     * removed from the original list while looping on the copy.
     */
    private List<Notification> copyNotifications() {
        List<Notification> output = new ArrayList<>();
        if (notifications != null) {
            for (Notification notification : notifications) {
                output.add(notification);
            }
        }

        return output;
    }

    /**
     * Maps a notification type to its title, compared case-insensitively. Unknown types get an
     * empty title.
     */
    private String getNotificationTitle(String type) {
        String output = "";
        if (type.equalsIgnoreCase("invite")) {
            output = getString(R.string.notification_type_invite);
        }
        else if ((type.equalsIgnoreCase("invite_accepted"))
                || (type.equalsIgnoreCase("accepted_by_me"))) {
            output = getString(R.string.notification_type_invite_accepted);
        }
        else if (type.equalsIgnoreCase("group_completed")) {
            output = getString(R.string.notification_type_group_completed);
        }
        else if (type.equalsIgnoreCase("question_watch_episode")) {
            output = getString(R.string.notification_type_question_watch);
        }
        else if ((type.equalsIgnoreCase("watch_episode"))
                || (type.equalsIgnoreCase("watched_by_me"))) {
            output = getString(R.string.notification_type_watch);
        }
        else if (type.equalsIgnoreCase("all_watchs")) {
            output = getString(R.string.notification_type_watch_all);
        }

        return output;
    }

    /**
     * Depending on {@param type} the method generates the Facebook picture url
     * of the user identified by {@param senderId}
     *
     * @param type The notification type
     * @param senderId The notification sender id
     *
     * @return The url of the user profile picture, or null for other types
     */
    private String getPictureUrl(String type, String senderId) {
        // Stays null for types with no sender picture, for example group_completed and all_watchs.
        String output = null;

        if ((type.equalsIgnoreCase("invite"))
                || (type.equalsIgnoreCase("invite_accepted"))
                || (type.equalsIgnoreCase("accepted_by_me"))
                || (type.equalsIgnoreCase("question_watch_episode"))
                || (type.equalsIgnoreCase("watch_episode"))
                || (type.equalsIgnoreCase("watched_by_me"))) {

            output = "https://graph.facebook.com/" + senderId + "/picture?type=large";
        }

        return output;
    }

    /**
     * Fetches the current page of notification items
     */
    final void fetchPage(){
        NotificationLoader loader = new NotificationLoader();
        // The response arrives on NotificationsHandler, which appends the page or replaces the
        // list.
        loader.loadNotifications(UserSession.getInstance().getFbId(), pageNumber, pageSize, new NotificationsHandler(this));
    }
}
