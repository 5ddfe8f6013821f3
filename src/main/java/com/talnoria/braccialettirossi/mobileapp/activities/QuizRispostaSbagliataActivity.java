/*
 * Tells the user the answer was wrong and shows the correct answer, which arrives as the "STRINGA"
 * string extra. The OK button and the home item both close the screen, returning to the previous
 * one.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;

public class QuizRispostaSbagliataActivity extends BaseActivity {

    private TextView correctAnswerText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quiz_risposta_sbagliata_layout);

        correctAnswerText = (TextView) findViewById(R.id.risp_corretta);
        // A missing extra gives null, which TextView shows as empty text.
        correctAnswerText.setText(getIntent().getStringExtra("STRINGA"));
        correctAnswerText.setTypeface(ApplicationSingleton.getApplication().getNormal());

        // The up arrow is hidden yet the home item stays enabled, and selecting it finishes the
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        ((TextView) findViewById(R.id.quiz_risp_sbagliata)).setTypeface(ApplicationSingleton.getApplication().getBold());
        ((TextView) findViewById(R.id.quiz_risp_sbagliata)).setAllCaps(true);
        ((TextView) findViewById(R.id.risp_sbagliata_1)).setTypeface(ApplicationSingleton.getApplication().getNormal());
        ((TextView) findViewById(R.id.risp_sbagliata_2)).setTypeface(ApplicationSingleton.getApplication().getNormal());
        ((Button) findViewById(R.id.quiz_sbagliato_ok)).setTypeface(ApplicationSingleton.getApplication().getNormal());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                this.finish();
                break;
            }
        }
        // Home is still passed to super after finish, and the returned value comes from there.
        return super.onOptionsItemSelected(item);
    }


    //Metodo che permette di chiudere la view della risposta sbagliata al click del pulsante 'Ok'
    public void onOkClick(View view) {
        this.finish();  //Ritorna alla schermata precedente
    }

}
