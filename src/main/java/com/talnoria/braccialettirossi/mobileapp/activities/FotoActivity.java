/*
 * Shows the pictures of one gallery in a swipeable pager and lets the user share the picture on
 * screen to Facebook or Twitter, or open it full screen. The gallery id and title come from the
 * launching intent, and MediaDao loads that gallery's "picture" items into the list the pager
 * adapter displays. Each action reads the adapter's current position and uses it to index the same
 * list. Share actions fetch achievement share flags for the media item and pass them to the share
 * callbacks. onNewIntent either hands a Twitter response to the inherited helper or restarts the
 * screen so updated points appear.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.adapters.FotoPagerAdapter;
import com.talnoria.braccialettirossi.mobileapp.facebook.FacebookManager;
import com.talnoria.braccialettirossi.mobileapp.model.database.MediaDao;
import com.talnoria.braccialettirossi.mobileapp.model.entities.MediaItem;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.UserSession;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.AchievementAdapter;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.AppStateChecker;
import com.talnoria.braccialettirossi.mobileapp.twitter.CommentDialogFragment;
import com.facebook.share.model.ShareLinkContent;

import java.util.List;

public class FotoActivity extends BaseActivity {

	private final int typeCode = 2;
	private List<MediaItem> pictures;
	private ViewPager pager;
	FotoPagerAdapter photoAdapter;
	int galleryId;
	private int selectedIndex;
	SharedPreferences prefs;
	AchievementAdapter achievementChecker;
	TextView pointsView;

	/**
	 * Set to true by onKeyDown when the hardware menu key is pressed, and cleared again by
	 * onPrepareOptionsMenu.
	 */
	private Boolean menuKeyPressed = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.foto_activity_layout);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
				
		prefs = getSharedPreferences("concorso", Context.MODE_PRIVATE);		
		// Configures the inherited twitterHelper with this screen's callback URI and the consumer
		// key and secret from resources, before any share can run.
		twitterHelper.setCallback("oauth://t4jShareFoto");
		twitterHelper.setKeyAndSecret(getResources().getString(R.string.twitter_oauth_consumer_key), getResources().getString(R.string.twitter_oauth_consumer_secret));
		
		// Defaults to 0 when the extra is absent, so gallery 0 is then queried.
		galleryId = getIntent().getIntExtra("GALLERY_ID", 0);
	
		getSupportActionBar().setTitle(getIntent().getStringExtra("GALLERY_TITLE"));
		//Create a local variable for fetching the data of the single gallery the user pressed on 
		MediaDao mediaDao = new MediaDao();

        achievementChecker = new AchievementAdapter(this);
		
		// The pager adapter is built on this list, and openFullScreen, shareOnFb and
		// shareOnTwitter all index it with photoAdapter.getCurrentPosition(), so list order and
		// pager position must stay aligned.
		pictures = mediaDao.getMediaByGallery(galleryId, "picture");

		//Point Section
		pointsView = (TextView) findViewById(R.id.foto_points_section);
		pointsView.setTypeface(ApplicationSingleton.getApplication().getNormal());

		// Points are filled in only for enrolled users; otherwise the view keeps whatever text the
		// layout gives it.
		if(UserSession.getInstance().getIscritto()) {
            pointsView.setText(String.valueOf(UserSession.getInstance().getPunti()));
        }

		pager = (ViewPager) findViewById(R.id.foto_pager);
		photoAdapter = new FotoPagerAdapter(this, pictures);
		pager.setAdapter(photoAdapter);
	}

	/**
	 * FullScreenActivity reloads the same gallery with the same "picture" type and jumps to
	 * POSITION, so the index sent here points at the same item there; the url extra is sent as
	 * well. The local selectedIndex shadows the field.
	 */
	public void openFullScreen(View v) {
		Intent intent = new Intent(this, FullScreenActivity.class);
        int selectedIndex = photoAdapter.getCurrentPosition();

        intent.putExtra("type", "picture");
        intent.putExtra("GALLERY_ID", galleryId);
        intent.putExtra("POSITION", selectedIndex);
        intent.putExtra("url", pictures.get(selectedIndex).getUrl());
        startActivity(intent);
	}	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		photoAdapter.setCurrentPosition(0);
	}

	/**
	 * When isLoggedIn() reports false, sharing goes through fetchData with FotoShareCallback;
	 * otherwise the link is built here and shared directly through FacebookManager.
	 */
	public void shareOnFb(View v) {
		// Kept in the field so the index chosen for this share stays stored on the activity.
		selectedIndex = photoAdapter.getCurrentPosition();
	    MediaItem picture = pictures.get(selectedIndex);
	    int mediaId = picture.getId().intValue();
	    String type = picture.getType();

	    // The flags depend on this media id and type and are handed to whichever callback
	    // completes the share.
	    Boolean[] shareFlags = achievementChecker.getShareFlags(mediaId, type);
	    AppStateChecker checker = new AppStateChecker();
	    boolean result = checker.isLoggedIn();

	    if (!result) {
            fetchData(new FotoShareCallback(this, picture, shareFlags));
        } else {

            // An empty Facebook share text falls back to the generic content_shared string; the
            // value must not be null because isEmpty() is called on it.
            String message = !picture.getFbShareText().isEmpty()
                    ? picture.getFbShareText()
                    : getResources().getString(R.string.content_shared);

            // The link points at the fotoContentUrl resource, while the preview image is the
            // selected picture's own URL.
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(ApplicationSingleton.getApplication().getString(R.string.fotoContentUrl)))
                    .setContentTitle(getResources().getString(R.string.fb_bundle_name))
                    .setContentDescription(message)
                    .setImageUrl(Uri.parse(picture.getUrl()))
                    .build();
            FacebookManager.getInstance().share(this, content, new FbShareCallback(this, shareFlags, picture));
        }
	}

	/**
	 * Without a stored twitterId in the "user" preferences, this screen is finished and
	 * CommentActivity opens with CALLER "picture"; otherwise a comment dialog is shown for the
	 * current picture.
	 */
	public void shareOnTwitter(View v) {
		SharedPreferences sharedPref = getSharedPreferences("user", MODE_PRIVATE);
		String twitterId = sharedPref.getString("twitterId", null);

		if (twitterId == null) {
			finish();
			Intent commentIntent = new Intent(this, CommentActivity.class);
			commentIntent.putExtra("CALLER", "picture");
			startActivity(commentIntent);
		} else {
			selectedIndex = photoAdapter.getCurrentPosition();
		    final MediaItem picture = pictures.get(selectedIndex);
		    int mediaId = picture.getId().intValue();
		    String type = picture.getType();

		    Boolean[] shareFlags = achievementChecker.getShareFlags(mediaId, type);

		    TwitterShareHandler handler = new TwitterShareHandler(this, shareFlags, picture);

			// The extras go onto this activity's own launch intent, not a new one, so any later
			// getIntent() here, including the restart in onNewIntent, also carries TYPE, URL and
			// TESTO. TESTO gets a trailing space, e.g. "Hello" becomes "Hello ".
			Intent twIntent = getIntent();
			twIntent.putExtra("TYPE", "picture");
			twIntent.putExtra("URL", picture.getUrl());
			twIntent.putExtra("TESTO", picture.getShareText() + " ");
			CommentDialogFragment commentDialogFragment = new CommentDialogFragment();
            commentDialogFragment.setHandler(handler);

			// The dialog fragment is added with the tag "twitter dialog" and no container view.
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(commentDialogFragment, "twitter dialog");
			ft.commit();
		}
	}

	
	public void connectToFb(View v) {
        // Login is delegated to the inherited fetchData with a callback bound to this activity.
        FbConnectCallback connectCallback = new FbConnectCallback(this);
        fetchData(connectCallback);
	}
	

	@Override
	public Intent getSupportParentActivityIntent() {
		Intent upIntent = super.getSupportParentActivityIntent();
		// Tells the parent screen, through TYPE, that it is being returned to from the picture
		// screen.
		upIntent.putExtra("TYPE", "picture");
		return upIntent;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		menu.clear();
		inflater.inflate(R.menu.comment_button, menu);
		// After the hardware menu key has been pressed, false is returned here once, so the menu
		// is not displayed for that key.
		if (!menuKeyPressed)
			return super.onPrepareOptionsMenu(menu);
		else
			return menuKeyPressed = false;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		
		//When comment button is pressed, launch CommentActivity with extra CALLER which indicates this activity
		if (id == R.id.action_comment) {
		Intent commentIntent = new Intent(this, CommentActivity.class);
		commentIntent.putExtra("CALLER", "picture");
		startActivity(commentIntent);
		
		}
		


		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the menu key, and the flag makes the next onPrepareOptionsMenu
		// call return false.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			menuKeyPressed = true;
			return menuKeyPressed;
		} else
			return super.onKeyDown(keyCode, event);
	}
	
	

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Without ISCRIZIONE, the intent is treated as a Twitter response. With it, finish() is
		// followed by startActivity(getIntent()). Because super.onNewIntent does not replace the
		// stored intent, getIntent() still holds the original extras, such as GALLERY_ID and
		// GALLERY_TITLE, so the same gallery reopens.
		String action = intent.getStringExtra("ISCRIZIONE");
        if (action==null) {
            twitterHelper.dealWithTwitterResponse(intent);
        } else {
		// ripristino l'activity per mostrare i punti aggiornati
		finish();
		startActivity(getIntent());
        }
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}




}
