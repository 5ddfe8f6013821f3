/*
 * Lists every survey from SurveyManager. Tapping one reopens SurveyActivity in archived mode, with
 * the tapped row's id as the survey id. The list is loaded once in onCreate and is not reloaded
 * when the activity resumes.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.adapters.SurveyArchivedAdapter;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Survey;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.SurveyManager;

import java.util.List;

public class SurveyListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private SurveyManager surveyManager;
	
	private ListView surveyListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_survey_list);
		
		// Permette di visualizzare il tasto 'indietro'
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		
		surveyListView = (ListView) findViewById(R.id.activity_survey_list_listview);
		
		surveyManager = new SurveyManager(this);
		// Loaded only here, so surveys added while this screen is on the back stack do not appear
		// until it is recreated.
		List<Survey> allSurveys = surveyManager.getAllSurveys();

		surveyListView.setAdapter(new SurveyArchivedAdapter(allSurveys));
		surveyListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent(this, SurveyActivity.class);
		i.putExtra("EXTRA_KEY_VIEW_MODE", "EXTRA_KEY_VIEW_ARCHIVED_SURVEY");
		// The id comes from SurveyArchivedAdapter and is a long, matching SurveyActivity's
		// getLongExtra; SurveyActivity then casts it to int. An id of -1 makes it fall back to the
		// current survey.
		i.putExtra("EXTRA_KEY_SURVEY_ID", id);
		startActivity(i);
	}
}
