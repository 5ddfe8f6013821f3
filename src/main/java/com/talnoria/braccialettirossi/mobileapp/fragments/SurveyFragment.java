/*
 * Shows one survey: the current one as an answer list, or as results if the user has already
 * answered, or an archived one as results. onResume reads the view mode and survey id from the
 * host activity's intent and calls loadSurvey, so the choice is redone on every return. Results
 * reach the list through SurveyLoadHandler. Answering sends the choice through SurveyManager and
 * opens SurveyAnsweredActivity, and the archived button leads to the survey list through
 * ArchivedButtonListener.
 */
package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.activities.NavigationContainerActivity;
import com.talnoria.braccialettirossi.mobileapp.activities.SurveyAnsweredActivity;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Survey;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.SurveyManager;
import com.talnoria.braccialettirossi.mobileapp.adapters.SurveyAnswersAdapter;

public class SurveyFragment extends Fragment implements AdapterView.OnItemClickListener {
	private SurveyManager surveyRepository;

	private Survey currentSurvey;
	private TextView questionText;
	private TextView subtitleText;
	/**
	 * Mode string from the host intent; only EXTRA_KEY_VIEW_ARCHIVED_SURVEY, in any letter case,
	 * selects an archived survey.
	 */
	private String viewMode;
	/**
	 * -1 when the intent carries no survey id, which keeps the fragment on the current survey.
	 */
	private long surveyId;

    ListView answerList;
    private Button archivedButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.sondaggi_fragment));
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.sondaggi_fragment));

		// Recupera la modalita' di visualizzazione e l'eventuale ID del sondaggio passati come extra
		viewMode = getActivity().getIntent().getStringExtra("EXTRA_KEY_VIEW_MODE");
		surveyId = getActivity().getIntent().getLongExtra("EXTRA_KEY_SURVEY_ID", -1L);

		loadSurvey();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
	    return inflater.inflate(R.layout.activity_survey, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		questionText = (TextView) getActivity().findViewById(R.id.survey_question);
        questionText.setTypeface(ApplicationSingleton.getApplication().getLight());
        subtitleText = (TextView) getActivity().findViewById(R.id.survey_subtitle);
        subtitleText.setTypeface(ApplicationSingleton.getApplication().getLight());
        answerList = (ListView) getActivity().findViewById(R.id.survey_answer_list);
        // loadSurvey turns its visibility on only when at least one survey exists.
        archivedButton = (Button)getActivity().findViewById(R.id.survey_archived_button);
        archivedButton.setTypeface(ApplicationSingleton.getApplication().getNormal());
        archivedButton.setOnClickListener(new ArchivedButtonListener(SurveyFragment.this));
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * Carica il sondaggio da visualizzare.
	 */
	private void loadSurvey() {
		// A new SurveyManager is made on each load, and onItemClick later uses this one to send
		// the answer.
		surveyRepository = new SurveyManager(getActivity());
		
		// Se e' richiesto un sondaggio archiviato specifico
		if("EXTRA_KEY_VIEW_ARCHIVED_SURVEY".equalsIgnoreCase(viewMode) && surveyId != -1L) {
			// The long id from the intent is narrowed to int for the lookup.
			currentSurvey = surveyRepository.getSurveyById((int)surveyId);
			
			// Mostra il sondaggio archiviato		
			showResults();
		} else {
			// Carica il sondaggio corrente
			currentSurvey = surveyRepository.getCurrentSurvey();

            // With no current survey, the user is told so and sent to NavigationContainerActivity
            // with select 0. The early return skips the question text below, which needs a survey.
            if(currentSurvey==null) {
                Toast.makeText(getActivity(), "Non sono disponibili sondaggi", Toast.LENGTH_LONG).show();
                Intent i= new Intent(getActivity(), NavigationContainerActivity.class);
                i.putExtra("select", 0);
                getActivity().startActivity(i);
                return;
            } else {
                // Mostra il sondaggio, selezionando il tipo di visualizzazione condizionatamente
                // al fatto che l'utente abbiamo gia' risposto
                if (currentSurvey != null && currentSurvey.userHasAnswered()) {
                    // An answered survey shows its results instead of the choices, so the answer
                    // list is not offered again.
                    showResults();
                } else {
                    showAnswers();
                }

                // Permette la visualizzazione dei sondaggi archiviati solo se ce n'e' almeno uno
                if (surveyRepository.getAllSurveys().size() > 0) {
                    archivedButton.setVisibility(View.VISIBLE);
                }
            }
		}
		
		// Reached for an archived survey and for a present current survey, so the question is set
		// in both cases.
		questionText.setText(currentSurvey.getQuestion());
	}
	
	/**
	 * Legge le risultante del sondaggio corrente e li mostra a schermo
	 */
	private void showResults() {
		subtitleText.setText(getString(R.string.survey_results_text));
		// SurveyLoadHandler replaces the list's adapter once the survey is loaded and removes its
		// click listener.
		surveyRepository.loadSurvey(currentSurvey, new SurveyLoadHandler(answerList));
	}
	
	/**
	 * Lista le risposte del sondaggio corrente tra cui l'utente può scegliere quella
	 * da inviare
	 */
	private void showAnswers() {
		subtitleText.setText(getString(R.string.survey_question_text));
		// The fragment itself handles clicks, so tapping a row sends that answer.
		answerList.setAdapter(new SurveyAnswersAdapter(currentSurvey.getAnswers()));
		answerList.setOnItemClickListener(this);
	}

	/**
	 * Sends the row id reported by SurveyAnswersAdapter, cast to int, as the answer id together
	 * with the survey id, then opens SurveyAnsweredActivity.
	 */
	@Override
	public void onItemClick(AdapterView<?> lista, View v, int pos, long id) {
		// Invia la risposta scelta
		surveyRepository.sendAnswer((int)id, currentSurvey.getId());
		startActivity(new Intent(getActivity(), SurveyAnsweredActivity.class));

	}
}
