/*
 * Shows a survey's possible answers as rows from survey_answer_list_item, one text per
 * SurveyAnswer in the app's normal typeface, with no striping. Rows are reused from convertView,
 * and getItem and getItemId read the given list by position.
 */
package com.talnoria.braccialettirossi.mobileapp.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.model.entities.SurveyAnswer;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;

import java.util.List;

public class SurveyAnswersAdapter extends BaseAdapter {
	
	private List<SurveyAnswer> answers;

	public SurveyAnswersAdapter(List<SurveyAnswer> answers) {
		this.answers = answers;
	}
	
	@Override
	public int getCount() {
		return answers.size();
	}

	@Override
	public Object getItem(int i) {
		return answers.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The item id is the answer's id, so a clicked row maps back to its answer.
		return answers.get(i).getId();
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		
		Context context =  viewGroup.getContext();
        LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
        LinearLayout v;
		if(convertView == null){
			v = (LinearLayout) mInflater.inflate(R.layout.survey_answer_list_item, null);
		}
		else
		{
			// A recycled view is cast to LinearLayout, the same type the inflated rows are cast
			// to.
			v = (LinearLayout) convertView;
		}
		
		TextView text = (TextView) v.findViewById(R.id.survey_answer_list_item_text_view);

		text.setText(answers.get(i).getAnswer());
		text.setTypeface(ApplicationSingleton.getApplication().getNormal());
		
        return v;
	}

}
