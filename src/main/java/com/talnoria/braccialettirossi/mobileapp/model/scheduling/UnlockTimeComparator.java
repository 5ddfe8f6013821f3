package com.talnoria.braccialettirossi.mobileapp.model.scheduling;

import com.talnoria.braccialettirossi.mobileapp.model.entities.StorySection;

import java.util.Comparator;

/**
 * Orders story sections by ascending unlock time. A null section or a null unlock time throws
 * NullPointerException.
 */
class UnlockTimeComparator implements Comparator {
    final SchedulerManager owner;

    UnlockTimeComparator(SchedulerManager schedulermanager) {
        super();
        owner = schedulermanager;
    }

    public int compare(Object obj, Object obj1) {
        return compareUnlockTime((StorySection) obj, (StorySection) obj1);
    }

    public int compareUnlockTime(StorySection storysection, StorySection storysection1) {
        return storysection.getUnlockTime().compareTo(storysection1.getUnlockTime());
    }
}
