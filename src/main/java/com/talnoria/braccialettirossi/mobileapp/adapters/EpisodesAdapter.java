package com.talnoria.braccialettirossi.mobileapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;

/**
 * Adapter for episode ("puntata") rows; each row binds an EpisodeItem through an EpisodeViewHolder
 * stored as the row's tag.
 */
public class EpisodesAdapter extends ArrayAdapter<EpisodeItem> {

    public EpisodesAdapter(Context context) {
        super(context, 0);
    }
    
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
    	EpisodeItem item = getItem(position);
    	
    	EpisodeViewHolder holder = null;
    	
    	// Views are looked up and the font is set only when a row is first inflated; recycled rows
    	// reuse the holder from their tag.
    	if (convertView == null) {
    		convertView = LayoutInflater.from(getContext()).inflate(R.layout.lista_puntate_item, null);
    		
    		TextView text = (TextView) convertView.findViewById(R.id.puntate_list_item_text);
    		text.setTypeface(ApplicationSingleton.getApplication().getNormal());
    		
    		ImageView icon = (ImageView) convertView.findViewById(R.id.puntate_list_item_icon);
    		ImageView icon_new = (ImageView) convertView.findViewById(R.id.puntate_list_item_new_icon);
    		
    		holder = new EpisodeViewHolder(icon, text, icon_new);
    		
    		convertView.setTag(holder);
    	}
    	
    	// holder might still be null here
    	
    	if (holder == null && convertView != null) {
    		final Object tag = convertView.getTag();
    		// A recycled view whose tag is not an EpisodeViewHolder leaves holder null, and binding is
    		// then skipped.
    		if (tag instanceof EpisodeViewHolder) {
    			holder = (EpisodeViewHolder) tag;
    		}
    	}
    	
    	// skip binding if the item or the holder is missing
    	if (item != null && holder != null) {
	    	
	    	if (holder.text != null) {
	    		// Appending "" turns a null text into the string "null" instead of passing null.
	    		holder.text.setText(item.text+"");
	    	}
	    	
	    	if (holder.icon != null) {
	    		if (item.iconResource == null) {
	    			holder.icon.setVisibility(View.GONE);
	    		} else {
	    			holder.icon.setVisibility(View.VISIBLE);
	    			holder.icon.setImageResource(item.iconResource);
	    		}
	    	}
	    	
	    	// Unlike icon, newIcon is not null-checked, so the layout must contain the new-item
	    	// icon view.
	    	if(item.newIconResource == null) {
	    		holder.newIcon.setVisibility(View.GONE);
	    	} else {
	    		holder.newIcon.setVisibility(View.VISIBLE);
	    		holder.newIcon.setImageResource(item.newIconResource);
	    	}
    	}
    	
    	// Colora la riga a seconda di pari o dispari
        if(position % 2 == 0)
        	convertView.setBackgroundColor(0xFFF0F0F0);
        else
        	convertView.setBackgroundColor(0xFFE4E4E4);
    	
		return convertView;
	}
    
}
