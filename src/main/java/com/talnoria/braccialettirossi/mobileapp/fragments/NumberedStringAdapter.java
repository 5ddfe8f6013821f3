package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.adapters.StripedArrayAdapter;

import java.util.List;

/**
 * Lists the fanclub subscribers' names numbered from 1 ("1. name"), on rows striped in two
 * colours.
 */
class NumberedStringAdapter extends StripedArrayAdapter<String> {

	/** The fragment whose subscriber list this adapter fills. */
	final FanclubHomeFragment fragment;

	/**
	 * @param evenColor the colour resource of the rows at even positions (the first row)
	 * @param oddColor the colour resource of the rows at odd positions
	 */
	NumberedStringAdapter(FanclubHomeFragment fragment, Context context, int evenColor, int oddColor, List<String> names) {
		super(context, oddColor, evenColor, names);
		this.fragment = fragment;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);

		((TextView) row).setText((position + 1) + ". " + getItem(position));

		return row;
	}
}
