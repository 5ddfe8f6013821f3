/*
 * Thank-you screen shown after a survey answer: it enables the Up button, styles its texts, and
 * closes when Continue is pressed.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;

public class SurveyAnsweredActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_survey_answered);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		
		((TextView) findViewById(R.id.survey_answered_thanks_text)).setTypeface(ApplicationSingleton.getApplication().getBold());
		((TextView) findViewById(R.id.survey_answered_thanks_text)).setAllCaps(true);
		((TextView) findViewById(R.id.survey_text)).setTypeface(ApplicationSingleton.getApplication().getNormal());
		((Button) findViewById(R.id.survey_continue_button)).setTypeface(ApplicationSingleton.getApplication().getNormal());
	}
	
	/**
	 * Public with a View parameter so it can serve as a click handler; finishing returns to the
	 * activity underneath, such as SurveyActivity, which refreshes in onResume.
	 */
	public void onContinueClick(View view) {
		finish();
	}
}
