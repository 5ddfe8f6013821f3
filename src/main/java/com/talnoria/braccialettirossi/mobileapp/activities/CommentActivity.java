package com.talnoria.braccialettirossi.mobileapp.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.adapters.TimelineAdapter;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;
import com.talnoria.braccialettirossi.mobileapp.twitter.TweetDialogFragment;
import com.talnoria.helpers.social.TimelineElement;
import com.talnoria.helpers.social.TwitterHelper;
import com.talnoria.helpers.ui.LoadingDialog;
import com.talnoria.helpers.ui.pulltorefreshwidget.PullToRefreshListView;

import java.util.List;

/**
 * Shows a Twitter timeline for the caller's content; without a stored twitterId it shows the
 * connect layout instead.
 */
public class CommentActivity extends BaseActivity {

	/* PRIVATE VARIABLES */
	private RelativeLayout noTwitterLayout;
	private RelativeLayout twitterLayout;
	private LoadingDialog loadingDialog;
	TimelineAdapter adapter;
	private String caller;
	private PullToRefreshListView commentList;
	private Boolean menuKeyPressed = false;
	
	TwitterHelper timelineHelper;
	String comment = null;
	SharedPreferences preferences;
	Menu optionsMenu;
	Boolean retweet = false;
	String tweetName = "";
	String tweetScreenName = "";
	Boolean isLoading;
	int page = 1;
	
	// Dialog reference
	LoadingDialog waitDialog;
	// Timeline list
	List<TimelineElement> timelineElements;
	// Restore scroll-list position
	boolean restoreScroll = false;
	// Restore scroll-list position
	int scrollPosition = 0;
	//has commented parameter
	Boolean hasComment;
	
	/* TWITTER */
	private boolean awaitingTwitterAuth = false;
	/**
	 * Receives the login result from TwitterHelper, which is set up with this handler in
	 * loginToTwitter and onResume.
	 */
	private Handler twitterHandler = new TwitterLoginHandler(this);
	
	@Override
	public void onDestroy() {
		if (waitDialog != null && waitDialog.isShowing())
			waitDialog.dismiss();
		super.onDestroy();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_activity_layout);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		caller = getIntent().getStringExtra("CALLER");
		noTwitterLayout = (RelativeLayout)findViewById(R.id.comment_no_twitter);
		twitterLayout = (RelativeLayout)findViewById(R.id.comment_twitter);
		((Button)findViewById(R.id.connectTwitterBtn)).setTypeface(ApplicationSingleton.getApplication().getNormal());
		preferences = getSharedPreferences("user", MODE_PRIVATE);
		String twitterId = preferences.getString("twitterId", null);
		// Get a reference for the placement of the list
		commentList = (PullToRefreshListView) findViewById(R.id.comment_list_id);
		
		//get retweet information and storing them if needed
		retweet = getIntent().getBooleanExtra("RETWEET", false);
		tweetName = getIntent().getStringExtra("TWEET_NAME");
		tweetScreenName = getIntent().getStringExtra("TWEET_SCREEN_NAME");
		comment = getIntent().getStringExtra("COMMENT");
		//check if we have a tweet
		if(comment==null)
		{
			hasComment = false;
			// Proceed with activity initialization depending on the user's status
			if (twitterId != null && !twitterId.equals("")){ //user is logged into twitter
				// Marks login as pending so onResume does not switch back to the connect layout
				// while OAuth runs.
				awaitingTwitterAuth = true;
				twitterLayout.setVisibility(View.VISIBLE);
				noTwitterLayout.setVisibility(View.GONE);
				loadingDialog = new LoadingDialog(this);
				loadingDialog.show();
				this.loginToTwitter();
			}
			else { //user is not logged into twitter
				// Setup everything
				noTwitterLayout.setVisibility(View.VISIBLE);
				twitterLayout.setVisibility(View.GONE);
			}
		}
		else //we have a comment
		{
			// A comment extra always starts Twitter login, even if no twitterId is stored.
			hasComment = true;
			awaitingTwitterAuth = true;
			twitterLayout.setVisibility(View.VISIBLE);
			noTwitterLayout.setVisibility(View.GONE);
			loadingDialog = new LoadingDialog(this);
			loadingDialog.show();
			this.loginToTwitter();
		}
	}
	
	/**
	 * Starts Twitter OAuth login; the callback scheme must match the
	 * redirect this activity gets in onNewIntent.
	 */
	@SuppressLint("HandlerLeak")
	public void loginToTwitter(){
		//connect user's twitter account
		timelineHelper = TwitterHelper.getInstance();
		timelineHelper.setActivity(this, twitterHandler);
		timelineHelper.setCallback("oauth://t4jConnect");
		timelineHelper.setKeyAndSecret(getResources().getString(R.string.twitter_oauth_consumer_key), getResources().getString(R.string.twitter_oauth_consumer_secret));
		timelineHelper.doLogin();
	}

	/**
	 * Fills the comment list with timeline elements, dismisses the loading dialog and attaches the
	 * list listeners.
	 */
	public void fillTimeline(List<TimelineElement> timelineElements) {
		//Build the adapter with the timeline elements
		adapter = new TimelineAdapter(this);
		for (TimelineElement element : timelineElements)
			adapter.addElement(element);

		// This workflow is finished hence we can kill our refreshing dialog
		try {
			// Dismiss can throw if the window is already gone, so the error is caught and only
			// logged.
			if (loadingDialog != null && loadingDialog.isShowing())
				loadingDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}

		isLoading = false;

		//Fill the list
		if(commentList != null)
			commentList.setAdapter(adapter);
		// commentList is used without a null check from here on, though the adapter line above
		// checks it.
		if(restoreScroll){
			commentList.setSelection(scrollPosition);
			restoreScroll = false;
		}

		// Add a click listener to the list
		commentList.setOnItemClickListener(new CommentItemClickListener(this));
		// Add a scroll listener to the list
		commentList.setOnScrollListener(new CommentScrollListener(this));
		// Pull-down update task
		commentList.setOnUpdateTask(new CommentRefreshTask(this));
		// Special pull-up widget
		commentList.setOnPullUpUpdateTask(new CommentLoadMoreTask(this));
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		//Receive a new request from Twitter
		super.onNewIntent(intent);
		//retrieve registration code
		timelineHelper.dealWithTwitterResponse(intent);
		// Each OAuth redirect sets login as pending again, unless it carries a "denied" parameter.
		awaitingTwitterAuth = true;
		//check denied parameter
		if(intent.getData()!=null)
		{
			// != compares string references, not contents, so a "denied" value other than null
			// normally clears the flag.
			if(intent.getData().getQueryParameter("denied")!=null && intent.getData().getQueryParameter("denied")!="")
				awaitingTwitterAuth = false;
		}
	}
	
	@Override
    protected void onResume(){
		super.onResume();
		//Show the not connected layout if twitter authorization is not pending
		if(!awaitingTwitterAuth){
			twitterLayout.setVisibility(View.GONE);
			noTwitterLayout.setVisibility(View.VISIBLE);
			if (loadingDialog != null && loadingDialog.isShowing())
				loadingDialog.dismiss();
			timelineHelper = TwitterHelper.getInstance();
			timelineHelper.setActivity(this, twitterHandler);
			timelineHelper.setCallback("oauth://t4jConnect");
		}
    }
	
	public void showTwitterDialog() {
		//Shows the twitter dialog
		TweetDialogFragment tweetDialogFragment = new TweetDialogFragment();
		tweetDialogFragment.show(getSupportFragmentManager(), "twitter dialog");
	}
	
	public void openTwitter(View view){
		//Tries to instatiate the twitter user actions
		//Is the user connected to the internet?
		if(!connected){
			//no, shows a dialog
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			TextView titleTV = new TextView(this);
			titleTV.setText(R.string.alert_no_net_title);
			titleTV.setPadding(32, 32, 0, 32);
			titleTV.setGravity(Gravity.LEFT);
			titleTV.setTextColor(0xFF3E3E3E);
			titleTV.setTypeface(ApplicationSingleton.getApplication().getNormal(), Typeface.BOLD);
			titleTV.setTextSize(20);
			builder.setCustomTitle(titleTV);
			TextView messageTV = new TextView(this);
			messageTV.setText(R.string.alert_no_net);
			messageTV.setPadding(32, 0, 0, 32);
			messageTV.setTypeface(ApplicationSingleton.getApplication().getNormal());
			messageTV.setGravity(Gravity.LEFT);
			messageTV.setTextSize(16);
			builder.setView(messageTV)
					.setCancelable(false)
					.setPositiveButton(R.string.alert_dialog_ok,
							new DialogCancelListener(this));
			AlertDialog alert = builder.create();

			try {
				alert.show();
				// The title divider is a platform id that some versions lack; findViewById may
				// then return null, which the catch below absorbs.
				int titleDividerId = alert.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
				View titleDivider = alert.findViewById(titleDividerId);
				titleDivider.setBackgroundColor(Color.TRANSPARENT);
				Button okButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
				okButton.setAllCaps(true);
				okButton.setTextColor(0xFF2193F0);
			} catch (Exception e) {
	            e.printStackTrace();
			}
		}else {
			//Yes, the user is connected, proceed
			twitterLayout.setVisibility(View.VISIBLE);
			noTwitterLayout.setVisibility(View.GONE);
			// Get a reference for the placement of the list
			commentList = (PullToRefreshListView) findViewById(R.id.comment_list_id);
			//Launch the loading dialog and log the user in
			loadingDialog = new LoadingDialog(this);
			loadingDialog.show();
			this.loginToTwitter();
		}
	}
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
	}
	
	@Override
	public Intent getSupportParentActivityIntent() {
		//discriminate the caller and call the correct activity
	    if(caller != null){
	    	// The caller string picks the up target, matched ignoring case; unknown values use the
	    	// default parent.
	    	Intent buildIntent = null;
	    	//the ancestor is the character activiy
	    	if(caller.equalsIgnoreCase("character")){
	    		buildIntent = new Intent(this, CharacterItemActivity.class);
	    		buildIntent.putExtra("CHARACTER_ID", getIntent().getIntExtra("CHARACTER_ID", 0));
	    	}
	    	//the ancester is the video activity
	    	else if(caller.equalsIgnoreCase("video"))
	    		buildIntent = new Intent(this, VideoActivity.class);
	    	//the ancester is a picture activity
	    	else if(caller.equalsIgnoreCase("picture"))
	    		buildIntent = new Intent(this, FotoActivity.class);
	    	//the ancestor is the story activity
	    	else if(caller.equalsIgnoreCase("story")){
	    		buildIntent = new Intent(this, HistoryActivity.class);
	    		// STORY_ID, like CHARACTER_ID, is forwarded so the parent reopens the same item; 0
	    		// if absent.
	    		buildIntent.putExtra("STORY_ID", getIntent().getIntExtra("STORY_ID", 0));
	    	}
	    	//the ancestor is the main activity
	    	else if (caller.equalsIgnoreCase("main")){
	    		// For the main caller, up acts as back and null cancels the default up navigation.
	    		onBackPressed();
	    		return null;
	    	}
	    	//any other caller
	    	else
	    		buildIntent = super.getSupportParentActivityIntent();
	    	return buildIntent;
	    }
	    return super.getSupportParentActivityIntent();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		//load the menu
		menu.clear();
		getMenuInflater().inflate(R.menu.commenta_button, menu);
		optionsMenu = menu;
		String twitterId = preferences.getString("twitterId", null);
		// Item 0 of the inflated menu is the comment action; it is shown only when a non-empty
		// twitterId is stored.
		if (twitterId != null && !twitterId.equals("")) //show the comment action only if the user is logged into twitter
			menu.getItem(0).setVisible(true);
		else
			menu.getItem(0).setVisible(false);
		// Right after the hardware menu key was pressed the menu is not shown, once.
		return  !menuKeyPressed ? super.onPrepareOptionsMenu(menu): (menuKeyPressed = false);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		//proceed towards an action
		if (item.getItemId() == R.id.action_commenta){
			showTwitterDialog();
		}
		return super.onOptionsItemSelected(item);
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
		//manage pressing menu key
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			menuKeyPressed = true;
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
