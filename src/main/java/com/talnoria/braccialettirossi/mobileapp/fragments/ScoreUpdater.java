/*
 * Runnable that ProfileFragment hands to runOnUiThread to show the score view. It makes the view
 * visible and applies the normal typeface. It sets the points text only when getIscritto is true;
 * otherwise the view keeps its previous text.
 */
package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.view.View;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.UserSession;

/**
 * Shows the user's points in the score view.
 */
class ScoreUpdater implements Runnable {
    final ProfileFragment profileFragment;
    final TextView scoreView;

    ScoreUpdater(ProfileFragment profileFragment, TextView scoreView) {
        this.profileFragment = profileFragment;
        this.scoreView = scoreView;
    }

    @Override
    public void run() {
        scoreView.setVisibility(View.VISIBLE);
        if (UserSession.getInstance().getIscritto()) {
            scoreView.setText(String.valueOf(UserSession.getInstance().getPunti()));
        }
        scoreView.setTypeface(ApplicationSingleton.getApplication().getNormal());

    }
}
