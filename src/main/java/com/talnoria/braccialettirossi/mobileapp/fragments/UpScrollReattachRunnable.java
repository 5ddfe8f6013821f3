/*
 * Reattaches the fragment's own scroll listener after MyPositionHandler's 500 ms delay, reaching
 * the fragment through the handler's owner.
 */
package com.talnoria.braccialettirossi.mobileapp.fragments;

class UpScrollReattachRunnable implements Runnable {
	final MyPositionHandler handler;

	UpScrollReattachRunnable(MyPositionHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.owner.fragment.listView.setOnScrollListener(handler.owner.fragment.scrollListener);
	}
}
