/*
 * Shows a list of Facebook friends. Each row has a name, a circular avatar and either an
 * installed-app icon or an invite label. getView inflates a fresh friends_list_item on every call
 * and ignores convertView, so per-row changes such as the margins below never carry over to
 * another row. Rows alternate between two background colours by position parity.
 */
package com.talnoria.braccialettirossi.mobileapp.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;
import com.talnoria.helpers.social.FacebookUserEntity;
import com.talnoria.helpers.ui.transformations.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FriendsListAdapter extends BaseAdapter{

	private List<FacebookUserEntity> friends;
	
	
	
	@Override
	public Object getItem(int position) {
		return getFriend(position);
	}

	public FriendsListAdapter(List<FacebookUserEntity> friends) 
	{
		this.friends = friends;
	}
	
	@Override
	public int getCount() { return friends.size(); }
 
	/**
	 * Every row reports id 0, so ids cannot tell rows apart.
	 */
	@Override
	public long getItemId(int position) { return 0; }
 
	public FacebookUserEntity getFriend(int position) { return friends.get(position); }
 
	@SuppressLint({ "InflateParams", "ViewHolder" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Context context = parent.getContext();
		
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // Inflating with a null parent skips the parent's layout params. The lint warnings for
	    // this and for the missing view holder are suppressed above.
	    View fbUserView = layoutInflater.inflate(R.layout.friends_list_item, null);
	    
	    FacebookUserEntity facebookUser = getFriend(position);
	    
	    TextView name = (TextView) fbUserView.findViewById(R.id.friends_list_item_name);
	    name.setTypeface(ApplicationSingleton.getApplication().getNormal());
	    TextView invite = (TextView) fbUserView.findViewById(R.id.friends_list_item_invite);
	    invite.setTypeface(ApplicationSingleton.getApplication().getNormal());
	    ImageView avatar = (ImageView) fbUserView.findViewById(R.id.friends_list_item_image);
	    ImageView icon = (ImageView) fbUserView.findViewById(R.id.braccialettIcon);
	    // For an installed friend the invite label is hidden. The name's top margin and the
	    // avatar's top and bottom margins are then set in raw pixels, and the other margins keep
	    // the values read.
	    if(facebookUser.getInstalled()){
	    	icon.setVisibility(View.VISIBLE);
	    	invite.setVisibility(View.GONE);
	    	ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) name.getLayoutParams();
	    	marginParams.setMargins(marginParams.leftMargin, 18, marginParams.rightMargin, marginParams.bottomMargin);
	    	name.setLayoutParams(marginParams);
	    	marginParams = (ViewGroup.MarginLayoutParams) avatar.getLayoutParams();
	    	marginParams.setMargins(marginParams.leftMargin, 16, marginParams.rightMargin, 16);
	    	avatar.setLayoutParams(marginParams);
	    	
	    }
	    else{
	    	icon.setVisibility(View.GONE);
	    	invite.setVisibility(View.VISIBLE);
	    }
	    name.setText(facebookUser.getUsername());
	    
	    
	    
    	// The avatar is cropped to a circle at friends_list_rounded_image size, with loading_thumb
    	// shown while loading and placeholder_foto on failure.
    	Picasso.with(context).load(Uri.parse(facebookUser.getPicture())).placeholder(R.drawable.loading_thumb).error(R.drawable.placeholder_foto)
					.transform(new CircleTransform()) 
					.resizeDimen(R.dimen.friends_list_rounded_image, R.dimen.friends_list_rounded_image)
					.centerCrop()
					.into(avatar);
        
	    // Even positions get the first colour and odd ones the second.
	    if(position % 2 == 0) {
	    	fbUserView.setBackgroundColor(0xfff0f0f0);
	    } else {
	    	fbUserView.setBackgroundColor(0xffe4e4e4);
		}

    	return fbUserView;
	}

}
