/*
 * Reattaches the scroll listener held by a NextPageHandler to the fragment's list; it is posted
 * with a 1000 ms delay.
 */
package com.talnoria.braccialettirossi.mobileapp.fragments;

class NextPageReattachRunnable implements Runnable {
	final NextPageHandler handler;

	NextPageReattachRunnable(NextPageHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.owner.fragment.listView.setOnScrollListener(handler.scrollListener);
	}
}
