package com.talnoria.braccialettirossi.mobileapp.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.talnoria.braccialettirossi.mobileapp.model.entities.SurveyAnswer;

/**
 * Delayed task that resizes a result bar and shows it once the view has a measured size.
 */
class BarImageUpdater implements Runnable
{
	
	final SurveyResultsAdapter owner;
	final ImageView ib; 
	final int iconResource; 
	final SurveyAnswer answer; 
	final Context context;
	
	BarImageUpdater(SurveyResultsAdapter owner, ImageView ib, int iconResource, SurveyAnswer answer, Context context){ 
		this.owner = owner;
		this.ib = ib; 
		this.iconResource = iconResource;
		this.answer = answer;
		this.context = context;
		
	}
	
	@Override
	public void run() { 
		
		// Runs on the handler's thread after the post delay; the view may have been recycled for
		// another row by then.
		owner.scaleBarImage(ib, iconResource, answer.getPercent(), context);
		ib.setVisibility(View.VISIBLE);
		ib.invalidate();
		
	}
}
