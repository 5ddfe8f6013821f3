/*
 * Opens the survey list screen when the archived-surveys button is clicked, using the survey
 * fragment's host activity as the context that launches it.
 */
package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.content.Intent;
import android.view.View;

import com.talnoria.braccialettirossi.mobileapp.activities.SurveyListActivity;

class ArchivedButtonListener implements View.OnClickListener {
    final SurveyFragment fragment;

    ArchivedButtonListener(SurveyFragment surveyfragment) {
        fragment = surveyfragment;
    }

    @Override
    public void onClick(View view) {
        Intent i = new Intent(fragment.getActivity(), SurveyListActivity.class);
        fragment.startActivity(i);
    }
}
