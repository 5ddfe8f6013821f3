/*
 * Keeps FotoPagerAdapter's current position in step with its ViewPager and marks media items as
 * seen once they are shown. It reads and writes the adapter's package-private items, pager, shares
 * and currentPosition fields. The adapter must therefore have instantiated at least one page
 * before these callbacks run. Seeing a new item calls markSeen, clears the item's new flag and
 * hides the page's new-item icon.
 */
package com.talnoria.braccialettirossi.mobileapp.adapters;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.helpers.logging.AppLogger;

public class FotoPageChangeListener implements ViewPager.OnPageChangeListener {
	
	final FotoPagerAdapter adapter;
	
	public FotoPageChangeListener(FotoPagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		try {
            adapter.currentPosition = adapter.pager.getCurrentItem();
        try {
            // Blocked items are skipped, and an index past the end of items is caught and ignored.
            if(!adapter.items.get(adapter.currentPosition).getBlocked() && adapter.items.get(adapter.currentPosition).getIsNew()){
                try {
                    adapter.shares.markSeen(adapter.items.get(adapter.currentPosition).getId(), adapter.items.get(adapter.currentPosition).getType());
                        adapter.items.get(adapter.currentPosition).setIsNew(false);
                        // The page is found by its position tag, as markShared does.
                        ImageView img = (ImageView) adapter.pager.findViewWithTag(adapter.currentPosition).findViewById(R.id.foto_new_item_icon);
                        img.setVisibility(View.GONE);
                }
                catch(IndexOutOfBoundsException iee){
                }
            }
        } catch (IndexOutOfBoundsException e) {
        }
		}
		catch(Exception ex){
			//in caso di crash del programma
			ex.printStackTrace();
		}


	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	AppLogger.log("scrolled", String.valueOf(position));
		// Only position 0 is handled here. There is no blocked check, and the page view is taken
		// by child index rather than by position tag.
		if(position == 0){
			try {
                if(adapter.items.get(position).getIsNew()){
                    try {
                        adapter.shares.markSeen(adapter.items.get(position).getId(), adapter.items.get(position).getType());
                            adapter.items.get(position).setIsNew(false);
                            ImageView img = (ImageView) adapter.pager.getChildAt(position).findViewById(R.id.foto_new_item_icon);
                            img.setVisibility(View.GONE);
                    }
                    catch(IndexOutOfBoundsException iee){
                    }
                }
			}
            catch (IndexOutOfBoundsException e) {
            }
		}
	}

	@Override
	public void onPageSelected(int position) {
		AppLogger.log("Selected", String.valueOf(position));
	}

}
