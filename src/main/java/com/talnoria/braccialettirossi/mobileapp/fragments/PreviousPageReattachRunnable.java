/*
 * Reattaches the scroll listener held by a PreviousPageHandler to the fragment's list; it is
 * posted with a 500 ms delay.
 */
package com.talnoria.braccialettirossi.mobileapp.fragments;

class PreviousPageReattachRunnable implements Runnable {
	final PreviousPageHandler handler;

	PreviousPageReattachRunnable(PreviousPageHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.owner.fragment.listView.setOnScrollListener(handler.scrollListener);
	}
}
