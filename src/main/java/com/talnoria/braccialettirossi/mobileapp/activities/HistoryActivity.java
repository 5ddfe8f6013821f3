/*
 * Shows the text of a story's unlocked sections as a list. The story comes from the "STORY_ID"
 * extra. When that extra is 0 or absent, the story is found by the last sync time stored in the
 * "SyncTime" preferences. If no story is found that way, a dialog is shown that cannot be
 * cancelled. Each branch fills texts, then showStories hands them to StoryListAdapter. The menu
 * offers a comment action that opens CommentActivity for this story. onKeyDown sets menuKeyPressed
 * on the hardware Menu key, and onPrepareOptionsMenu reads and clears it.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.adapters.StoryListAdapter;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Story;
import com.talnoria.braccialettirossi.mobileapp.model.entities.StorySection;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.StoryManager;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends BaseActivity {
	private Story story;
	private StorySection[] sections;
	private ListView storyList;
	private List<String> texts;
	private int storyId;
	/**
	 * Set by onKeyDown and consumed by the next onPrepareOptionsMenu call.
	 */
	private Boolean menuKeyPressed = false;
	private StoryManager storyRepository;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.history_activity_layout);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);

		// Recuperare id puntata dall'intent
		Intent intent = this.getIntent();
		// Defaults to 0 when the extra is missing, and 0 selects the branch that looks the story
		// up by time.
		this.storyId = intent.getIntExtra("STORY_ID", 0);

		// Recuperare la storia dall'id
		this.storyRepository = new StoryManager();

		// Created before either branch runs, because both branches add to it before showStories
		// reads it.
		this.texts = new ArrayList<String>();

		this.storyList = (ListView) findViewById(R.id.story_list);

		TextView puntata_text = (TextView) findViewById(R.id.puntata_text);
		puntata_text.setTypeface(ApplicationSingleton.getApplication().getNormal());

		if(storyId==0){
			// The episode label is hidden when the story is chosen by time.
			puntata_text.setVisibility(View.GONE);
			// nessun id: si usa la storia corrente in base all'ultimo orario di sincronizzazione
			SharedPreferences preferences = getSharedPreferences("SyncTime", MODE_PRIVATE);
			// Gives 0 when no sync time has been stored yet.
			long timestamp = preferences.getLong("time", 0);

			this.story=this.storyRepository.findStoryByTime(timestamp);

			if(story != null) {
				getSupportActionBar().setTitle(story.getTitle());
				this.sections = story.getSections();

				// Show only unlocked sections
				StorySection section;
				String text;
				// Section order is kept and blocked sections are skipped; sections [open, blocked,
				// open] give two texts.
				for (int i = 0; i < sections.length; i++) {
					section = this.sections[i];
					if(!section.getBlocked()) {
						text = this.sections[i].getText();
						this.texts.add(text);
					}
				}
				this.showStories();

			} else {
				//mostro messaggio che dice che non c'è la storia
				// Building alert dialog
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				TextView title = new TextView(this);
				title.setText(R.string.storia_no_puntata_title);
				// Padding values are in pixels: left 32, top 32, bottom 32.
				title.setPadding(32, 32, 0, 32);
				title.setGravity(Gravity.LEFT);
				title.setTextColor(0xff3e3e3e);
				title.setTypeface(
						ApplicationSingleton.getApplication().getNormal(),
						Typeface.BOLD);
				title.setTextSize(20);

				builder.setCustomTitle(title);

				TextView message = new TextView(this);
				message.setText(R.string.storia_no_puntata);
				message.setPadding(32, 0, 0, 32);
				message.setTypeface(ApplicationSingleton.getApplication()
						.getNormal());
				message.setGravity(Gravity.LEFT);
				message.setTextSize(16);


				// With cancelling disabled, back and outside touches do not close the dialog, so
				// the OK button handled by NoStoryOkListener is the way out.
				builder.setView(message).setCancelable(false)
						.setPositiveButton(R.string.alert_dialog_ok,
								new NoStoryOkListener(HistoryActivity.this));

				// Displaying alert dialog
				AlertDialog alert = builder.create();

				// Styling happens after show() because the dialog's views exist only then; any
				// exception raised while styling, such as a missing divider view, is printed and
				// the dialog stays as shown.
				try {
					alert.show();

					int titleDividerId = alert.getContext().getResources()
							.getIdentifier("android:id/titleDivider", null, null);
					View titleDivider = alert.findViewById(titleDividerId);
					titleDivider.setBackgroundColor(Color.TRANSPARENT);

					// BUTTON1 is the platform's older constant for the positive button.
					Button button = alert.getButton(DialogInterface.BUTTON1);
					button.setAllCaps(true);
					button.setTextColor(0xff2193f0);

				} catch(Exception e) {
					e.printStackTrace();
				}
			}

		} else{
			puntata_text.setVisibility(View.VISIBLE);
			this.story = this.storyRepository.getStoryById(this.storyId);
			getSupportActionBar().setTitle(story.getTitle());

			// Show only unlocked sections
			StorySection section;
			String text;

			// A locked story shows only its starting text and ignores its sections.
			if (story.getBlocked()) {
				// Show only the story starting text
				this.texts.add(this.story.getStartingText());
			} else {
				this.sections = this.story.getSections();

				for (int i = 0; i < sections.length; i++) {
					section = this.sections[i];
					if (!section.getBlocked()) {
						text = this.sections[i].getText();
						this.texts.add(text);
					}
				}
			}

			this.showStories();
		}

	}

	public void showStories() {
		StoryListAdapter adapter = new StoryListAdapter(this, this.texts);
		String text;

		// Walks texts in order and passes each one to the adapter.
		for (int i = 0; i < this.texts.size(); i++) {
			text = this.texts.get(i);
			adapter.addStory(text);
		}

		if(this.storyList != null)
			this.storyList.setAdapter(adapter);
	}

	@Override
	public Intent getSupportParentActivityIntent() {
		this.onBackPressed();
		return null;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt from comment_button each time it is prepared.
		menu.clear();
		getMenuInflater().inflate(R.menu.comment_button, menu);
		// Once the hardware Menu key has been pressed, the menu is not shown for that key and
		// menuKeyPressed is cleared.
		if (!this.menuKeyPressed) {
			return super.onPrepareOptionsMenu(menu);
		} else {
			// The flag is cleared so the next preparation shows the menu normally, and returning
			// false keeps it hidden this time.
			this.menuKeyPressed = false;
			return false;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_comment) {
			Intent intent = new Intent(HistoryActivity.this,
					com.talnoria.braccialettirossi.mobileapp.activities.CommentActivity.class);
			intent.putExtra("CALLER", "story");
			// Forwards the id as received, which is 0 when the story was chosen by time.
			intent.putExtra("STORY_ID", this.storyId);
			this.startActivity(intent);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			this.menuKeyPressed = true;

			// Always true here, which consumes the Menu key event.
			return this.menuKeyPressed;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
