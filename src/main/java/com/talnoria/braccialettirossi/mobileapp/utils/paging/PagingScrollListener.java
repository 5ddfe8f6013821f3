package com.talnoria.braccialettirossi.mobileapp.utils.paging;

import android.widget.AbsListView;

/**
 * Asks for the next page when a list is scrolled to its end. While a page is loading it does not
 * ask again; the load counts as done when the list grows. When the list shrinks (it was cleared
 * for a new search) it starts again from page 1.
 */
public abstract class PagingScrollListener implements AbsListView.OnScrollListener {

	/** Pages the list holds. */
	private int page = 1;
	/** Rows the list held when the last page was asked for. */
	private int itemsAtLastLoad = 0;
	private boolean loading = false;

	public PagingScrollListener() {
	}

	/**
	 * Loads the page after the given one, which is the last page the list holds.
	 */
	protected abstract void onLoadPage(int page);

	protected abstract boolean hasMoreItems();

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (totalItemCount < itemsAtLastLoad) {
			page = 1;
			itemsAtLastLoad = 0;
			loading = false;
		}
		if (loading && totalItemCount > itemsAtLastLoad) {
			loading = false;
			page++;
		}
		if (!loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && hasMoreItems()) {
			loading = true;
			itemsAtLastLoad = totalItemCount;
			onLoadPage(page);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
