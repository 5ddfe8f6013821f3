/*
 * Deferred task posted by SurveyResultsAdapter: run asks its owner to scale the bar image to the
 * answer's percentage, then makes the bar visible and requests a redraw.
 */
package com.talnoria.braccialettirossi.mobileapp.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.talnoria.braccialettirossi.mobileapp.model.entities.SurveyAnswer;

class BarImageUpdater implements Runnable
{
	
	final SurveyResultsAdapter owner;
	final ImageView barImage; 
	final int iconResource; 
	final SurveyAnswer answer; 
	final Context context;
	
	BarImageUpdater(SurveyResultsAdapter owner, ImageView barImage, int iconResource, SurveyAnswer answer, Context context){ 
		this.owner = owner;
		this.barImage = barImage; 
		this.iconResource = iconResource;
		this.answer = answer;
		this.context = context;
		
	}
	
	@Override
	public void run() { 
		
		owner.scaleBarImage(barImage, iconResource, answer.getPercent(), context);
		barImage.setVisibility(View.VISIBLE);
		barImage.invalidate();
		
	}
}
