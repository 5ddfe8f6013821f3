/*
 * Shows the videos of one gallery as swipeable pages and lets the user open the current one full
 * screen or share it on Facebook or Twitter. onCreate reads the gallery id and title from the
 * launch intent, loads that gallery's video items and gives them to a pager adapter. Every action
 * method then asks the adapter for its current position and indexes the same items list, so the
 * list and the adapter must stay in step. The user's points appear only for an enrolled session.
 * Twitter login results and enrolment results both come back through onNewIntent.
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

public class VideoActivity extends BaseActivity {
  
  private ViewPager viewPager;
  /**
   * Set by onKeyDown when the menu key is pressed and cleared by the next onPrepareOptionsMenu, so
   * it lives for a single menu preparation.
   */
  private Boolean keyMenuPressed = false;
  private final int offscreenPageLimit = 2;
  
  FotoPagerAdapter adapter;
  private List<MediaItem> items;
  private int currentPosition;
  AchievementAdapter shareStatusHelper;
  TextView pointsView;
  SharedPreferences prefs;
  
  int galleryId;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.video_activity_layout);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeButtonEnabled(true);
    getSupportActionBar().setDisplayShowTitleEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(false);
    // A missing GALLERY_ID extra falls back to 0, and that id is passed on unchanged to the
    // full-screen intent.
    galleryId = getIntent().getIntExtra("GALLERY_ID", 0);
    getSupportActionBar().setTitle(getIntent().getStringExtra("GALLERY_TITLE"));
    prefs = (this.getSharedPreferences("concorso", Context.MODE_PRIVATE));
    // The callback scheme must be set before any Twitter login starts, because the login response
    // comes back as a new intent that onNewIntent routes to twitterHelper.
    twitterHelper.setCallback("oauth://t4jShareVideo");
    twitterHelper.setKeyAndSecret(getResources().getString(R.string.twitter_oauth_consumer_key),
        getResources().getString(R.string.twitter_oauth_consumer_secret));
    
    MediaDao dao = new MediaDao();
    shareStatusHelper = new AchievementAdapter(this);
    // Only items of type "video" in the gallery are loaded, and the pager and every share method
    // index this same list.
    items = dao.getMediaByGallery(galleryId, "video");
    viewPager = (ViewPager) findViewById(R.id.video_pager);
    adapter = new FotoPagerAdapter(this, items);
    viewPager.setAdapter(adapter);
    
    pointsView = (TextView) findViewById(R.id.video_points_section);
    pointsView.setTypeface(ApplicationSingleton.getApplication().getNormal());
    // For a user who is not enrolled, the points view keeps whatever text the layout gives it.
    if (UserSession.getInstance().getIscritto()) {
      pointsView.setText(String.valueOf(UserSession.getInstance().getPunti()));
    }
  }
  
  /**
   * Open the full screen activity, showing the current selected video
   */
  public void openFullScreen(View v) {
    Intent intent = new Intent(VideoActivity.this, FullScreenActivity.class);
    // The position is read again on each click because the user may have swiped since the last
    // action.
    currentPosition = adapter.getCurrentPosition();
    intent.putExtra("type", "video");
    intent.putExtra("GALLERY_ID", galleryId);
    intent.putExtra("url", items.get(currentPosition).getUrl());
    startActivity(intent);
  }
  
  /**
   * The current position is setted to zero (first page of the ViewPager)
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    adapter.setCurrentPosition(0);
  }
  
  /**
   * Share on facebook the current selected video
   */
  public void shareOnFb(View v) {
    currentPosition = adapter.getCurrentPosition();
    MediaItem video = items.get(currentPosition);
    // The flags are read before the login check so that both branches carry the same per-video
    // share status into their callbacks.
    Boolean[] status = shareStatusHelper.getShareFlags(video.getId(), video.getType());
    
    AppStateChecker checker = new AppStateChecker();
    if (!checker.isLoggedIn()) {
      // When no Facebook session exists, the video and its flags go to the login callback instead
      // of sharing now.
      fetchData(new FbLoginShareCallback(this, video, status));
    } else {
      final ShareLinkContent content;
      String subtitle;
      // An empty Facebook text falls back to the generic content_shared string. For example, ""
      // gives content_shared, while "Watch this" is used as it is.
      if (!video.getFbShareText().isEmpty()) {
        subtitle = video.getFbShareText();
      } else {
        subtitle = getResources().getString(R.string.content_shared);
      }
      
      // The link is a video-watch URL built by adding the item's url field to a fixed prefix. The
      // item's thumbnail is used as the preview image.
      content =
          new ShareLinkContent.Builder().setContentUrl(
              Uri.parse("http://www.youtube.com/watch?v=" + video.getUrl()))
              .setContentTitle(getResources().getString(R.string.fb_bundle_name))
              .setContentDescription(subtitle).setImageUrl(Uri.parse(video.getThumbUrl())).build();
      
      FacebookManager.getInstance().share(this, content, new FbShareCallback(this, status, video));
    }
  }
  
  /**
   * Method that provides to open a tweet dialog to send a tweet about the
   * current video
   */
  public void shareOnTwitter(View v) {
    SharedPreferences userPref =
        this.getSharedPreferences("user",
            Context.MODE_PRIVATE
            );
    String twitterId = userPref.getString("twitterId", null);
    // With no stored twitterId, this activity is closed and the comment screen is opened with
    // CALLER set to video.
    if (twitterId == null) {
      this.finish();
      Intent i = new Intent(VideoActivity.this, CommentActivity.class);
      i.putExtra("CALLER", "video");
      startActivity(i);
    } else {
      currentPosition = adapter.getCurrentPosition();
      MediaItem video = items.get(currentPosition);
      Boolean[] status = shareStatusHelper.getShareFlags(video.getId(), video.getType());
      
      TwitterShareHandler handler = new TwitterShareHandler(this, status, video);
      // The extras are written onto this activity's own launch intent and not onto a new one, so
      // they stay on getIntent() after the dialog is added.
      Intent intent = this.getIntent();
      intent.putExtra("TYPE", "video");
      intent.putExtra("URL", video.getUrl());
      intent.putExtra("TESTO", video.getShareText() + " ");
      CommentDialogFragment dialog = new CommentDialogFragment();
      dialog.setHandler(handler);
      // The dialog is added without a container, so it is shown as a dialog and the share result
      // goes to TwitterShareHandler.
      FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
      ft.add(dialog, "twitter dialog");
      ft.commit();
    }
  }
  
  public void connectToFb(View v) {
    fetchData(new FbConnectCallback(this));
  }
  
  @Override
  public Intent getSupportParentActivityIntent() {
    Intent supportParentActivityIntent = super.getSupportParentActivityIntent();
    // The up-navigation intent is tagged with TYPE video, the same value the other entry points
    // here pass on.
    supportParentActivityIntent.putExtra("TYPE", "video");
    return supportParentActivityIntent;
  }
  
  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // The menu is cleared before each inflate, since this runs on every preparation and would
    // otherwise add a second comment button.
    menu.clear();
    getMenuInflater().inflate(R.menu.comment_button, menu);
    
    if (!keyMenuPressed) {
      return super.onPrepareOptionsMenu(menu);
    } else {
      // Resetting the flag means only the preparation right after a menu key press is suppressed.
      keyMenuPressed = false;
      return false;
    }
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_comment:
        Intent i = new Intent(VideoActivity.this, CommentActivity.class);
        i.putExtra("CALLER", "video");
        startActivity(i);
        break;
    }
    return super.onOptionsItemSelected(item);
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_MENU) {
      // The menu key is consumed by returning true. The next onPrepareOptionsMenu returns
      // false, so the options menu is not displayed for it.
      keyMenuPressed = true;
      return keyMenuPressed;
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // A non-null ISCRIZIONE extra marks an enrolment result, and any other new intent is treated
    // as a Twitter login response.
    String result = intent.getStringExtra("ISCRIZIONE");
    if (result == null) {
      twitterHelper.dealWithTwitterResponse(intent);
    } else {
      finish();
      // getIntent() still returns the original launch intent, because onNewIntent does not replace
      // it without setIntent. The restarted activity therefore keeps GALLERY_ID and GALLERY_TITLE
      // and reloads the points view.
      startActivity(getIntent());
    }
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }
  
}
