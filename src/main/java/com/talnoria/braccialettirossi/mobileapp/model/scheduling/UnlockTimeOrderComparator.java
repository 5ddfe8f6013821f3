package com.talnoria.braccialettirossi.mobileapp.model.scheduling;

import com.talnoria.braccialettirossi.mobileapp.model.entities.StorySection;

import java.util.Comparator;

/**
 * Same ascending unlock-time order as UnlockTimeComparator. The owner reference is stored but
 * never read here.
 */
class UnlockTimeOrderComparator implements Comparator
{

    public int compare(Object obj, Object obj1)
    {
        return compareUnlockTime((StorySection)obj, (StorySection)obj1);
    }

    public int compareUnlockTime(StorySection storysection, StorySection storysection1)
    {
        return storysection.getUnlockTime().compareTo(storysection1.getUnlockTime());
    }

    final SchedulerManager owner;

    UnlockTimeOrderComparator(SchedulerManager schedulermanager)
    {
        super();
        owner = schedulermanager;
    }
}
