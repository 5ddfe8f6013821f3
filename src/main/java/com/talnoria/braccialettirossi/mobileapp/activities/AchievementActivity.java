/*
 * Displays one achievement whose data arrives entirely as intent extras, such as those
 * AchievementsListActivity.onItemClick writes. onCreate binds the widgets to fields and sets their
 * fonts, and only then calls showAchievement to fill them, so those fields must be assigned before
 * that call. A locked achievement keeps the layout's default color and icon and shows the blocked
 * label. An unlocked one hides that label and takes the color and drawable named in the extras.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.UserSession;

public class AchievementActivity extends BaseActivity {

    private ImageView colorImage, achievementIcon;
    private TextView scoreText, pointsText, titleText, descriptionText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.achievement_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        ((TextView) findViewById(R.id.achievementTxt)).setTypeface(ApplicationSingleton.getApplication().getNormal());
        ((TextView) findViewById(R.id.achievementBlockedTxt)).setTypeface(ApplicationSingleton.getApplication().getNormal());

        colorImage = (ImageView) findViewById(R.id.achievement_color);
        achievementIcon = (ImageView) findViewById(R.id.achievementIcon);
        scoreText = (TextView) findViewById(R.id.txtAchievementScore);
        scoreText.setTypeface(ApplicationSingleton.getApplication().getNormal());
        pointsText = (TextView) findViewById(R.id.punti_achievement);
        pointsText.setTypeface(ApplicationSingleton.getApplication().getNormal());
        titleText = (TextView) findViewById(R.id.achievementTitle);
        titleText.setTypeface(ApplicationSingleton.getApplication().getBold());
        titleText.setAllCaps(true);
        descriptionText = (TextView) findViewById(R.id.achievementDescr);
        descriptionText.setTypeface(ApplicationSingleton.getApplication().getNormal());

        showAchievement();
    }

    public void showAchievement() {
        // A missing "locked" extra defaults to true, so an intent without it shows the achievement
        // as blocked.
        boolean locked = getIntent().getBooleanExtra("locked", true);
        if (!locked) {
            ((TextView) findViewById(R.id.achievementBlockedTxt)).setVisibility(View.INVISIBLE);
            // "color" must be a string Color.parseColor accepts, such as "#FF0000"; any other
            // value throws IllegalArgumentException.
            colorImage.setBackgroundColor(Color.parseColor(getIntent().getStringExtra("color")));
            // "icon" is a drawable resource name, not a URL; getIdentifier turns it into an id and
            // returns 0 when no drawable has that name.
            achievementIcon.setImageResource(getResources().getIdentifier(getIntent().getStringExtra("icon"), "drawable", getPackageName()));
        }
        titleText.setText(getIntent().getStringExtra("title"));
        boolean friend = getIntent().getBooleanExtra("friend", false);

        // For a friend's achievement the score comes from the "userScore" extra, or 0 if it is
        // absent; otherwise it is the current session's points.
        if (!friend) {
            int scoreUtente = UserSession.getInstance().getPunti();
            scoreText.setText(String.valueOf(scoreUtente));
        }
        else {
            int scoreUtente = getIntent().getIntExtra("userScore", 0);
            scoreText.setText(String.valueOf(scoreUtente));
        }

        pointsText.setText(String.valueOf(getIntent().getIntExtra("points", 0)));
        descriptionText.setText(getIntent().getStringExtra("description"));
    }
}
