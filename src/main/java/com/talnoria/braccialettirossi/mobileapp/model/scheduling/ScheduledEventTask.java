package com.talnoria.braccialettirossi.mobileapp.model.scheduling;

import com.talnoria.braccialettirossi.mobileapp.model.entities.ResourceEntry;

/**
 * A timed unlock: when the scheduler runs it, the entry is dispatched to the manager's observers.
 */
class ScheduledEventTask implements Runnable {

	final SchedulerManager owner;
	final ResourceEntry entry;

	ScheduledEventTask(SchedulerManager schedulerManager, ResourceEntry resourceEntry) {
		owner = schedulerManager;
		entry = resourceEntry;
	}

	@Override
	public void run() {
		owner.dispatchEvent(entry);
	}
}
