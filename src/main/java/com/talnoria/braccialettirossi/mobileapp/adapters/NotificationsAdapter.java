/*
 * Renders NotificationItem entries as rows with text, a circular image and an optional marker
 * icon, on alternating backgrounds. Each getView call inflates a new row, stores a
 * NotificationViewHolder in its tag and reads it straight back. So convertView is never reused and
 * every row is bound from scratch.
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

/**
 * The adapter for the listview's rows.
 *
 */
@SuppressLint("ViewHolder")
public class NotificationsAdapter extends ArrayAdapter<NotificationItem> {

    /**
     * Class constructor.
     *
     * @param context
     *            the context.
     */
    public NotificationsAdapter(Context context) {
        // Resource id 0 is passed because getView inflates its own layout.
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NotificationItem item = getItem(position);
        NotificationViewHolder holder = null;

        // create the inflater
        LayoutInflater inflater = LayoutInflater.from(getContext());
        convertView = inflater.inflate(R.layout.notifications_list_item, null);

        // created the view holder and store it in the tag
        ImageView icon = (ImageView) convertView.findViewById(R.id.notifications_list_item_icon);
        TextView text = (TextView) convertView.findViewById(R.id.notifications_list_item_text);
        text.setTypeface(ApplicationSingleton.getApplication().getNormal());
        ImageView newIcon = (ImageView) convertView.findViewById(R.id.notifications_list_item_new_icon);
        convertView.setTag(new NotificationViewHolder(icon, text, newIcon));

        // Because the tag was just set, this test always passes for the freshly inflated row.
        if (holder != null || (convertView != null && (convertView.getTag() instanceof NotificationViewHolder))) {

            if (holder == null) {
                holder = (NotificationViewHolder) convertView.getTag();
            }

            if (item != null) {
                // set the text
                if (holder.text != null) {
                    holder.text.setText(item.text + "");
                }

                // set the base icon
                if (holder.icon != null) {
                    if (item.imageUrl != null) {
                        // Loads into the local icon view, which is the same view the holder keeps;
                        // the image is cropped to a circle at one square size, with
                        // placeholder_foto on error.
                        Picasso.with(getContext()).load(Uri.parse(item.imageUrl))
                                .placeholder(R.drawable.loading_thumb)
                                .error(R.drawable.placeholder_foto)
                                .transform(new CircleTransform())
                                .resizeDimen(R.dimen.notifications_list_rounded_image, R.dimen.notifications_list_rounded_image)
                                .centerCrop()
                                .into(icon);
                    }
                    else {
                        // A notification without an imageUrl shows the nav_gruppo drawable instead
                        // of a remote image.
                        holder.icon.setImageResource(R.drawable.nav_gruppo);
                    }
                }

                if (holder.newIcon != null) {
                    // With no icon the marker is hidden with INVISIBLE, which keeps its space;
                    // with one, only the image is set and visibility stays as inflated.
                    if (item.icon != null) {
                        holder.newIcon.setImageResource(item.icon);
                    }
                    else {
                        holder.newIcon.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }

        // Even positions get 0xfff0f0f0 and odd ones 0xffe4e4e4; position 4 gives 4 % 2 = 0 and so
        // the lighter shade.
        if (position % 2 == 0) {
            convertView.setBackgroundColor(0xfff0f0f0);
        }
        else {
            convertView.setBackgroundColor(0xffe4e4e4);
        }

        return convertView;
    }
}
