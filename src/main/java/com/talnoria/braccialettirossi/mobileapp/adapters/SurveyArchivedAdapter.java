/*
 * Lists archived surveys by question text in the app's normal typeface, reusing rows from
 * convertView and alternating two grey backgrounds by index parity. getItem returns the Survey
 * itself and getItemId returns its id.
 */
package com.talnoria.braccialettirossi.mobileapp.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Survey;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;

import java.util.List;

/**
 * The lint suppression on the class covers the inflate call with a null parent in getView.
 */
@SuppressLint("InflateParams")
public class SurveyArchivedAdapter extends BaseAdapter {

	private List<Survey> surveys;

	public SurveyArchivedAdapter(List<Survey> surveys) {
		this.surveys = surveys;
	}

	@Override
	public int getCount() {
		return surveys.size();
	}

	@Override
	public Object getItem(int i) {
		return surveys.get(i);
	}

	@Override
	public long getItemId(int i) {
		return surveys.get(i).getId();
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {

		Context context =  viewGroup.getContext();
		LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	

		RelativeLayout v;
		if(convertView == null){
			v = (RelativeLayout) mInflater.inflate(R.layout.survey_archived_list_item, null);
		}
		else
		{
			// A recycled row keeps its old text and colour until they are set below, so every path
			// through getView must set both again.
			v = (RelativeLayout) convertView;
		}

		TextView text = (TextView) v.findViewById(R.id.survey_archived_list_item_text);

		text.setText(surveys.get(i).getQuestion());
		text.setTypeface(ApplicationSingleton.getApplication().getNormal());

		// Colora la riga a seconda di pari o dispari
		if(i % 2 == 0)
		{
			v.setBackgroundColor(0xFFF0F0F0);
		}
		else
		{
			v.setBackgroundColor(0xFFE4E4E4);
		}

		return v;
	}

}
