/*
 * Binds a list of Achievement objects to rows built from achievements_list_item. Each getView call
 * inflates a new row, sets title and subtext in the app's normal typeface, and picks the subtext,
 * title colour and icon by whether the achievement is unlocked. Rows alternate two grey
 * backgrounds by index parity. getCount, getItem and getItemId all read the list given to the
 * constructor, so that list alone decides the rows.
 */
package com.talnoria.braccialettirossi.mobileapp.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Achievement;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;

import java.util.List;

public class AchievementsAdapter extends BaseAdapter {
	
	private List<Achievement> items;

	public AchievementsAdapter(List<Achievement> items) {
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return getAchievement(i);
	}

	public Achievement getAchievement(int i){
		return items.get(i);
	}
	
	@Override
	public long getItemId(int i) {
		// The row id is the achievement's own id, not its position.
		return items.get(i).getId();
	}

	@SuppressLint({"InflateParams", "ViewHolder"})
	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		
		Context context =  viewGroup.getContext();
        LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
        // A new row is inflated on every call and convertView is never reused; with a null parent
        // the layout root's layout attributes are not applied.
        View v = mInflater.inflate(R.layout.achievements_list_item, null);
        
        Achievement achievement = getAchievement(i);

		TextView text = (TextView) v.findViewById(R.id.achievements_list_item_text);
		text.setTypeface(ApplicationSingleton.getApplication().getNormal());
		
		TextView subtext = (TextView) v.findViewById(R.id.achievements_list_item_subtext);
		subtext.setTypeface(ApplicationSingleton.getApplication().getNormal());
		
		ImageView icon = (ImageView) v.findViewById(R.id.achievements_list_item_icon);
		
		text.setText(achievement.getTitle());
		
		if(achievement.isUnlocked() == true){
			subtext.setText(achievement.getDescription());
			text.setTextColor(0xFFE43834);
			// The icon is looked up by name: the image url is treated as a drawable resource name
			// in this app's package, and getIdentifier returns 0 when no such drawable exists.
			icon.setImageResource(context.getResources().getIdentifier(achievement.getImageUrl(), "drawable", context.getPackageName()));
		}
		else{
			subtext.setText(achievement.getLockedDescription());
			text.setTextColor(0xFF3E3E3E);
			icon.setImageResource(R.drawable.icon_obiettivo_bloccato);
		}
		
		// Colora la riga a seconda di pari o dispari
        if(i % 2 == 0)
        	v.setBackgroundColor(0xFFF0F0F0);
        else
        	v.setBackgroundColor(0xFFE4E4E4);
        
        return v;
	}

}
