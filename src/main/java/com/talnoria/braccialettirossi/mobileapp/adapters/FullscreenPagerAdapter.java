/*
 * Builds full-screen pages of media items for a ViewPager. An unblocked item loads its full-size
 * url into the image, and a blocked one shows only its locked description. As in FotoPagerAdapter,
 * each instantiateItem stores the pager and installs a new FullscreenPageChangeListener, which
 * keeps currentPosition updated. Here, though, pages carry no position tag and currentPosition
 * belongs to each instance.
 */
package com.talnoria.braccialettirossi.mobileapp.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.model.entities.MediaItem;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FullscreenPagerAdapter extends PagerAdapter {
    private Context context;
    private List<MediaItem> items;

    int currentPosition;
    ViewPager pager;

    public FullscreenPagerAdapter(Context context, List<MediaItem> items) {
        this.context  = context;
        this.items = items;
    }

 
    @Override
    public int getCount() {
    	return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
            // Pages need a RelativeLayout root for this cast and for the one in destroyItem.
            return view == ((RelativeLayout) object);
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater;
        View viewItem;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewItem = inflater.inflate(R.layout.fullscreen_pager_item, container, false);
        
        ImageView img = (ImageView) viewItem.findViewById(R.id.fullscreen_foto_image_section);
       
        TextView lockedDescription = (TextView) viewItem.findViewById(R.id.full_foto_locked_descr);
        // The locked description view exists on every page but gets text only for blocked items.
        lockedDescription.setTypeface(ApplicationSingleton.getApplication().getNormal());
        if(!items.get(position).getBlocked()){
        	
            // A failure while starting the load is caught, so the page is still added with its
            // image left unset.
            try{
                Picasso.with(viewItem.getContext()).load(Uri.parse(items.get(position).getUrl())).placeholder(R.drawable.loading_preview).error(R.drawable.loading_preview).into(img);
            }
            catch(Exception e){
                System.gc();
            }
           
        }
        else{
        	lockedDescription.setText(items.get(position).getLockedDescription());
        }
        
        ((ViewPager) container).addView(viewItem);
        pager = (ViewPager)container;
       
        ((ViewPager) container).setOnPageChangeListener(new FullscreenPageChangeListener(this));
	        return viewItem;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((RelativeLayout) object);
    }
}
