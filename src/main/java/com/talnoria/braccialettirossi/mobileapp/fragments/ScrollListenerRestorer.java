/*
 * Delayed task that puts the handler's scroll listener back on the fragment's list view, reaching
 * both through the LeaderboardLoadHandler it holds.
 */
package com.talnoria.braccialettirossi.mobileapp.fragments;

class ScrollListenerRestorer implements Runnable {
	final LeaderboardLoadHandler handler;
	ScrollListenerRestorer(LeaderboardLoadHandler handler) {
		this.handler = handler;
	}
		
	@Override
	public void run() {
		handler.owner.fragment.listView.setOnScrollListener(handler.scrollListener);					
	}
}
