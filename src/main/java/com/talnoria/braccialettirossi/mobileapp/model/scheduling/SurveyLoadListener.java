package com.talnoria.braccialettirossi.mobileapp.model.scheduling;

import com.talnoria.braccialettirossi.mobileapp.model.entities.Survey;

/**
 * Listener to be notified of Survey load completion
 *
 */
public interface SurveyLoadListener {

    /**
     * The {@link Survey} has successfully been loaded asynchronously.
     *
     * @param survey Loaded Survey.
     */
    void onSurveyLoaded(Survey survey);
}
