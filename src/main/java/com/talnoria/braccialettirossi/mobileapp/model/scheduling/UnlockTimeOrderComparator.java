/*
 * Raw Comparator that orders StorySection objects by ascending unlock time, using the unlock
 * time's compareTo.
 */
package com.talnoria.braccialettirossi.mobileapp.model.scheduling;

import com.talnoria.braccialettirossi.mobileapp.model.entities.StorySection;

import java.util.Comparator;

class UnlockTimeOrderComparator implements Comparator
{

    public int compare(Object o1, Object o2)
    {
        // The casts make any element that is not a StorySection throw a ClassCastException while
        // sorting.
        return compareUnlockTime((StorySection)o1, (StorySection)o2);
    }

    public int compareUnlockTime(StorySection s1, StorySection s2)
    {
        return s1.getUnlockTime().compareTo(s2.getUnlockTime());
    }

    final SchedulerManager owner;

    UnlockTimeOrderComparator(SchedulerManager schedulerManager)
    {
        super();
        owner = schedulerManager;
    }
}
