/*
 * Wraps an ArrayAdapter on the platform's one-line list item, restyling each row with the app's
 * normal typeface and alternating two colours by position.
 */
package com.talnoria.braccialettirossi.mobileapp.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;

import java.util.List;

public class StripedArrayAdapter<T> extends ArrayAdapter<T> {

	private int oddColor = 0;
	private int evenColor = 0;
	
	/**
	 * The colour arguments are resource ids resolved once here; the odd colour comes first.
	 */
	public StripedArrayAdapter(Context context, int oddColorRes, int evenColorRes, List<T> objects) {
		super(context, android.R.layout.simple_list_item_1, objects);
		this.oddColor = ContextCompat.getColor(context, oddColorRes);
		this.evenColor = ContextCompat.getColor(context, evenColorRes);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		
		TextView text = (TextView) row;
		text.setTypeface(ApplicationSingleton.getApplication().getNormal());
		
		// Position 0 counts as even, so the first row gets the even colour.
		if (position % 2 == 0) {
			row.setBackgroundColor(evenColor);
		} else {
			row.setBackgroundColor(oddColor);
		}
		
		return row;
	}

}
