/*
 * Shows one survey, either as a list of answers or as its results. onResume reads the view mode
 * and survey id from the intent, and refreshView chooses the survey. That is an archived one by
 * id, or else the current survey, and the activity finishes with a toast when there is none.
 * Archived or already answered surveys go to showResults, which loads results through
 * SurveyLoadHandler. Otherwise, tapping an answer sends it and opens SurveyAnsweredActivity on
 * top.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.adapters.SurveyAnswersAdapter;
import com.talnoria.braccialettirossi.mobileapp.fragments.SurveyLoadHandler;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Survey;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.SurveyManager;

public class SurveyActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private String viewMode;
	/**
	 * -1 means the intent gave no survey id.
	 */
	private long surveyId;
	
	private TextView questionView;
	private TextView subtitleView;
	ListView answerList;
	private Button archivedButton;
	
	private SurveyManager surveyManager;
	private Survey currentSurvey;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_survey);
		
		//Permette di visualizzare il tasto 'indietro'
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		
		questionView = (TextView) findViewById(R.id.survey_question);
		questionView.setTypeface(ApplicationSingleton.getApplication().getNormal());
		
		subtitleView = (TextView) findViewById(R.id.survey_subtitle);
		subtitleView.setTypeface(ApplicationSingleton.getApplication().getNormal());
		
		answerList = (ListView) findViewById(R.id.survey_answer_list);
		
		archivedButton = (Button) findViewById(R.id.survey_archived_button);
		archivedButton.setTypeface(ApplicationSingleton.getApplication().getNormal());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				finish();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Read on every resume rather than in onCreate, so refreshView runs again whenever the
		// activity returns to the foreground.
		viewMode = getIntent().getStringExtra("EXTRA_KEY_VIEW_MODE");
		surveyId = getIntent().getLongExtra("EXTRA_KEY_SURVEY_ID", -1L);
		refreshView();
	}
	
	public void onClickArchivedButton(View view) {
		Intent i = new Intent(this, SurveyListActivity.class);
		startActivity(i);
	}

	private void refreshView() {
		surveyManager = new SurveyManager(this);
		
		// Archived mode needs both the mode string, compared without regard to case, and an id
		// other than -1; otherwise the current survey is shown. The long id is narrowed to int.
		if ("EXTRA_KEY_VIEW_ARCHIVED_SURVEY".equalsIgnoreCase(viewMode) && surveyId != -1L) {
			currentSurvey = surveyManager.getSurveyById((int)surveyId);
			showResults();
		}
		else
		{
			currentSurvey = surveyManager.getCurrentSurvey();
			
			if (currentSurvey == null) {
				Toast.makeText(this, "Non sono disponibili sondaggi", Toast.LENGTH_LONG).show();
				finish();
				return;
			}
			
			if (currentSurvey != null && currentSurvey.userHasAnswered()) {
				showResults();
			} else {
				showAnswerList();
			}
			
			// The archive button is only ever made visible, never hidden here, and archived mode
			// does not change it.
			if (surveyManager.getAllSurveys().size() > 0) {
				archivedButton.setVisibility(View.VISIBLE);
			}
		}
		
		questionView.setText(currentSurvey.getQuestion());
	}

	private void showResults() {
		subtitleView.setText(getString(R.string.survey_results_text));
		surveyManager.loadSurvey(currentSurvey, new SurveyLoadHandler(answerList));
	}

	private void showAnswerList() {
		subtitleView.setText(getString(R.string.survey_question_text));
		answerList.setAdapter(new SurveyAnswersAdapter(currentSurvey.getAnswers()));
		answerList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row id reported by SurveyAnswersAdapter is sent as the answer id.
		surveyManager.sendAnswer((int)id, currentSurvey.getId());
		// This activity stays below SurveyAnsweredActivity; when that one finishes, onResume here
		// runs refreshView again.
		startActivity(new Intent(this, SurveyAnsweredActivity.class));
	}
}
