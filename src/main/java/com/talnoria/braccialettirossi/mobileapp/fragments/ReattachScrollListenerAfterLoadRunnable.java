package com.talnoria.braccialettirossi.mobileapp.fragments;

/**
 * The Runnable called to perform the reattachment of the scroll listener.
 */
class ReattachScrollListenerAfterLoadRunnable implements Runnable {

	/** The handler linked to the Runnable. */
	final GeneralPreviousPageHandler handler;

	/**
	 * Instantiates the Runnable.
	 * 
	 * @param handler the handler
	 */
	ReattachScrollListenerAfterLoadRunnable(GeneralPreviousPageHandler handler) {
		this.handler = handler;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() { 
		// The listener is put back 500 ms after the new rows are added, so the scroll caused by
		// setSelection cannot trigger another load above.
		handler.owner.fragment.listView.setOnScrollListener(handler.scrollListener);
	}
}
