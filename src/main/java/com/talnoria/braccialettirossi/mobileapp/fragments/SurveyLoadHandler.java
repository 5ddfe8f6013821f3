package com.talnoria.braccialettirossi.mobileapp.fragments;

import com.talnoria.braccialettirossi.mobileapp.adapters.SurveyResultsAdapter;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Survey;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.SurveyLoadListener;

/**
 * Receives the loaded survey and shows its results in the answer list.
 */
class SurveyLoadHandler implements SurveyLoadListener {
    final SurveyFragment fragment;

    SurveyLoadHandler(SurveyFragment surveyfragment) {
        fragment = surveyfragment;
    }

    @Override
    public void onSurveyLoaded(Survey loadedSurvey) {
        fragment.answerList.setAdapter(new SurveyResultsAdapter(loadedSurvey));
        // The listener is removed so results cannot be tapped as answers.
        fragment.answerList.setOnItemClickListener(null);
    }
}
