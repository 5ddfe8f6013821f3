/*
 * Copies the pager's current item into FullscreenPagerAdapter's currentPosition whenever the
 * scroll state changes; the other two callbacks do nothing.
 */
package com.talnoria.braccialettirossi.mobileapp.adapters;

import android.support.v4.view.ViewPager;

public class FullscreenPageChangeListener implements ViewPager.OnPageChangeListener {
	
	final FullscreenPagerAdapter adapter;

	public FullscreenPageChangeListener(FullscreenPagerAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onPageSelected(int position) {
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// This needs adapter.pager, which is set once the adapter has instantiated a page.
		adapter.currentPosition = adapter.pager.getCurrentItem();
	}

	@Override
	public void onPageScrolled(int position,
			float positionOffset, int positionOffsetPixels) {
		
	}

}
