/*
 * Raw Comparator that orders StorySection objects by ascending unlock time, using the unlock
 * time's own compareTo.
 */
package com.talnoria.braccialettirossi.mobileapp.model.scheduling;

import com.talnoria.braccialettirossi.mobileapp.model.entities.StorySection;

import java.util.Comparator;

class UnlockTimeComparator implements Comparator {
    final SchedulerManager owner;

    UnlockTimeComparator(SchedulerManager schedulerManager) {
        super();
        owner = schedulerManager;
    }

    /**
     * Both arguments are cast, so an element of any other type throws a ClassCastException when
     * sorting.
     */
    public int compare(Object o1, Object o2) {
        return compareUnlockTime((StorySection) o1, (StorySection) o2);
    }

    public int compareUnlockTime(StorySection s1, StorySection s2) {
        return s1.getUnlockTime().compareTo(s2.getUnlockTime());
    }
}
