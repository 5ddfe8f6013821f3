/*
 * Renders GroupItem entries as rows with a title, a subtitle, a circular photo, an icon and
 * optional points. Every getView call inflates a new row, builds a MyGroupViewHolder only as a
 * local bundle of its views, and fills it. The holder is not stored: the row's tag holds its
 * position instead.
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
import com.talnoria.helpers.ui.transformations.CircleTransform;
import com.squareup.picasso.Picasso;

@SuppressLint("ViewHolder")
public class MyGroupAdapter extends ArrayAdapter<GroupItem> {

    public MyGroupAdapter(Context context) {
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupItem item = getItem(position);
        MyGroupViewHolder holder = null;

        // create the inflater
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // A new row is inflated on every call, so convertView is never reused.
        convertView = inflater.inflate(R.layout.my_group_list_item, null);

        // create the view holder
        TextView text = (TextView) convertView.findViewById(R.id.my_group_list_item_text);
        text.setTypeface(ApplicationSingleton.getApplication().getNormal());

        TextView subtext = (TextView) convertView.findViewById(R.id.my_group_list_item_subtext);
        subtext.setTypeface(ApplicationSingleton.getApplication().getNormal());

        TextView points = (TextView) convertView.findViewById(R.id.my_group_list_item_points);
        points.setTypeface(ApplicationSingleton.getApplication().getNormal());

        ImageView image = (ImageView) convertView.findViewById(R.id.my_group_list_item_image);
        ImageView icon = (ImageView) convertView.findViewById(R.id.my_group_list_item_icon);

        holder = new MyGroupViewHolder(image, text, subtext, icon, points);

        // holder is never null at this point, so only a null item leaves the row unfilled.
        if (item != null && holder != null) {

            // set the text
            if (holder.text != null) {
                // Appending "" turns a null text into the string "null" rather than throwing.
                holder.text.setText(item.text + "");
            }

            // set the sub text
            if (holder.subtext != null) {
                holder.subtext.setText(item.subtext + "");
            }

            // set the base icon
            if (holder.image != null) {
                if (item.imageUrl != null) {
                    // The photo is cropped to a circle and resized to the same dimension for width
                    // and height; a failed load shows placeholder_foto, the same image used when
                    // imageUrl is null.
                    Picasso.with(getContext()).load(Uri.parse(item.imageUrl))
                            .placeholder(R.drawable.loading_thumb)
                            .error(R.drawable.placeholder_foto)
                            .transform(new CircleTransform())
                            .resizeDimen(R.dimen.my_group_list_rounded_image, R.dimen.my_group_list_rounded_image)
                            .centerCrop().into(image);
                }
                else {
                    holder.image.setImageResource(R.drawable.placeholder_foto);
                }
            }

            // set the base icon
            if (holder.icon != null) {
                holder.icon.setImageResource(item.icon);
            }

            // set the points
            if (item.points == null) {
                holder.points.setVisibility(View.INVISIBLE);
            }
            else {
                holder.points.setVisibility(View.VISIBLE);
                holder.points.setText(item.points + "");
            }
        }

        // switch between ODD/EVEN coloured background
        if (position % 2 == 0) {
            convertView.setBackgroundColor(0xfff0f0f0);
        }
        else {
            convertView.setBackgroundColor(0xffe4e4e4);
        }

        // set the position of the row
        convertView.setTag(position);

        return convertView;
    }
}
