/*
 * Builds the pages of a ViewPager of media items. A page is either a full item, with description,
 * counter, new-item icon and share buttons, or a locked item showing the points needed to unlock
 * it. instantiateItem tags each page with its position, remembers the pager and installs a fresh
 * FotoPageChangeListener. That listener and markShared later find the current page through this
 * tag and the shared currentPosition. Share state comes from an AchievementAdapter, which the
 * listener also uses to mark items seen.
 */
package com.talnoria.braccialettirossi.mobileapp.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.model.entities.MediaItem;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.UserSession;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.AchievementAdapter;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.AppStateChecker;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FotoPagerAdapter extends PagerAdapter {

    private Context context;
    List<MediaItem> items;
    /**
     * This field is static, so every FotoPagerAdapter instance shares one value;
     * FotoPageChangeListener and setCurrentPosition write it and markShared reads it.
     */
    static int currentPosition;

    /**
     * Set by instantiateItem and null until the first page is built, so markShared and the
     * listener need at least one instantiated page.
     */
    ViewPager pager;
    /**
     * Created in the constructor and also used by FotoPageChangeListener to mark items seen.
     */
    AchievementAdapter shares;
    
   
	/**
	 * Keeps the given list without copying it, so getCount and every page read the caller's list.
	 */
	public FotoPagerAdapter(Context context, List<MediaItem> items) {
        this.context  = context;
        this.items = items;
        shares = new AchievementAdapter();
    }

	
	 
    @Override
    public int getCount() {
    	return items.size();
    }

    public int getCurrentPosition(){
    	return currentPosition;
    }
    
    public void setCurrentPosition(int position){
    	currentPosition = position;
    }
    
    @Override
    public boolean isViewFromObject(View view, Object o) {
            // The cast requires both foto_pager_item and foto_pager_blocked_item to have a
            // LinearLayout root, and destroyItem relies on the same.
            return view == ((LinearLayout) o);
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View viewItem = null;
        LayoutInflater inflater;
        // The blocked flag chooses between the full layout and the locked layout.
        if(!items.get(position).getBlocked()){
	         inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	         viewItem = inflater.inflate(R.layout.foto_pager_item, container, false);
	         
	
	         ImageView newIcon = (ImageView) viewItem.findViewById(R.id.foto_new_item_icon);
	         if(items.get(position).getIsNew()){
	        	 newIcon.setVisibility(View.VISIBLE);
	         }
	         else{
	        	 newIcon.setVisibility(View.GONE);
	         }
	         
	         
	         TextView description = (TextView) viewItem.findViewById(R.id.foto_text_section);
	         description.setTypeface(ApplicationSingleton.getApplication().getNormal());
	
	         TextView number = (TextView) viewItem.findViewById(R.id.foto_number);
	         number.setTypeface(ApplicationSingleton.getApplication().getNormal());
	         // The counter is one-based, so position 2 in a list of 5 items shows "3/5".
	         number.setText(String.valueOf(position+1) + "/" + String.valueOf(items.size()));
	
	         //disegno bottone per contenuti video
	         ImageView img_centrale = (ImageView) viewItem.findViewById(R.id.img_centrale);
	         // Only a video type changes the centre image, and the match ignores case.
	         if(items.get(position).getType().equalsIgnoreCase("video"))
	        	 img_centrale.setBackgroundResource(R.drawable.contenuto_video);
	         
	         
	         Button shareFacebook = (Button) viewItem.findViewById(R.id.foto_fb_share);
	         Button shareTwitter = (Button) viewItem.findViewById(R.id.foto_tw_share);
	         
	         if(shareTwitter != null){
	        	 shareTwitter.setTypeface(ApplicationSingleton.getApplication().getNormal());
	        	 shareTwitter.setText(""+items.get(position).getShareTWPoints());
	         }
	         
	         if(shareFacebook != null){
	        	 shareFacebook.setTypeface(ApplicationSingleton.getApplication().getNormal());
	        	 shareFacebook.setText(""+items.get(position).getShareFBPoints());
	         }
	         
	         description.setText(items.get(position).getDescription());
	         // A zero point value hides the matching share button after its text has already been
	         // set.
	         if(items.get(position).getShareFBPoints() == 0)
	        	 shareFacebook.setVisibility(View.GONE);
	         if(items.get(position).getShareTWPoints() == 0)
	        	 shareTwitter.setVisibility(View.GONE);
	         
	         // Flag index 0 is the Facebook share and index 1 the Twitter share. A shared button
	         // shows the no-point background and the shared label instead of its points.
	         Boolean[] thisItemShared = shares.getShareFlags(items.get(position).getId(), items.get(position).getType());
	         if(thisItemShared[0]){
					shareFacebook.setBackgroundResource(R.drawable.share_no_point_fb_button_pressed);
					shareFacebook.setText(context.getString(R.string.content_shared_btn));
	        }
	         
	        else {
				shareFacebook.setBackgroundResource(R.drawable.share_fb_button_pressed);
			}
	        // For an unshared Twitter button, a user for whom getIscritto is true gets the normal
	        // background. Any other user gets the no-point background and the shared label.
	        if(thisItemShared[1]){
					shareTwitter.setBackgroundResource(R.drawable.share_no_point_tw_button_pressed);
					shareTwitter.setText(context.getString(R.string.content_shared_btn));
			}
	        
	        else if(UserSession.getInstance().getIscritto()){
					shareTwitter.setBackgroundResource(R.drawable.share_tw_button_pressed);
			}
			
			else{
				shareTwitter.setBackgroundResource(R.drawable.share_no_point_tw_button_pressed);
				shareTwitter.setText(context.getString(R.string.content_shared_btn));
			}
	         
	         ImageView imgV = (ImageView) viewItem.findViewById(R.id.foto_image_section);
	         Picasso.with(viewItem.getContext()).load(Uri.parse(items.get(position).getThumbUrl())).placeholder(R.drawable.loading_preview).error(R.drawable.loading_preview).into(imgV);
	        
	         System.gc();
       }

        else {

            // A blocked item gets the locked layout only when its unlock points are above zero;
            // otherwise no view is inflated and viewItem stays null.
            if(items.get(position).getUnlockPoints() > 0){
            	inflater =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    viewItem = inflater.inflate(R.layout.foto_pager_blocked_item, container, false);
                    
                    TextView number = (TextView) viewItem.findViewById(R.id.foto_number);
                    number.setText(String.valueOf(position+1) + "/" + String.valueOf(items.size()));
                    number.setTypeface(ApplicationSingleton.getApplication().getNormal());
                    TextView unlockPoints = (TextView) viewItem.findViewById(R.id.foto_text_punti);
                    unlockPoints.setText(""+items.get(position).getUnlockPoints());
                    unlockPoints.setTypeface(ApplicationSingleton.getApplication().getNormal());
                    TextView lockedDescription = (TextView) viewItem.findViewById(R.id.foto_locked_descr);
                    lockedDescription.setText(""+items.get(position).getLockedDescription());
                    lockedDescription.setTypeface(ApplicationSingleton.getApplication().getNormal());
                    TextView text1 = (TextView) viewItem.findViewById(R.id.foto_text_1);
                    text1.setTypeface(ApplicationSingleton.getApplication().getNormal());
                    TextView text2 = (TextView) viewItem.findViewById(R.id.foto_text_2);
                    text2.setTypeface(ApplicationSingleton.getApplication().getNormal());
                    Button connectfb = (Button) viewItem.findViewById(R.id.fb_connect_btn);
                    if(connectfb != null)
                    	connectfb.setTypeface(ApplicationSingleton.getApplication().getNormal());
                    
                    // When AppStateChecker.isLoggedIn passes, the Facebook connect button is hidden but
                    // keeps its space (INVISIBLE rather than GONE).
                    if(new AppStateChecker().isLoggedIn()){
                    	if(connectfb != null)
                    		connectfb.setVisibility(View.INVISIBLE);
                    }
                   
            }
           }

        // The Integer position tag is how markShared and FotoPageChangeListener find this page
        // with findViewWithTag.
        viewItem.setTag(position);
        ((ViewPager) container).addView(viewItem);
        pager = (ViewPager)container;
       
        ((ViewPager) container).setOnPageChangeListener(new FotoPageChangeListener(this));
	    return viewItem;
     
    }
 

    
    /**
     * Switches the buttons on the page tagged with the static currentPosition to the shared state.
     * The pager must already be set, and a flag left false leaves that button unchanged.
     */
    public void markShared(boolean facebook, boolean twitter){
    	if(facebook){
    		Button shareFacebook = (Button ) pager.findViewWithTag(currentPosition).findViewById(R.id.foto_fb_share);
    		if(shareFacebook != null){
    			shareFacebook.setTypeface(ApplicationSingleton.getApplication().getNormal());
	           	shareFacebook.setBackgroundResource(R.drawable.share_no_point_fb_button_pressed);
	           	shareFacebook.setText(context.getString(R.string.content_shared_btn));
    		}
    	}
    	if(twitter){
    		Button shareTwitter = (Button)pager.findViewWithTag(currentPosition).findViewById(R.id.foto_tw_share);
    		if(shareTwitter != null){
    			 shareTwitter.setTypeface(ApplicationSingleton.getApplication().getNormal());
		           shareTwitter.setBackgroundResource(R.drawable.share_no_point_tw_button_pressed);
		           shareTwitter.setText(context.getString(R.string.content_shared_btn));
    		}
    	}
    }
    

    /**
     * Removes the page view returned by instantiateItem, cast to LinearLayout as in
     * isViewFromObject.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((LinearLayout) object);
    }


	
  
	
}
