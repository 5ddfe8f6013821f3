package com.talnoria.braccialettirossi.mobileapp.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Chapter;
import com.talnoria.braccialettirossi.mobileapp.model.entities.CharacterSection;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.UserSession;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.CharacterAvailabilityService;
import com.squareup.picasso.Picasso;

/**
 * Shows one character: its image, title and the concatenated text of every section that is not
 * blocked, plus the user's score when subscribed.
 */
public class CharacterItemActivity extends BaseActivity {

	/* PRIVATE VARIABLES */
	private int characterId;
	/**
	 * Set when the hardware menu key is pressed; the next onPrepareOptionsMenu returns false, so
	 * the menu is not shown then, and clears it.
	 */
	private Boolean menuKeyPressed = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		//Create and setup the activity
		super.onCreate(savedInstanceState);
		setContentView(R.layout.character_item_layout);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		this.getSupportActionBar().setHomeButtonEnabled(true);
		this.getSupportActionBar().setDisplayShowTitleEnabled(true);
		this.getSupportActionBar().setDisplayShowHomeEnabled(false);
		
		//Load views and Items
		ImageView characterImage = (ImageView) findViewById(R.id.character_image_section);
		TextView textDescription = (TextView) findViewById(R.id.character_text_description);
		textDescription.setTypeface(ApplicationSingleton.getApplication().getLight());
		TextView textTitle = (TextView) findViewById(R.id.character_text_title);
		textTitle.setTypeface(ApplicationSingleton.getApplication().getNormal());
		TextView pointText = (TextView) findViewById(R.id.character_point_text);
		pointText.setTypeface(ApplicationSingleton.getApplication().getNormal());
		
		//add score to the text view if user is logged in
		if(UserSession.getInstance().getIscritto())
			pointText.setText(String.valueOf(UserSession.getInstance().getPunti()));
		
		//fetch the character id we have to show
		characterId = getIntent().getIntExtra("CHARACTER_ID", 0);
		// An id of 0 means the extra was missing, so the views keep their layout defaults and
		// nothing is loaded.
		if(characterId != 0){
			//get the character item
			CharacterAvailabilityService characterService = new CharacterAvailabilityService();
			Chapter character = characterService.getCharacter(characterId);
			
			//set title and image
			Picasso.with(this)
			.load(Uri.parse(character.getImageURL()))
			.placeholder(R.drawable.loading_preview)
			.error(R.drawable.loading_preview)
			.into(characterImage);
			textTitle.setText(character.getTitle());
			this.getSupportActionBar().setTitle(character.getTitle());
			String text = "";
			
			//concatenate the text of the unblocked sections
			CharacterSection[] sections = character.getSections();
			// Sections are appended in array order with no separator, so each section's text must
			// carry its own spacing or line breaks.
			for (int i = 0; i < sections.length ; i++){
				CharacterSection section = sections[i];
				if(!section.getBlocked()){
					String change = section.getText();
					text += change;
				}
			}
			textDescription.setText(text);
		}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		//Load the menu
		menu.clear();
		getMenuInflater().inflate(R.menu.comment_button, menu);
		// The menu is rebuilt on every prepare call, before the menuKeyPressed check.
		return  !menuKeyPressed ? super.onPrepareOptionsMenu(menu): (menuKeyPressed = false);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {	
		//On options item selected launch the comment activity
		if(item.getItemId() == R.id.action_comment){
			Intent commentIntent = new Intent(this, CommentActivity.class);
			//flagging that the caller is a character activity
			commentIntent.putExtra("CALLER", "character");
			// CommentActivity passes this id back when it builds the up intent, so navigating up
			// reopens the same character.
			commentIntent.putExtra("CHARACTER_ID", characterId);
			startActivity(commentIntent); 
		}
		return super.onOptionsItemSelected(item);
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
		// Consumes the menu key by returning true after setting the flag; every other key goes to
		// the default handling.
		return keyCode == KeyEvent.KEYCODE_MENU ? menuKeyPressed = true : super.onKeyDown(keyCode, event);
	}
}
