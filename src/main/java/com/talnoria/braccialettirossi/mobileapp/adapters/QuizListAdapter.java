/*
 * Shows quizzes as rows titled with a localised label plus the quiz's order number, with a subtext
 * and icon for the answered or unanswered state. A new-badge view is shown only for unanswered
 * quizzes that have no viewed flag stored in the SHARED_PREFS_FILENAME_NEW_BADGE preferences. Rows
 * are recycled from convertView, but their child views are looked up again on each call, and
 * backgrounds alternate two greys by index parity.
 */
package com.talnoria.braccialettirossi.mobileapp.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Quiz;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;

import java.util.List;

public class QuizListAdapter extends BaseAdapter {
	
	private List<Quiz> quizzes;

	public QuizListAdapter(List<Quiz> quizzes) {
		this.quizzes = quizzes;
	}
	
	@Override
	public int getCount() {
		return quizzes.size();
	}

	@Override
	public Object getItem(int i) {
		return getQuiz(i);
	}

	public Quiz getQuiz(int i){
		return quizzes.get(i);
	}
	
	@Override
	public long getItemId(int i) {
		return quizzes.get(i).getId();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		
		Context context =  viewGroup.getContext();
        LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
        final String preferenceFile = "SHARED_PREFS_FILENAME_NEW_BADGE";
		// The preferences are opened on every getView call; the flags are only read here, never
		// written.
		SharedPreferences pref = context.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE);
		
		RelativeLayout v;
		if(convertView == null){
			v = (RelativeLayout) mInflater.inflate(R.layout.quiz_list_item, null);
		}
		else
		{
			// A recycled view is cast back to RelativeLayout, so it is expected to be a row
			// inflated from quiz_list_item.
			v = (RelativeLayout) convertView;
		}
		
        Quiz quiz = getQuiz(i);

		TextView text = (TextView) v.findViewById(R.id.quiz_list_item_text);
		text.setTypeface(ApplicationSingleton.getApplication().getNormal());
		TextView subtext = (TextView) v.findViewById(R.id.quiz_list_item_subtext);
		subtext.setTypeface(ApplicationSingleton.getApplication().getNormal());
		View icon_new = v.findViewById(R.id.quiz_list_item_icon_new);
		ImageView icon = (ImageView) v.findViewById(R.id.quiz_list_item_icon);
		
		text.setText(context.getString(R.string.quiz_list_text_item)+" "+quiz.getOrderNumber());
		
		if(quiz.getAnswered() == true){
			subtext.setText(context.getString(R.string.quiz_list_subtext_item_answered));
			icon.setImageResource(R.drawable.icon_lista_quiz_risposto);
		}
		else{
			subtext.setText(context.getString(R.string.quiz_list_subtext_item));
			icon.setImageResource(R.drawable.icon_lista_quiz);
						
			icon_new.setVisibility(View.VISIBLE);
			
		}
		
		// The key is the prefix followed by the quiz id: for an unanswered quiz with id 7 and
		// nothing stored under the key ending in VIEWED7, the default false makes isNew true and
		// the badge shows.
		Boolean isNew = !(quiz.getAnswered()) && !(pref.getBoolean("SHARED_PREFS_KEY_PREFIX_NEW_BADGE_VIEWED" + quiz.getId(), false));
		if(isNew){
			icon_new.setVisibility(View.VISIBLE);
		}
		else{
			// INVISIBLE hides the badge but keeps its space, so every row keeps the same layout.
			icon_new.setVisibility(View.INVISIBLE);
		}
		
		// Colora la riga a seconda di pari o dispari
        if(i % 2 == 0)
        	v.setBackgroundColor(0xFFF0F0F0);
        else
        	v.setBackgroundColor(0xFFE4E4E4);
        
        return v;
	}

}
