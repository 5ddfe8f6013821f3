/*
 * Orders StorySection objects by ascending unlock time for sorting. Because it is a raw
 * Comparator, compare casts both arguments, so anything other than a StorySection throws
 * ClassCastException.
 */
package com.talnoria.braccialettirossi.mobileapp.model.scheduling;

import com.talnoria.braccialettirossi.mobileapp.model.entities.StorySection;

import java.util.Comparator;

class SectionTimeComparator implements Comparator {

    final StoryManager outer;

    SectionTimeComparator(StoryManager storyManager) {
        outer = storyManager;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareUnlockTimes((StorySection) o1, (StorySection) o2);
    }

    public int compareUnlockTimes(StorySection s1, StorySection s2) {
        return s1.getUnlockTime().compareTo(s2.getUnlockTime());
    }
}
