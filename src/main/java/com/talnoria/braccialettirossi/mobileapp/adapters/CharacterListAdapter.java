/*
 * Supplies the rows of a list of CharacterItem entries. Each row shows the item's text, a
 * thumbnail loaded with Picasso from its image url, and an optional icon. A new row is inflated
 * from character_list_item and gets a CharacterViewHolder in its tag. A recycled row reuses that
 * holder, so only its contents are refreshed. Rows alternate between two background colours by
 * position parity.
 */
package com.talnoria.braccialettirossi.mobileapp.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;
import com.squareup.picasso.Picasso;

/**
 * A custom adapter to use the following {@link CharacterItem} objects with a
 * {@link ListView}.
 */
public class CharacterListAdapter extends ArrayAdapter<CharacterItem> {

	/**
	 * The layout resource is 0 because getView inflates character_list_item itself.
	 */
	public CharacterListAdapter(Context context) {
		super(context, 0);

	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CharacterItem item = getItem(position);
        // Views are looked up and the label typeface is set only when a new row is inflated; a
        // recycled convertView keeps the holder in its tag.
        if (null == convertView) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.character_list_item, null);
            final ImageView thumbnail = (ImageView)convertView.findViewById(R.id.character_list_image_section);
            final TextView textView = (TextView)convertView.findViewById(R.id.character_list_text_section);
            textView.setTypeface(ApplicationSingleton.getApplication().getNormal());
            final ImageView newIcon = (ImageView)convertView.findViewById(R.id.character_new_item_icon);
            convertView.setTag(new CharacterViewHolder(thumbnail, textView, newIcon));
        }

        CharacterViewHolder holder = null;
        if (convertView != null) {
            final Object tag = convertView.getTag();

            if (tag instanceof CharacterViewHolder) {
                holder = (CharacterViewHolder)tag;
            }
        }

        // We update its ui if the holder works for us:
        if (item != null && holder != null) {
            if (holder.label != null) {
                holder.label.setText(item.text + "");
            }

            if (holder.thumbnail != null) {
            	Picasso.with(getContext()).load(Uri.parse(item.imageUrl)).placeholder(R.drawable.loading_thumb).error(R.drawable.loading_thumb).into(holder.thumbnail);
            }
            // Both branches set visibility because a recycled row may still show the icon from an
            // earlier item.
            if (item.iconResId == null) {
                holder.newIcon.setVisibility(View.GONE);
            }
            else {
            	holder.newIcon.setVisibility(View.VISIBLE);
            	holder.newIcon.setImageResource(item.iconResId);
            }

            
        }
        
        // Even positions get the first colour and odd ones the second, so rows 0 and 2 match and
        // row 1 differs.
        if (position % 2 == 0) {
		  convertView.setBackgroundColor(0xfff0f0f0);
		} else {
			convertView.setBackgroundColor(0xffe4e4e4);
		}
        return convertView;
    }

}
