package com.talnoria.braccialettirossi.mobileapp.fragments;

/**
 * The Runnable called to perform the reattachment of the scroll listener.
 */
class ReattachScrollListenerRunnable implements Runnable {

	/** The handler that invoked the computation. */
	final MyPositionLoadHandler handler;

	/**
	 * Instantiates the Runnable.
	 * 
	 * @param handler the handler
	 */
	ReattachScrollListenerRunnable(MyPositionLoadHandler handler) {
		this.handler = handler;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// This runs 500 ms after the jump, once the list has settled at the user's position.
		handler.myPositionClickListener.fragment.listView.setOnScrollListener(handler.myPositionClickListener.fragment.scrollListener);
	}
}
