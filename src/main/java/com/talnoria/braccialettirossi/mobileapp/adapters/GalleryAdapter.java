/*
 * Turns GalleryRow items into list rows showing text, an image loaded with Picasso and optional
 * badge icons, on alternating grey backgrounds. Each getView call inflates a fresh row and stores
 * a GalleryViewHolder in its tag, then reads that holder straight back. So the passed-in
 * convertView is never reused.
 */
package com.talnoria.braccialettirossi.mobileapp.adapters;

import android.annotation.SuppressLint;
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
 * The adapter for the listview's rows.
 *
 */
@SuppressLint("ViewHolder")
public class GalleryAdapter extends ArrayAdapter<GalleryRow> {

    /**
     * Class constructor.
     *
     * @param context
     *            the context.
     */
    public GalleryAdapter(Context context) {
        // Resource id 0 is passed because getView inflates its own layout and never uses
        // ArrayAdapter's default row view.
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GalleryRow item = getItem(position);
        GalleryViewHolder holder = null;

        // create the inflater
        LayoutInflater inflater = LayoutInflater.from(getContext());
        convertView = inflater.inflate(R.layout.gallery_list_item, null);

        // created the view holder and store it in the tag
        ImageView icon = (ImageView) convertView.findViewById(R.id.gallery_list_item_icon);
        TextView text = (TextView) convertView.findViewById(R.id.gallery_list_item_text);
        text.setTypeface(ApplicationSingleton.getApplication().getNormal());
        ImageView newIcon = (ImageView) convertView.findViewById(R.id.gallery_new_item_icon);
        ImageView braccialettiIcon = (ImageView) convertView.findViewById(R.id.gallery_braccialetti_item_icon);
        // The holder is set before the check below, so that check always finds a GalleryViewHolder
        // and the row is always filled.
        convertView.setTag(new GalleryViewHolder(icon, text, newIcon, braccialettiIcon));

        if (holder != null || (convertView != null && (convertView.getTag() instanceof GalleryViewHolder))) {

            if (holder == null) {
                holder = (GalleryViewHolder) convertView.getTag();
            }

            if (item != null) {
                // set the text
                if (holder.text != null) {
                    holder.text.setText(item.text + "");
                }

                // set the base icon
                if (holder.icon != null && item.braccialettiIcon == null) {
                    Picasso.with(getContext()).load(Uri.parse(item.imageUrl))
                            .placeholder(R.drawable.loading_thumb)
                            .error(R.drawable.loading_thumb).into(holder.icon);
                }

                // set the novita icon
                if (item.icon == null) {
                    // Both badge icons are hidden with GONE when null, so they take no space in
                    // the row.
                    holder.newIcon.setVisibility(View.GONE);
                }
                else {
                    holder.newIcon.setVisibility(View.VISIBLE);
                    holder.newIcon.setImageResource(item.icon);
                }

                // set the braccialetti icon
                if (item.braccialettiIcon == null) {
                    holder.braccialettiIcon.setVisibility(View.GONE);
                }
                else {
                    holder.braccialettiIcon.setVisibility(View.VISIBLE);
                    holder.braccialettiIcon.setImageResource(item.braccialettiIcon);
                }
            }
        }

        // Even positions get the lighter 0xfff0f0f0 and odd ones 0xffe4e4e4; position 3 gives 3 %
        // 2 = 1 and so the darker shade.
        if (position % 2 == 0) {
            convertView.setBackgroundColor(0xfff0f0f0);
        }
        else {
            convertView.setBackgroundColor(0xffe4e4e4);
        }

        return convertView;
    }
}
