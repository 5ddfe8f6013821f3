/*
 * Shows a friend's profile from the User parcel in the "USER" extra and the picture URL in
 * "PICTURE". It fills in the name, fan club line, score and achievements count, and loads the
 * picture twice: once with rounded corners as a dimmed background, and once circle-cropped as the
 * avatar. Clicks on the statistics, achievements and invite buttons go to listener objects built
 * with this activity. The invite button is active only when the user can invite and the group
 * limit has not been reached.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.model.entities.User;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.AchievementsRepository;
import com.talnoria.helpers.ui.transformations.CircleTransform;
import com.talnoria.helpers.ui.transformations.RoundedCornersTransform;
import com.squareup.picasso.Picasso;

public class FriendProfileActivity extends BaseActivity {
	private TextView nameView;
	private TextView fanclubView;

	private Button statisticsButton;
	private Button achievementsButton;
	private Button inviteButton;
	private ImageView photoView;
	ImageView backgroundView;

	User user;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_profile_activity_layout);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		
		// Every following step dereferences user, so the activity must be started with a USER
		// extra.
		user = getIntent().getParcelableExtra("USER");

		nameView = (TextView) findViewById(R.id.userName);
		nameView.setAllCaps(true);
		nameView.setTypeface(ApplicationSingleton.getApplication().getNormal());
		nameView.setText(user.getUsername());

		fanclubView  = (TextView) findViewById(R.id.fanclubText);
		fanclubView.setTypeface(ApplicationSingleton.getApplication().getNormal());

		// A friend with no fan club gets a placeholder text; otherwise the incipit text is joined
		// by a space to the fan club's location.
		if (user.getJoinedFanClub() == null){
			fanclubView.setText(getString(R.string.fanclub_friends_placeholder));
		} else {
			fanclubView.setText(getString(R.string.fanclub_incipit_text) + " " + user.getJoinedFanClub().getLocation());
		}

		statisticsButton = (Button) findViewById(R.id.btnStatistiche);
		statisticsButton.setTypeface(ApplicationSingleton.getApplication().getNormal());
		statisticsButton.setOnClickListener(new StatisticsClickListener(this));

		achievementsButton = (Button) findViewById(R.id.btnObiettivi);
		achievementsButton.setTypeface(ApplicationSingleton.getApplication().getNormal());
		achievementsButton.setOnClickListener(new AchievementsClickListener(this));

		inviteButton = (Button) findViewById(R.id.btnInvita);
		inviteButton.setTypeface(ApplicationSingleton.getApplication().getNormal());
		// For example, canInvite true with the limit not reached gives an enabled button at full
		// opacity. Any other combination disables it and dims it to 0.3. The click listener is
		// still attached, but a disabled button does not deliver clicks.
		if (user.isCanInvite() && !user.isGroupLimitReached()) {
			inviteButton.setEnabled(true);
			inviteButton.setAlpha((float) 1);
		} else {
			inviteButton.setEnabled(false);
			inviteButton.setAlpha((float) 0.3);
		}
		inviteButton.setOnClickListener(new InviteClickListener(this));

		photoView = (ImageView) findViewById(R.id.foto_image_section);
		TextView txtScore = (TextView) findViewById(R.id.txtScore);

		// onCreate already runs on the UI thread, so runOnUiThread executes the ScoreUpdater right
		// away rather than queueing it.
		runOnUiThread(new ScoreUpdater(this, txtScore));

		backgroundView = (ImageView) findViewById(R.id.foto_image_back);
		// The same URL feeds both image loads below.
		String url = getIntent().getStringExtra("PICTURE");
		
		// The background gets a corner radius of 15, and PhotoLoadCallback receives the URL. The
		// 0.6 alpha is set straight after the request is queued, so it applies whether or not the
		// load succeeds.
		Picasso.with(this)
				.load(Uri.parse(url))
				.transform(new RoundedCornersTransform(this, 15))
				.into(backgroundView, new PhotoLoadCallback(this, url));
			    backgroundView.setAlpha((float) 0.6);				
			    
		    // The avatar shows placeholder_foto while loading and on error, then is circle-cropped
		    // and sized to the profile_rounded_image dimension.
		    Picasso.with(this)
		    	   .load(Uri.parse(url))				
		    	   .placeholder(R.drawable.placeholder_foto)
				   .error(R.drawable.placeholder_foto)
				   .transform(new CircleTransform())
				   .resizeDimen(R.dimen.profile_rounded_image, R.dimen.profile_rounded_image)
				   .centerCrop()
				   .into(photoView);
		    
		    //Achievements
		    AchievementsRepository repo = new AchievementsRepository(this);
		    // The count text pairs the friend's unlocked count with the repository's "total"
		    // entry; e.g. 3 unlocked and a total of 10 give the button label followed by " 3/10".
		    String totalAchievements = String.valueOf(repo.getCounts().get("total"));
		    achievementsButton.setText(getString(R.string.obiettivi_btn) + " " + user.getUnlockedAchievements().length + "/" + totalAchievements);
	}
	
	@Override
	public Intent getSupportParentActivityIntent() {
		// Up navigation behaves like the back button; returning null means no parent intent is
		// used.
		onBackPressed();
		return null;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.comment_button, menu);
		return super.onPrepareOptionsMenu(menu);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		
		//When comment button is pressed, launch CommentActivity with extra CALLER which indicates this activity
		if (id == R.id.action_comment) {
		Intent commentIntent = new Intent(this, CommentActivity.class);
		// Unlike FotoActivity, the comment screen is told its caller is "main".
		commentIntent.putExtra("CALLER", "main");
		startActivity(commentIntent);
		}

		return super.onOptionsItemSelected(item);
	}
	

}
