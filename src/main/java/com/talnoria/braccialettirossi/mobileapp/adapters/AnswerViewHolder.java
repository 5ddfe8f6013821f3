package com.talnoria.braccialettirossi.mobileapp.adapters;

import android.widget.TextView;

/**
 * holds inflated views in order to avoid multiple inflations
 */
public class AnswerViewHolder {

	public final TextView numberView;
	public final TextView textView;
	
	public AnswerViewHolder(TextView numberView, TextView textView) {
		this.numberView = numberView;
		this.textView = textView;
	}
	
}
