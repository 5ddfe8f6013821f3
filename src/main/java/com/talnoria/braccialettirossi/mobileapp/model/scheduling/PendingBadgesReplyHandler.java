/*
 * Reacts to the reply code of a pending-badges submission on behalf of an AchievementsRepository.
 * Code 0 saves the held items through the owner's data source. Codes 0, 412 and 500 all replace
 * the owner's pending list with a new empty list and set its count to zero.
 */
package com.talnoria.braccialettirossi.mobileapp.model.scheduling;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

class PendingBadgesReplyHandler extends Handler {

    final AchievementsRepository owner;
    final List items;

    PendingBadgesReplyHandler(AchievementsRepository achievementsRepository, List list) {
        super();
        owner = achievementsRepository;
        items = list;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 0: // correct: send it to DB
                owner.dataSource.saveAll(items);
                owner.pendingList = new ArrayList<>();
                owner.pendingCount = 0;
                break;

            case 412: // preconditions fail: drop them
                owner.pendingList = new ArrayList<>();
                owner.pendingCount = 0;
                break;

            case 500: // internal server error: just drop them
                owner.pendingList = new ArrayList<>();
                owner.pendingCount = 0;
                break;

            // Any other code leaves the owner's pending list and count as they were.
            default:
                break;
        }
    }
}
