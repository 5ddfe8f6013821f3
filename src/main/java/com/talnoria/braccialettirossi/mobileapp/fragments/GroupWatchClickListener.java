/*
 * Starts a watch-episode request for the fragment's group on each click; GroupWatchHandler handles
 * the reply.
 */
package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.view.View;

import com.talnoria.braccialettirossi.mobileapp.model.scheduling.GroupInviteService;

class GroupWatchClickListener implements View.OnClickListener {
    final MyGroupCompleteFragment fragment;

    GroupWatchClickListener(MyGroupCompleteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        GroupInviteService service = new GroupInviteService();
        // fragment.group is read at click time, so the group shown at that moment is used.
        service.watchEpisode(fragment.group.getGroupId(), new GroupWatchHandler(this));
    }
}
