/*
 * Binds AlbumItem entries, added through the inherited ArrayAdapter methods, to rows from
 * album_list_item. A freshly inflated row gets its icon, text and new-badge views cached in an
 * AlbumViewHolder stored as the row's tag, and a recycled row gets the holder back from that tag.
 * Binding shows or hides each icon by whether the item carries a resource, and rows alternate two
 * grey backgrounds by position parity.
 */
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

public class AlbumAdapter extends ArrayAdapter<AlbumItem> {

    public AlbumAdapter(Context context) {
        super(context, 0);
    }
    
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
    	AlbumItem item = getItem(position);
    	
    	AlbumViewHolder holder = null;
    	
    	if (convertView == null) {
    		convertView = LayoutInflater.from(getContext()).inflate(R.layout.album_list_item, null);

    		ImageView icon = (ImageView) convertView.findViewById(R.id.album_list_item_icon);
    		
    		TextView text = (TextView) convertView.findViewById(R.id.album_list_item_text);
    		text.setTypeface(ApplicationSingleton.getApplication().getNormal());
    		
    		ImageView icon_new = (ImageView) convertView.findViewById(R.id.album_new_item_icon);
    		
    		holder = new AlbumViewHolder(icon, text, icon_new);
    		
    		convertView.setTag(holder);
    	}
    	
    	// holder might still be null here
    	
    	if (holder == null && convertView != null) {
    		// For a recycled row the holder comes from the tag set when it was first inflated; a
    		// tag of another type leaves holder null, so the row keeps its old contents and only
    		// its background changes.
    		final Object tag = convertView.getTag();
    		if (tag instanceof AlbumViewHolder) {
    			holder = (AlbumViewHolder) tag;
    		}
    	}
    	
    	// skip binding if the item or the holder is missing
    	if (item != null && holder != null) {
	    	if (holder.text != null) {
	    		// Appending an empty string turns a null text into the word null instead of
	    		// failing.
	    		holder.text.setText(item.text+"");
	    	}
	    	
	    	// A null icon resource hides the icon with GONE; otherwise the boxed id is unboxed for
	    	// setImageResource.
	    	if (item.iconResource == null) {
	    		holder.icon.setVisibility(View.GONE);
	    	} else {
	    		holder.icon.setVisibility(View.VISIBLE);
	    		holder.icon.setImageResource(item.iconResource);
	    	}
	    	
	    	if(item.newIconResource == null)
	    	{
	    		holder.newIcon.setVisibility(View.GONE);
	    	}
	    	else
	    	{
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
