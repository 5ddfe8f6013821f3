/*
 * Receives a loaded survey and puts its results in the given list: a results adapter replaces the
 * previous one and row clicks are removed, so results cannot be submitted as answers.
 */
package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.widget.ListView;

import com.talnoria.braccialettirossi.mobileapp.adapters.SurveyResultsAdapter;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Survey;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.SurveyLoadListener;

public class SurveyLoadHandler implements SurveyLoadListener {
    final ListView answerList;

    public SurveyLoadHandler(ListView answerList) {
        this.answerList = answerList;
    }

    @Override
    public void onSurveyLoaded(Survey loadedSurvey) {
        answerList.setAdapter(new SurveyResultsAdapter(loadedSurvey));
        answerList.setOnItemClickListener(null);
    }
}
