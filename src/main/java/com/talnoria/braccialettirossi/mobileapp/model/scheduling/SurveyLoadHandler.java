/*
 * Completes loadSurvey. When the request reports message 0, the reply text in msg.obj is applied
 * to the held survey through the manager's applyResults, and then that same survey is passed to
 * the listener.
 */
package com.talnoria.braccialettirossi.mobileapp.model.scheduling;

import android.os.Handler;
import android.os.Message;

import com.talnoria.braccialettirossi.mobileapp.model.entities.Survey;

class SurveyLoadHandler extends Handler {

    final SurveyLoadListener callback;
    final SurveyManager outer;
    final Survey survey;

    SurveyLoadHandler(SurveyManager manager, SurveyLoadListener listener, Survey survey) {
        super();
        this.outer = manager;
        this.callback = listener;
        this.survey = survey;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                // A null listener also skips applying the results, so the survey is left
                // unchanged; other message codes are ignored.
                if (callback != null) {
                    outer.applyResults(survey, (String) msg.obj);
                    callback.onSurveyLoaded(survey);
                }
                break;
            default:
                break;
        }
    }

}
