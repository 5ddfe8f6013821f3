/*
 * Lists achievements and opens AchievementActivity for the one tapped. onCreate hands the adapter
 * the achievements list and reads whether the screen shows a friend's achievements. onResume then
 * refills that same list from AchievementsRepository each time the screen comes back. It loads
 * either every achievement or only those whose ids arrive in the "ACHIEVEMENTS" extra.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.adapters.AchievementsAdapter;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Achievement;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.AchievementsRepository;

import java.util.ArrayList;
import java.util.List;

public class AchievementsListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private AchievementsRepository repository;
    /**
     * The adapter gets this list once in onCreate and onResume refills it in place, so the field
     * must not be replaced by a new instance.
     */
    private List<Achievement> achievements = new ArrayList<>();
    private boolean isFriend = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.achievements_list_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);


        this.listView = (ListView) findViewById(R.id.achievements_list);
        this.repository = new AchievementsRepository(this);

        this.listView.setAdapter(new AchievementsAdapter(this.achievements));
        this.listView.setOnItemClickListener(this);

        isFriend = getIntent().getBooleanExtra("FRIEND", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing first keeps rows from doubling each time the activity resumes.
        this.achievements.clear();
        if (!this.isFriend){
            this.achievements.addAll(this.repository.getAchievements());
        } else {
            int[] achievements = getIntent().getIntArrayExtra("ACHIEVEMENTS");
            this.achievements.addAll(this.repository.getAchievements(achievements));
        }

        ((AchievementsAdapter)this.listView.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The extras written below use the lower-case keys AchievementActivity reads; the caller's
        // "USERSCORE" is passed on as "userScore".
        Achievement achievement = (Achievement)this.listView.getAdapter().getItem(position);
        Intent intent = new Intent(this, AchievementActivity.class);
        intent.putExtra("friend", this.isFriend);
        intent.putExtra("userScore", getIntent().getIntExtra("USERSCORE", 0));
        intent.putExtra("title", achievement.getTitle());
        intent.putExtra("points", achievement.getPoints());
        // Only unlocked achievements pass their icon name and color, and AchievementActivity reads
        // them only when "locked" is false.
        if (achievement.isUnlocked()){
            intent.putExtra("description", achievement.getDescription());
            intent.putExtra("icon", achievement.getImageUrl());
            intent.putExtra("color", achievement.getColor());
            intent.putExtra("locked", false);
        } else {
            intent.putExtra("description", achievement.getLockedDescription());
            intent.putExtra("locked", true);
        }
        startActivity(intent);
    }

    @Override
    public Intent getSupportParentActivityIntent() {
        // Returning null after onBackPressed makes the action-bar up button act like back,
        // returning to the previous screen instead of building a parent intent.
        this.onBackPressed();
        return null;
    }
}
