/*
 * Shows the points earned for a correct answer, read as a string from the "STRINGA" extra. When
 * the user has allowed it, it also starts an Open Graph answer publication through
 * FacebookManager. The "isOpengraph" preference records whether that call was made during this
 * screen. The OK button and the home item both just finish the activity.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.facebook.FacebookManager;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.UserSession;
import com.talnoria.helpers.logging.AppLogger;

public class QuizRispostaCorrettaActivity extends BaseActivity {

    private TextView pointsText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quiz_risposta_corretta_layout);

        // The up arrow is hidden but the home item stays enabled, and selecting it finishes the
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        pointsText = (TextView) findViewById(R.id.punti_risposta);
        pointsText.setText(getIntent().getStringExtra("STRINGA"));
        pointsText.setTypeface(ApplicationSingleton.getApplication().getNormal());
        ((TextView) findViewById(R.id.quiz_risp_corretta)).setTypeface(ApplicationSingleton.getApplication().getBold());
        ((TextView) findViewById(R.id.quiz_risp_corretta)).setAllCaps(true);
        ((TextView) findViewById(R.id.guadagno_text)).setTypeface(ApplicationSingleton.getApplication().getNormal());
        ((Button) findViewById(R.id.quiz_corretto_ok)).setTypeface(ApplicationSingleton.getApplication().getNormal());

        // Runs every time onCreate runs, so publication is attempted again on each creation of
        // this screen.
        shareOpenGraph();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                this.finish();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }


    // --------------------------------------------------------------------------------------------------------- //
    // ----- Opengraph Router ----------------------------------------------------------------------------------------------- //
    // --------------------------------------------------------------------------------------------------------- //

    public void shareOpenGraph() {

        // Any exception from preference access, resource lookup or the publish call is caught and
        // logged with a fixed message, and the screen stays open.
        try {
            //Pubblicazione risposta su Opengraph
            SharedPreferences userPreferences = getSharedPreferences(
                    "user", MODE_PRIVATE);
            SharedPreferences.Editor userPreferencesEditor = userPreferences.edit();


            //Inizializzo la variabile di appoggio isOpengraph
            userPreferencesEditor.putBoolean("isOpengraph", false);
            // Resets the flag before the check, so it stays false when sharing is off or the
            // publish call throws.
            userPreferencesEditor.apply();


            // Defaults to false, so nothing is published until the preference has been set to
            // true.
            Boolean allowOpengraph = userPreferences.getBoolean("allowOpengraph", false);
            if (allowOpengraph == true) {
                //get the graph path
                String graphPath = getResources().getString(R.string.graphPath)
                        + getResources().getString(R.string.appNameSpace)
                        + getResources().getString(R.string.og_prefix_answer);

                //build the url of the question to share
                String url = UserSession.getInstance().getOpengraphUrl() + getResources().getString(R.string.og_obj_url_question);

                //Get the prefix of the question and set the title
                String title = getResources().getString(R.string.og_prefix_question);

                // The outcome is delivered to SilentOpenGraphCallback, which holds this activity.
                FacebookManager.getInstance().postOpenGraphAction(this,
                        graphPath,
                        url,
                        title,
                        new SilentOpenGraphCallback(QuizRispostaCorrettaActivity.this));

                //Segnalo che la pubblicazione su Opengraph e' stata avviata
                userPreferencesEditor = userPreferences.edit();
                // Set only after postOpenGraphAction returned without throwing.
                userPreferencesEditor.putBoolean("isOpengraph", true);
                userPreferencesEditor.apply();
            }
        } catch (Exception e) {
            AppLogger.error(getClass().getSimpleName(), "Errore durante la pubblicazione di un opengraph");
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to the default handling; this class handles no request code itself.
        super.onActivityResult(requestCode, resultCode, data);
    }

    //Override esplicita del metodo onClick per il pulsante 'Ok'
    public void onOkClick(View view) {
        this.finish();
    }


}
