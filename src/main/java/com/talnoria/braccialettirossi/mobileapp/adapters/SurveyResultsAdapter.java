/*
 * Shows each answer of a survey as a result row: a "percent% - answer" label and a bar image that
 * is later resized to that share of the bar's full width. getView binds the label and bar
 * drawable, and highlights the row whose answer id equals the survey's answered id. For a non-zero
 * percentage it posts a BarImageUpdater, which calls scaleBarImage and then makes the bar visible,
 * so the bar's final size appears only after that delay. The answers are read from the survey on
 * every call, so the survey decides both the count and the content.
 */
package com.talnoria.braccialettirossi.mobileapp.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Survey;
import com.talnoria.braccialettirossi.mobileapp.model.entities.SurveyAnswer;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;

public class SurveyResultsAdapter extends BaseAdapter {

	private Survey survey;

	public SurveyResultsAdapter(Survey survey) {
		this.survey = survey;
	}

	@Override
	public int getCount() {
		return survey.getAnswers().size();
	}

	@Override
	public Object getItem(int i) {
		return survey.getAnswers().get(i);
	}

	@Override
	public long getItemId(int i) {
		return survey.getAnswers().get(i).getId();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {

		Context context =  viewGroup.getContext();
		LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		RelativeLayout v;
		if(convertView == null){
			v = (RelativeLayout) mInflater.inflate(R.layout.survey_results_list_item, null);
		}
		else
		{
			v = (RelativeLayout) convertView;
		}

		SurveyAnswer answer = survey.getAnswers().get(i);

		TextView text = (TextView) v.findViewById(R.id.survey_result_list_item_text_view);

		text.setText(answer.getPercent()+"% - "+answer.getAnswer());
		text.setTypeface(ApplicationSingleton.getApplication().getNormal());

		ImageView bar_image = (ImageView) v.findViewById(R.id.survey_result_list_item_bar_image);

		// Only positions 0 to 3 have a stats drawable; any later answer gets 0.
		int iconResource = getStatsIcon(i);
		if(answer.getPercent() > 0)
		{
			bar_image.setImageResource(iconResource);
			// A new Handler on the calling thread runs the updater about 5 ms later, after this
			// binding has returned.
			Handler handler = new Handler();
			Runnable r = new BarImageUpdater(this, bar_image, iconResource, answer, context);
			handler.postDelayed(r, 5);
		}
		else
		{
			// A zero-percent bar shows a plain white colour and is never scaled.
			bar_image.setImageResource(android.R.color.white);
		}

		// Seleziona la riga della risposta data
		if(survey.getAnsweredId() == answer.getId())
			v.setBackgroundResource(R.drawable.survey_result_selected);
		else
			v.setBackgroundResource(android.R.color.transparent);

		return v;
	}

	/**
	 * Maps a row position to its bar drawable in a fixed order.
	 */
	private int getStatsIcon(int i)
	{
		int iconResource = 0;

		if(i==0)
			iconResource = R.drawable.stats_felice;
		else if(i==1)
			iconResource = R.drawable.stats_divertito;
		else if(i==2)
			iconResource = R.drawable.stats_commosso;
		else if(i==3)
			iconResource = R.drawable.stats_triste;

		return iconResource;
	}

	final void scaleBarImage(ImageView barImage, int iconResource, int percent, Context context)
	{
		//scale image
		// The full width is kept in the view's tag at the first scaling: afterwards the measured
		// width is the bar's own, already scaled width.
		if (!(barImage.getTag() instanceof Integer) && barImage.getMeasuredWidth() > 0)
			barImage.setTag(barImage.getMeasuredWidth());
		int fullWidth = barImage.getTag() instanceof Integer ? (Integer) barImage.getTag() : barImage.getMeasuredWidth();
		int newHeight = barImage.getMeasuredHeight();
		int newWidth = fullWidth;

		int heightImageBitmap = barImage.getDrawable().getIntrinsicHeight();
		int widthImageBitmap = barImage.getDrawable().getIntrinsicWidth();

		// Integer divisions compare how many times the drawable fits in height and in width. For
		// example, height 90 over 30 gives 3 and width 400 over 200 gives 2, so the else branch
		// sets newHeight to 30*400/200 = 60, keeping the drawable's aspect at full width.
		if(newHeight/heightImageBitmap <= newWidth/widthImageBitmap)
		{
			newWidth = widthImageBitmap*newHeight/heightImageBitmap;
		}
		else
		{	
			newHeight = heightImageBitmap*newWidth/widthImageBitmap;
		}

		Bitmap img = BitmapFactory.decodeResource(context.getResources(), iconResource);
		// the bar width is the given percentage of the view width
		newWidth = (int) ((float) fullWidth * (float) percent / 100F);

		// With fullWidth 400 and percent 25 the width is 100; a zero width or height skips the
		// rescale and keeps the current image.
		if(newWidth > 0 && newHeight > 0)
		{
			img = Bitmap.createScaledBitmap(img, newWidth, newHeight, false);
			barImage.setImageBitmap(img);

		}

		// The layout params are edited in place, so the view's size follows the scaled bar.
		ViewGroup.LayoutParams lparams = barImage.getLayoutParams();
		lparams.width = newWidth;
		lparams.height = newHeight;
	}

}
