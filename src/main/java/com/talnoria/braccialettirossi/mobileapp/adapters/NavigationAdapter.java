/*
 * Backs a list with NavigationItem rows, each made of a title, an optional icon and a notification
 * marker. It inflates a row only when convertView is null and keeps a NavigationViewHolder in that
 * row's tag. Later calls reuse the view and only rebind its contents. addItem just forwards to
 * ArrayAdapter.add.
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

/**
 * The adapter for the listview's rows.
 *
 */
public class NavigationAdapter extends ArrayAdapter<NavigationItem> {

    /**
     * Class constructor.
     *
     * @param context
     *            the context.
     */
    public NavigationAdapter(Context context) {
        super(context, 0);
    }

    /**
     * Method to add a NavigationItem inside the list.
     *
     * @param item
     *            to be added to the NavigationAdapter.
     */
    public void addItem(NavigationItem item) {
        this.add(item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NavigationItem item = getItem(position);
        NavigationViewHolder holder = null;

        // initial single row creation if necessary
        if (convertView == null) {
            // create the inflater
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.navigation_container_drawer_row, null);

            // created the view holder and store it in the tag
            TextView title = (TextView) convertView.findViewById(R.id.menurow_title);
            // The font is set only when the row is first created, since recycled rows keep it.
            title.setTypeface(ApplicationSingleton.getApplication().getNormal());
            ImageView icon = (ImageView) convertView.findViewById(R.id.menurow_icon);
            ImageView notifyIcon = (ImageView) convertView.findViewById(R.id.menurow_notifiy);
            convertView.setTag(new NavigationViewHolder(title, icon, notifyIcon));
        }

        // holder starts null, so this test passes whenever the row's tag holds a
        // NavigationViewHolder, whether the row was just created or recycled.
        if (holder != null || (convertView != null && (convertView.getTag() instanceof NavigationViewHolder))) {

            if (holder == null) {
                holder = (NavigationViewHolder) convertView.getTag();
            }

            if (item != null) {
                if (holder.title != null) {
                    holder.title.setText(item.text + "");
                }
                if (holder.notifyIcon != null) {
                    // Both visibility branches are set explicitly because a recycled row may still
                    // carry the state of the item it showed before.
                    if (item.notifyVisible) {
                        holder.notifyIcon.setVisibility(View.VISIBLE);
                    }
                    else {
                        holder.notifyIcon.setVisibility(View.GONE);
                    }
                }
                if (holder.icon != null) {
                    // An iconRes of 0 or below means no icon and hides it with GONE; any positive
                    // value is used as a drawable resource id.
                    if (item.iconRes >0){
                        holder.icon.setVisibility(View.VISIBLE);
                        holder.icon.setImageResource(item.iconRes);
                    } else {
                        holder.icon.setVisibility(View.GONE);
                    }
                }
            }
        }

        return convertView;
    }
}
