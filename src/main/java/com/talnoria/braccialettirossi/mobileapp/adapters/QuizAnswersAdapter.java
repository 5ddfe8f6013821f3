/*
 * Lists quiz answers, each AnswerItem shown as a number and a text in the app's normal typeface,
 * reusing rows through an AnswerViewHolder kept in the row tag. All rows share one enabled flag
 * that starts false, so no answer can be picked until setItemsEnabled(true) is called. When the
 * row at highlightPosition is bound, the adapter hands that row view to the caller's Handler.
 */
package com.talnoria.braccialettirossi.mobileapp.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;

public class QuizAnswersAdapter extends ArrayAdapter<AnswerItem> {

	private boolean enabled;
	private Handler handler;
	/**
	 * Position whose row is passed to the handler; a value outside the list, such as -1, never
	 * matches.
	 */
	private int highlightPosition;
	
    public QuizAnswersAdapter(Context context, Handler handler, int highlightPosition) {
        super(context, 0);
        enabled = false;
        this.handler = handler;
        this.highlightPosition = highlightPosition; 
    }
    
    public void addItem(AnswerItem item) {
    	add(item);
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
    	AnswerItem item = getItem(position);
    	
    	AnswerViewHolder holder = null;
    	
    	if (convertView == null) {
    		convertView = LayoutInflater.from(getContext()).inflate(R.layout.answers_list_item, null);
    		
    		TextView numberView = (TextView) convertView.findViewById(R.id.quiz_item_number);
    		numberView.setTypeface(ApplicationSingleton.getApplication().getNormal());
    		
    		TextView textView = (TextView) convertView.findViewById(R.id.quiz_item_text);
    		textView.setTypeface(ApplicationSingleton.getApplication().getNormal());
    		
    		holder = new AnswerViewHolder(numberView, textView);
    		
    		convertView.setTag(holder);
    	}
    	
    	// holder might still be null here
    	
    	if (holder == null && convertView != null) {
    		final Object tag = convertView.getTag();
    		
    		if (tag instanceof AnswerViewHolder) {
    			holder = (AnswerViewHolder) tag;
    		}
    	}
    	
    	// skip binding if the item or the holder is missing
    	if (item != null && holder != null) {
	    	
	    	if (holder.textView != null) {
	    		holder.textView.setText(item.text+"");
	    	}
	    	
	    	if (holder.numberView != null) {
	    		holder.numberView.setText(item.number+"");
	    		// The message, with what 0 and the row view as obj, is sent each time this
	    		// position is bound, so a redraw or a scroll back to it sends it again.
	    		if (position == highlightPosition)
	    			handler.obtainMessage(0, convertView).sendToTarget();
	    	}
    	}
    	
		return convertView;
	}

    @Override
	public boolean isEnabled(int position) {
		return enabled;
	}
    
    public void setItemsEnabled(boolean enabled) {
    	this.enabled = enabled;
    }
	
}
