/*
 * Shows the unblocked chapters from CharacterAvailabilityService as a list, marking each as new or
 * not from a flag kept in the "character" shared preferences. onCreate loads the preferences and
 * the chapters, and shows the user's points only when UserSession.getIscritto() is true.
 * showCharacters then builds the adapter rows and attaches a CharacterClickListener for taps.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.adapters.CharacterItem;
import com.talnoria.braccialettirossi.mobileapp.adapters.CharacterListAdapter;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Chapter;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.UserSession;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.CharacterAvailabilityService;

import java.util.List;

public class CharacterActivity extends BaseActivity {

    private ListView characterList;
    List<Chapter> characters;
    SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.character_activity_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        prefs = getSharedPreferences("character", Context.MODE_PRIVATE);

        characterList = (ListView) findViewById(R.id.character_list);
        TextView pointsText = (TextView) findViewById(R.id.character_point_text);
        pointsText.setTypeface(ApplicationSingleton.getApplication().getNormal());
        if (UserSession.getInstance().getIscritto()) {
            int punteggio = UserSession.getInstance().getPunti();
            pointsText.setText(String.valueOf(punteggio));
        }

        characters = new CharacterAvailabilityService().getChapters();

        showCharacters();
    }

    public void showCharacters() {

        CharacterListAdapter adapter = new CharacterListAdapter(this);

        //Update the list of character that are new
        for (Chapter chapter : characters) {
            Boolean isNew=true;
            // Each flag is stored under "isNew" plus the chapter id, in the form "<id>#<boolean>";
            // with no entry the chapter counts as new.
            String item = prefs.getString("isNew"+String.valueOf(chapter.getId()), null);
            if(item!=null) {
                // The value must contain "#" and start with an integer, otherwise substring or
                // parseInt throws. For example, "7#false" under key "isNew7" gives id 7 and false,
                // so chapter 7 gets no badge.
                int chapterIdresult = Integer.parseInt(item.substring(0, item.indexOf("#")));
                Boolean isNewResult = Boolean.parseBoolean(item.substring(item.indexOf("#") + 1, item.length()));
                // A stored id that differs from the chapter's own id is ignored and the chapter
                // stays new; parseBoolean yields true only for "true" in any letter case.
                if (chapter.getId() == chapterIdresult) {
                    if(isNewResult) {
                        isNew=true;
                    } else {
                        isNew=false;
                    }
                }
            }

            // Blocked chapters fall through both branches and get no row at all.
            if(isNew && !chapter.getBlocked()) {
                adapter.add(new CharacterItem(chapter.getImageURL(),
                        chapter.getTitle(), R.drawable.contenuto_new));
            } else if (!isNew && !chapter.getBlocked()){
                adapter.add(new CharacterItem(chapter.getImageURL(),
                        chapter.getTitle(),null));
            }
        }

        if ( characterList != null ) {
            characterList.setAdapter(adapter);
        }

        characterList.setOnItemClickListener(new CharacterClickListener(this));
    }

    @Override
    public Intent getSupportParentActivityIntent() {
        // Returning null after onBackPressed makes the up button act like back.
        this.onBackPressed();
        return null;
    }
}
