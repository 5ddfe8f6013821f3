/*
 * Hosts the app's main screen: a navigation drawer whose rows pick which fragment fills the
 * content frame, plus push registration and "new content" badges. onCreate sets up the action bar
 * and drawer, waits for the server time, starts syncing for a logged-in user, opens the database
 * and calls selectMenuItem with the intent's "select" index. selectMenuItem rebuilds the drawer
 * and routes each index to showFragment, which shows a fragment by tag. For a logged-out user,
 * locked sections fall back to section 0 and a registration prompt. onResume handles the push
 * token, cached with the app version code, and rebuilds the drawer.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.adapters.NavigationAdapter;
import com.talnoria.braccialettirossi.mobileapp.adapters.NavigationItem;
import com.talnoria.braccialettirossi.mobileapp.facebook.FacebookManager;
import com.talnoria.braccialettirossi.mobileapp.fragments.AlbumFragment;
import com.talnoria.braccialettirossi.mobileapp.fragments.ContestFragment;
import com.talnoria.braccialettirossi.mobileapp.fragments.FanclubDispatcherFragment;
import com.talnoria.braccialettirossi.mobileapp.fragments.MyGroupFragment;
import com.talnoria.braccialettirossi.mobileapp.fragments.MyGroupCompleteFragment;
import com.talnoria.braccialettirossi.mobileapp.fragments.NotificationsFragment;
import com.talnoria.braccialettirossi.mobileapp.fragments.ProfileFragment;
import com.talnoria.braccialettirossi.mobileapp.fragments.QuizListFragment;
import com.talnoria.braccialettirossi.mobileapp.fragments.ScanFragment;
import com.talnoria.braccialettirossi.mobileapp.fragments.StoryListFragment;
import com.talnoria.braccialettirossi.mobileapp.fragments.SurveyFragment;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Notification;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Story;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.UserSession;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.AppStateChecker;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.GroupInviteService;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.NotificationLoader;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.QuizManager;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.SchedulerManager;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.StoryManager;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.SyncManager;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.UserManager;
import com.talnoria.helpers.database.DatabaseHelper;
import com.talnoria.helpers.logging.AppLogger;
import com.talnoria.helpers.rest.RestClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class NavigationContainerActivity extends BaseActivity{

    private static final String TAG = NavigationContainerActivity.class.getSimpleName();

    /**
     * Passed to RestClient in sendTokenToServer, so TokenHandler receives the result of the token
     * upload.
     */
    private Handler handler = new TokenHandler(this);
    private QuizManager quizManager;
    AppStateChecker session;

    /**
     * Sync intervals, compared with serverTime minus a stored timestamp, so they share that unit;
     * 24*3600 = 86400, one day if counted in seconds, and the friends interval is seven times
     * that.
     */
    private long profileSyncInterval = 24*3600;
    private long friendsSyncInterval = 7*24*3600;
    private long inviteSyncInterval = 24*3600;

    public List<Notification> entities;
    /**
     * Sent as STORY_ID with the comment screen when section 2 is selected.
     */
    public int storyId;

    GoogleCloudMessaging gcm;
    Context context;
    String regId;

    NavigationAdapter drawerAdapter;
    private DrawerLayout drawerLayout;
    ListView drawerList;
    /**
     * Set by onKeyDown when the hardware menu key toggles the drawer; onPrepareOptionsMenu reads
     * it once and resets it.
     */
    protected Boolean menuKeyPressed = false;
    private NavigationDrawerToggle drawerToggle;
    private FragmentTransaction fragmentTransaction;
    private FragmentManager fragmentManager;
    private SharedPreferences preferences;

    /**
     * Page number and size sent with every notification load in selectMenuItem; neither changes in
     * this class.
     */
    private int page = 1;
    private int pageSize = 20;
    String SENDER_ID = null;

    /**
     * Shared by selectMenuItem and showFragment: selectMenuItem nulls it, and showFragment sets it
     * to the fragment it is about to show.
     */
    private Fragment currentFragment = null;
    /**
     * Replaced with a new Bundle on every selection, so the identity checks in showFragment's
     * cases 7 and 8 can tell a bundle from this selection apart from one kept by an older
     * fragment.
     */
    Bundle fragmentArgs = new Bundle();

    /**
     * Starts at -1 until a section is selected; onOptionsItemSelected uses it to choose the
     * comment extras and the home behaviour.
     */
    int selectedItem = -1;

    public NavigationContainerActivity(){
        super();
    }

    @Override
    public void setContentView(int layoutResID) {

        super.setContentView(layoutResID);


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.navigation_container_layout);
        session = new AppStateChecker();
        quizManager = new QuizManager(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // The platform's own action bar title view is found by resource name. The lookup can give
        // no view, hence the null check before styling.
        TextView actionBarTitle = (TextView)findViewById(Resources.getSystem().getIdentifier("action_bar_title", "id", "android"));
        if(actionBarTitle != null){
            actionBarTitle.setTextColor(Color.WHITE);
            actionBarTitle.setTypeface(ApplicationSingleton.getApplication().getNormal());
        }

        // The platform home icon is shrunk and hidden when found, leaving only the drawer
        // indicator.
        ImageView homeImage = (ImageView) findViewById(Resources.getSystem().getIdentifier("home", "id", "android"));
        if(homeImage != null){
            homeImage.getLayoutParams().width=5;
            homeImage.setVisibility(View.GONE);
        }

        fragmentManager = getSupportFragmentManager();
        preferences = getSharedPreferences("navigation", MODE_PRIVATE);
        // Reset to true on every onCreate so the first showFragment of this instance stays off the
        // back stack; showFragment then sets it back to false.
        preferences.edit().putBoolean("first", true).apply();
        drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow,Gravity.START);
        // The drawer list must exist before the toggle and listener are attached; onPostCreate
        // later syncs the toggle's indicator.
        setupDrawerMenu();
        drawerToggle = new NavigationDrawerToggle(this,this, drawerLayout);
        drawerToggle.setDrawerIndicatorEnabled(true);
        drawerLayout.setDrawerListener(drawerToggle);

        // Block until the system time has been fetched
        if(serverTime == null){
            try {
                // Runs on the thread pool so it is not queued behind other serial AsyncTasks,
                // while get() holds the UI thread until it ends. An interruption or failure is
                // only printed.
                new SystemTimeTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }
        }

        SENDER_ID = getResources().getString(R.string.push_sender_id);

        context = this;

        // Session refresh, sync start and the timestamp checks apply only to a logged-in user.
        if(session.isLoggedIn()){
            session.refreshSession();

            SyncManager.getInstance(this).startSync();
            checkSyncTimestamps();
        }

        if(getIntent().getBooleanExtra("push",false)){
            // Opened from a push notification: the database is opened without the close step of
            // the other branch, and the scheduler gets the server time offset before its schedule
            // reloads. The section comes from "select", default 0.
            DatabaseHelper.initialize(getApplicationContext(), "BraccialettiRossi", getApplicationContext().getApplicationInfo().dataDir + "/databases/");
            DatabaseHelper.getInstance().open();

            SchedulerManager.getInstance(this).setTimeOffset(serverTime);
            SchedulerManager.getInstance(this).reloadSchedule(this);
            selectMenuItem(getIntent().getIntExtra("select", 0));
        }
        else{
            DatabaseHelper.initialize(getApplicationContext(), "BraccialettiRossi", getApplicationContext().getApplicationInfo().dataDir + "/databases/");

            // Any database left open is closed and released first, so open() starts from a fresh
            // connection.
            if(DatabaseHelper.getInstance().getDatabase()!= null) {
                if (DatabaseHelper.getInstance().getDatabase().isOpen()) {
                    DatabaseHelper.getInstance().getDatabase().close();
                    DatabaseHelper.getInstance().release();
                }
            }

            DatabaseHelper.getInstance().open();
            // Same "select" index as the push branch, read from the extras bundle, where a missing
            // key gives 0.
            int selection = getIntent().getExtras().getInt("select");

            selectMenuItem(selection);

            selectedItem = selection;
        }

        // Observers go on the scheduler's three parsers. onDestroy clears those parsers' observer
        // lists so they do not pile up across activity instances.
        SchedulerManager.getInstance(this).quizParser.addObserver(new QuizObserver(this));
        SchedulerManager.getInstance(this).surveyParser.addObserver(new SurveyObserver(this));
        SchedulerManager.getInstance(this).storyParser.addObserver(new StoryObserver(this));

        SharedPreferences forceUpdate = getSharedPreferences("forceUpdate", MODE_PRIVATE);
        // A stored "force" flag puts up the update dialog at every creation until something clears
        // it.
        if(forceUpdate.getBoolean("force",false)){
            showUpdateDialog();
        }

    }

    private void checkSyncTimestamps(){
        SharedPreferences sharedPref  = ApplicationSingleton.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
        // A stored 0 means that sync has never recorded a time.
        long profileTimestamp = sharedPref.getLong("updateProfileSyncTimestamp", 0);
        long fbFriendsTimestamp = sharedPref.getLong("fbFriendsSyncTimestamp", 0);
        long inviteTimestamp = sharedPref.getLong("userInviteSyncTimestamp", 0);

        if(serverTime == null){
            try {
                new SystemTimeTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }
        }

        // Profile sync needs a recorded time. For example, serverTime 200000 minus a stamp of
        // 100000 gives 100000 ≥ 86400, so it runs, while a stamp of 0 never triggers it here.
        if(profileTimestamp != 0){
            if(serverTime-profileTimestamp >= profileSyncInterval){
                fetchData(new ProfileSyncHandler(this, sharedPref));
            }
        }

        // Friends sync runs when a recorded time is a week or more old, or when the default
        // preferences hold no friends list under the Facebook id joined with friendsListKey. The
        // list check also covers a first run with stamp 0.
        if((fbFriendsTimestamp != 0 && serverTime-fbFriendsTimestamp >= friendsSyncInterval) || PreferenceManager.getDefaultSharedPreferences(this).getString(UserSession.getInstance().getFbId()+friendsListKey, null) == null){
            fetchData(new FriendsSyncHandler(this, sharedPref));
        }

        // No zero check here. A stamp of 0 gives serverTime - 0, so invitations are checked
        // whenever serverTime is at least 86400.
        if((serverTime-inviteTimestamp) >= inviteSyncInterval){
            UserManager userManager = new UserManager(this);

            int numberOfInvitations;
            numberOfInvitations = userManager.getNumberOfInvitations();

            // Invitations are sent only when the count is positive, with the handler given the
            // same preferences and manager.
            if(numberOfInvitations>0){
                userManager.sendInvitations(UserSession.getInstance().getFbId(), numberOfInvitations, new InviteSyncHandler(this, sharedPref, userManager));
            }
        }
    }

    /**
     * Builds a non-cancelable dialog with a custom bold title and message view, so the positive
     * button is its only way out.
     */
    private void showUpdateDialog(){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        TextView title = new TextView(this);
        title.setText(R.string.msg_aggiornamento_title);
        title.setPadding(32,32,0,32);
        title.setGravity(Gravity.LEFT);
        title.setTextColor(0xff3e3e3e);
        title.setTypeface(ApplicationSingleton.getApplication().getNormal(), Typeface.BOLD);
        title.setTextSize(20);

        dialogBuilder.setCustomTitle(title);

        TextView message = new TextView(this);
        message.setText(R.string.msg_aggiornamento);
        message.setPadding(32,0,0,32);
        message.setTypeface(ApplicationSingleton.getApplication().getNormal());
        message.setGravity(Gravity.LEFT);
        message.setTextSize(16);


        dialogBuilder.setView(message).setCancelable(false).setPositiveButton(R.string.msg_aggiornamento_button, new NavigationDialogListener(this));

        AlertDialog alert = dialogBuilder.create();
        // Styling happens after show(), since the divider and buttons are looked up on the shown
        // dialog. Any exception while styling is printed and the dialog stays up.
        try {
            alert.show();

            // The title divider is found by its platform resource name and made transparent.
            int dividerId = alert.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = alert.findViewById(dividerId);
            divider.setBackgroundColor(Color.TRANSPARENT);

            Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setAllCaps(true);
            positiveButton.setTextColor(0xff2193f0);

            Button negativeButton = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
            negativeButton.setAllCaps(true);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Tries the store app's market URI first; if no activity handles it, the same package opens
     * through the web store URL.
     */
    protected void openStorePage()
    {
        final String appPackageName = getPackageName();
        try
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        }
        catch (android.content.ActivityNotFoundException anfe)
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The push token is used only when Play Services is available. An empty regId, from no
        // stored id or an app version change, starts a background registration.
        if(checkPlayServices()){
            gcm = GoogleCloudMessaging.getInstance(this);
            regId = getRegistrationId(context);

            if(regId.isEmpty()){
                registerInBackground();
            }
        }
        else{
            AppLogger.log(TAG, "No valid Google Play Services APK found.");
        }

        // Rebuilt on every resume so locked or unlocked rows follow the current login state.
        setupDrawerMenu();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        SharedPreferences sharedPref  = getSharedPreferences("user", MODE_PRIVATE);

        boolean alreadyPublished = sharedPref.getBoolean("isOpengraph", false);

        // Acts only while no Open Graph story is recorded as published. Only request code 100
        // changes anything: a cancel stores allowOpengraph false, OK stores true, and other
        // results leave it as is.
        if((requestCode == 100 || requestCode == 64206) && !alreadyPublished){
            if(requestCode == 100 && resultCode == RESULT_CANCELED){
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putBoolean("allowOpengraph", false);
                editor.commit();
            }
            if(requestCode == 100 && resultCode == RESULT_OK){
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putBoolean("allowOpengraph", true);
                editor.commit();
            }
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        // Clears every observer on the three scheduler parsers, matching the three added in
        // onCreate.
        SchedulerManager.getInstance(this).quizParser.clearObservers();
        SchedulerManager.getInstance(this).storyParser.clearObservers();
        SchedulerManager.getInstance(this).surveyParser.clearObservers();

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Brings the drawer indicator in line with the drawer's state after the activity's state
        // is restored.
        drawerToggle.syncState();
    }

    /**
     * Rebuilds the adapter from two parallel resource arrays. The icon array is indexed by each
     * title's position, so it must be at least as long as the titles array.
     */
    private void setupDrawerMenu() {

        drawerAdapter = new NavigationAdapter(this);

        String[] menuItems = getResources().getStringArray(R.array.menu_items);
        String[] menuItemsImages = getResources().getStringArray(R.array.menu_items_icon);

        int i = 0;
        for(String menuItem : menuItems)
        {
            // Icons are looked up by drawable name; an unknown name gives resource id 0.
            NavigationItem navigationItem = createMenuItem(menuItem, getResources().getIdentifier(menuItemsImages[i], "drawable", getPackageName()));
            drawerAdapter.addItem(navigationItem);
            i++;
        }

        drawerList = (ListView)findViewById(R.id.drawer);

        // The list may be missing from the current layout; if so the new adapter is built but not
        // attached.
        if (drawerList != null)
        {
            drawerList.setAdapter(drawerAdapter);
            drawerList.setOnItemClickListener(new DrawerItemClickListener(this));
        }
    }

    /**
     * Titles are compared case-insensitively with five fixed Italian labels. For a logged-out user
     * a match is swapped for the section string and a locked icon: "Quiz" becomes quiz_fragment
     * with nav_quiz_locked. Any other title, or any logged-in user, keeps the title and icon
     * given.
     */
    public NavigationItem createMenuItem(String title, int imgResID)
    {
        NavigationItem item = new NavigationItem(title, imgResID);

        if(title.equalsIgnoreCase("quiz") && !session.isLoggedIn())
            item = new NavigationItem(getString(R.string.quiz_fragment), R.drawable.nav_quiz_locked);
        else if(title.equalsIgnoreCase("scan") && !session.isLoggedIn())
            item = new NavigationItem(getString(R.string.scan_fragment), R.drawable.nav_scan_locked);
        else if(title.equalsIgnoreCase("il mio gruppo") && !session.isLoggedIn())
            item = new NavigationItem(getString(R.string.gruppo_fragment), R.drawable.nav_gruppo_locked);
        else if(title.equalsIgnoreCase("notifiche") && !session.isLoggedIn())
            item = new NavigationItem(getString(R.string.notifiche_fragment), R.drawable.nav_notifiche_locked);
        else if(title.equalsIgnoreCase("fan club") && !session.isLoggedIn())
            item = new NavigationItem(getString(R.string.fanclub_fragment), R.drawable.nav_fanclub_locked);

        return item;
    }

    void selectMenuItem(int id){
        // Only a hint for the VM to collect garbage before fragments are swapped.
        System.gc();

        currentFragment = null;

        fragmentArgs = new Bundle();

        // The adapter is emptied and refilled by setupDrawerMenu, so the drawer reflects the
        // current login state on each selection.
        NavigationItem navigationItem = drawerAdapter.getItem(id);
        navigationItem.selected = false;
        drawerAdapter.notifyDataSetChanged();
        drawerAdapter.clear();

        setupDrawerMenu();

        switch (id) {
            case 0:
                showFragment(0, false);
                break;
            case 1:
                showFragment(1, false);

                // Visiting the album clears the "isNew" flag, which checkNewAlbum reads with a
                // default of true, so the album badge shows until the first visit.
                SharedPreferences albumPreferences  = getSharedPreferences("album", MODE_PRIVATE);
                SharedPreferences.Editor preferencesEditor = albumPreferences.edit();
                preferencesEditor.putBoolean("isNew", false);
                preferencesEditor.commit();

                break;
            case 2:
                showFragment(2, false);
                break;
            case 3:
                if(session.isLoggedIn()){
                    // The quiz badge is cleared before the list is shown.
                    updateMenuBadge(3, false);
                    showFragment(3, false);
                }
                else{
                    // Logged-out users see section 0 with the registration prompt instead of a
                    // locked section; cases 4, 7, 8 and 9 do the same.
                    showFragment(0, false);
                    showRegistrationPrompt();
                }
                break;
            case 4:
                if(session.isLoggedIn()){
                    showFragment(4, false);
                }
                else{
                    showFragment(0, false);
                    showRegistrationPrompt();
                }
                break;
            case 5:
                showFragment(5, false);
                updateMenuBadge(5, false);
                break;
            case 6:
                showFragment(6, false);
                break;
            case 7:

                if(session.isLoggedIn()){

                    // This case calls no showFragment. It only starts the group fetch for the
                    // current Facebook id, with GroupLoadHandler bound to this activity.
                    GroupInviteService groupService = new GroupInviteService();
                    groupService.fetchGroup(UserSession.getInstance().getFbId(), new GroupLoadHandler(this));
                }
                else{
                    showFragment(0, false);
                    showRegistrationPrompt();
                }

                break;
            case 8:
                if(session.isLoggedIn()){
                    // Clears the flag checkNewNotifications reads, so the notifications badge
                    // stays off once the section is opened.
                    SharedPreferences sharedPref = ApplicationSingleton.getApplication().getSharedPreferences("lastNotification", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putBoolean("newNotification", false);
                    editor.apply();

                    NotificationLoader notificationLoader = new NotificationLoader();
                    // Loads page 1 of 20 notifications for the current Facebook id, with
                    // NotificationLoadCallback bound to this activity; nothing is shown directly
                    // here.
                    notificationLoader.loadNotifications(UserSession.getInstance().getFbId(), page, pageSize, new NotificationLoadCallback(this));
                }
                else{
                    showFragment(0, false);
                    showRegistrationPrompt();
                }
                break;
            case 9:
                if(session.isLoggedIn()){
                    showFragment(9, false);
                }
                else{
                    showFragment(0, false);
                    showRegistrationPrompt();
                }
                break;
            default:
                break;
        }

        // When logged out, this runs only if some fragment was set. In the locked-section
        // fallback, showFragment(0) has set it, so the chosen id is checked and stored while the
        // title comes from entry 0.
        if(session.isLoggedIn() || currentFragment != null){
            drawerList.setItemChecked(id, true);
            selectedItem = id;
            if(session.isLoggedIn())
                getSupportActionBar().setTitle(getResources().getStringArray(R.array.menu_items)[id]);
            else
                getSupportActionBar().setTitle(getResources().getStringArray(R.array.menu_items)[0]);

            // The drawer closes only when a selection was recorded in the block above.
            drawerLayout.closeDrawer(drawerList);
        }
    }

    /**
     * Each case first looks for an existing fragment under its tag and reuses it. Only a new
     * instance gets the current fragmentArgs. An id outside 0–9 leaves currentFragment as it was
     * and the tag empty.
     */
    public void showFragment(int id, boolean groupComplete) {

        String tag = "";

        switch (id) {
            case 0:

                tag = "concorso";

                currentFragment = fragmentManager.findFragmentByTag("concorso");

                if(currentFragment == null){

                    currentFragment = new ContestFragment();
                    currentFragment.setArguments(fragmentArgs);
                    tag = "concorso";

                }

                break;
            case 1:

                tag = "album";

                currentFragment = fragmentManager.findFragmentByTag("album");

                if(currentFragment == null){
                    currentFragment = new AlbumFragment();
                    currentFragment.setArguments(fragmentArgs);
                    tag = "album";
                }


                break;
            case 2:

                tag = "storia";

                currentFragment = fragmentManager.findFragmentByTag("storia");

                if(currentFragment == null){
                    currentFragment = new StoryListFragment();
                    currentFragment.setArguments(fragmentArgs);
                    tag = "storia";

                }

                break;
            case 3:

                tag = "quiz";

                currentFragment = fragmentManager.findFragmentByTag("quiz");

                if(currentFragment == null){
                    currentFragment = new QuizListFragment();
                    currentFragment.setArguments(fragmentArgs);
                    tag = "quiz";

                }

                break;
            case 4:

                tag = "scan";

                currentFragment = fragmentManager.findFragmentByTag("scan");

                if(currentFragment == null){
                    currentFragment = new ScanFragment();
                    currentFragment.setArguments(fragmentArgs);
                    tag = "scan";
                }



                break;
            case 5:

                tag = "sondaggi";

                currentFragment = fragmentManager.findFragmentByTag("sondaggi");

                if(currentFragment == null){
                    currentFragment = new SurveyFragment();
                    currentFragment.setArguments(fragmentArgs);
                    tag = "sondaggi";
                }


                break;
            case 6:

                tag = "profilo";

                currentFragment = fragmentManager.findFragmentByTag("profilo");

                if(currentFragment == null){
                    currentFragment = new ProfileFragment();
                    currentFragment.setArguments(fragmentArgs);
                    tag = "profilo";
                }



                break;
            case 7:
                // groupComplete picks between two fragments with their own tags, "gruppoCompleto"
                // and "gruppo".
                if(groupComplete){
                    tag = "gruppoCompleto";

                    currentFragment = fragmentManager.findFragmentByTag("gruppoCompleto");

                    // A fragment kept from an earlier visit holds that visit's group: the group just fetched needs a new one.
                    if(currentFragment == null || currentFragment.getArguments() != fragmentArgs){
                        currentFragment = new MyGroupCompleteFragment();
                        currentFragment.setArguments(fragmentArgs);
                        tag = "gruppoCompleto";
                    }

                }
                else{
                    tag = "gruppo";

                    currentFragment = fragmentManager.findFragmentByTag("gruppo");

                    // Same identity rule as the complete-group branch: a kept fragment whose
                    // arguments are not this selection's bundle is replaced.
                    if(currentFragment == null || currentFragment.getArguments() != fragmentArgs){
                        currentFragment = new MyGroupFragment();
                        currentFragment.setArguments(fragmentArgs);
                        tag = "gruppo";
                    }
                }


                break;
            case 8:

                tag = "notifiche";

                currentFragment = fragmentManager.findFragmentByTag("notifiche");

                // A fragment kept from an earlier visit holds that visit's list: the page just loaded needs a new one.
                if(currentFragment == null || currentFragment.getArguments() != fragmentArgs){

                    currentFragment = new NotificationsFragment();
                    currentFragment.setArguments(fragmentArgs);
                    tag = "notifiche";
                }

                break;
            case 9:

                tag = "fanclub";

                currentFragment = fragmentManager.findFragmentByTag("fanclub");

                if(currentFragment == null){

                    currentFragment = new FanclubDispatcherFragment();
                    currentFragment.setArguments(fragmentArgs);

                }

                break;
            default:
                break;
        }

        fragmentTransaction = fragmentManager.beginTransaction();
        // Replacing, rather than adding, leaves only this fragment in the content frame,
        // registered under the tag used for later lookups.
        fragmentTransaction.replace(R.id.content_frame, currentFragment, tag);

        // Worked order: onCreate stores first=true, so the first call commits without a back-stack
        // entry and sets first=false. Every later call is added under currentFragment.toString(),
        // so Back returns to the previous section.
        if(!preferences.getBoolean("first", false)){
            fragmentTransaction.addToBackStack(currentFragment.toString());
        }
        else{
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("first", false);
            editor.apply();
        }
        fragmentTransaction.commit();
    }

    public void showRegistrationPrompt(){
        // After the info dialog, every badge check is rerun, so badges match the logged-out state.
        showInfoDialog(R.string.iscriviti_title, R.string.iscriviti_message);

        checkNewQuiz();
        checkNewSurvey();
        checkStoryOpenGraph();
        checkNewAlbum();
        checkNewNotifications();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared and re-inflated on every prepare, so the comment button never
        // doubles.
        menu.clear();
        getMenuInflater().inflate(R.menu.comment_button, menu);
        // After a menu-key press the flag is consumed and false is returned, so the drawer toggle
        // shows instead of the options menu.
        if (menuKeyPressed == false)
            return super.onPrepareOptionsMenu(menu);
        menuKeyPressed = false;
        return false;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Taps on the drawer indicator are handled by the toggle first and never reach the checks
        // below.
        if (drawerToggle.onOptionsItemSelected(item))
            return true;
        else {

            int selection = selectedItem;

            if (item.getItemId() == R.id.action_comment) {
                Intent commentIntent = new Intent(this, CommentActivity.class);
                // Only sections 0 and 2 add a CALLER extra; section 2 also passes the current
                // storyId. Other sections start the comment screen without extras.
                switch (selection) {
                    case 0:
                        commentIntent.putExtra("CALLER", "main");
                        break;
                    case 2:
                        commentIntent.putExtra("CALLER", "story");
                        commentIntent.putExtra("STORY_ID", storyId);
                }
                startActivity(commentIntent);
            }
            // From the survey section, the home button goes back to section 0.
            if (item.getItemId() == android.R.id.home && selection == 5) {
                selectMenuItem(0);
            }

            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event) {
        boolean ret;
        // The menu key toggles the drawer. ret takes the flag just set to true, so the key event
        // counts as handled.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            menuKeyPressed = true;
            if (!drawerLayout.isDrawerOpen(drawerList)) {
                drawerLayout.openDrawer(drawerList);
            } else {
                drawerLayout.closeDrawer(drawerList);
            }
            ret = menuKeyPressed;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    public void updateMenuBadge(int position, boolean isNew){
        // Posts to the UI thread, so callers on background threads can update badges.
        runOnUiThread(new MenuBadgeUpdater(this, position, isNew));
    }

    public void registerUser(View v){
        // The clicked view is passed with this activity to the callback run by fetchData.
        fetchData(new RegisterUserCallback(this, v));
    }

    public void publishOpenGraphStory(){
        try {

            // "isOpengraph" is set to false first and back to true only once a post is started, so
            // onActivityResult's check sees false while a post is not started.
            SharedPreferences sharedPref = getSharedPreferences("user", MODE_PRIVATE);

            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean("isOpengraph", false);
            editor.apply();

            // An unset allowOpengraph counts as permission to post.
            boolean shouldPost = sharedPref.getBoolean("allowOpengraph", true);

            if (shouldPost) {
                // The Graph path is joined from three string resources: graph path, app namespace
                // and launch action prefix.
                String method = getResources().getString(R.string.graphPath) + getResources().getString(R.string.appNameSpace) + getResources().getString(R.string.og_prefix_launch);
                String params = UserSession.getInstance().getOpengraphUrl() + getResources().getString(R.string.og_obj_url_app);
                String type = getResources().getString(R.string.og_prefix_app);
                FacebookManager.getInstance().postOpenGraphAction(this, method, params, type, new SilentOpenGraphCallback(this));

                editor = sharedPref.edit();
                // Stored right after the post call returns, not from the callback, so this flag
                // records that a post was started.
                editor.putBoolean("isOpengraph", true);
                editor.apply();
            }
        } catch (Exception e) {
            // Any failure while posting is only logged, and "isOpengraph" may stay false.
            AppLogger.log(getClass().getSimpleName(), "Errore durante la pubblicazione di un opengraph");
        }
    }

    final void checkStoryOpenGraph(){

        StoryManager storyManager = new StoryManager();
        SharedPreferences sharedPref = getSharedPreferences("SyncTime", MODE_PRIVATE);
        long syncTime =  sharedPref.getLong("time", 0);

        // The current story comes from the last stored sync time, 0 when none is saved.
        Story currentStory = storyManager.findStoryByTime(syncTime);

        if(currentStory != null){
            updateMenuBadge(2, true);

            if(session.isLoggedIn()){


                sharedPref = getSharedPreferences("StoryOpenGraph", MODE_PRIVATE);
                // One key per story. For story id 12 the key is "story12" with value "12", so each
                // story triggers at most one publish attempt, even when allowOpengraph is false.
                String storyPublished = sharedPref.getString("story"+String.valueOf(currentStory.getId()), null);

                if(storyPublished == null){
                    publishOpenGraphStory();

                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString("story"+String.valueOf(currentStory.getId()), String.valueOf(currentStory.getId()));
                    editor.commit();
                }
            }
        }
        else{
            // Same effect as updateMenuBadge(2, false).
            runOnUiThread(new MenuBadgeUpdater(this, 2, false));
        }
    }

    final void checkNewNotifications(){
        SharedPreferences sharedPref = ApplicationSingleton.getApplication().getSharedPreferences("lastNotification", MODE_PRIVATE);

        Boolean newNotificationAvailable = sharedPref.getBoolean("newNotification", false);

        // The notifications badge needs both the stored flag and a logged-in user.
        if(newNotificationAvailable && session.isLoggedIn())
            updateMenuBadge(8, true);
        else
            runOnUiThread(new MenuBadgeUpdater(this, 8, false));
    }

    final void checkNewQuiz(){
        SharedPreferences quizNotificationPrefs = getSharedPreferences("mainNotify", MODE_PRIVATE);

        boolean newQuizAvailable = quizNotificationPrefs.getBoolean("newQuiz", false);

        // The quiz badge needs the stored flag, at least one quiz and a logged-in user.
        if((newQuizAvailable && quizManager.hasQuizzes()) && session.isLoggedIn() )
            updateMenuBadge(3,true);
        else
            runOnUiThread(new MenuBadgeUpdater(this, 3, false));
    }

    final void checkNewSurvey(){
        SharedPreferences sharedPref = getSharedPreferences("mainNotify", MODE_PRIVATE);

        Boolean newSurveyAvailable = sharedPref.getBoolean("newSurvey", false);

        // Unlike quizzes and notifications, the survey badge ignores login state.
        if(newSurveyAvailable)
            updateMenuBadge(5, true);
        else
            runOnUiThread(new MenuBadgeUpdater(this, 5, false));
    }

    final void checkNewAlbum(){
        SharedPreferences sharedPref = getSharedPreferences("album", MODE_PRIVATE);

        // A default of true shows the album badge until selectMenuItem's case 1 has stored false.
        Boolean newAlbumAvailable = sharedPref.getBoolean("isNew", true);

        if(newAlbumAvailable)
            updateMenuBadge(1, true);
        else
            updateMenuBadge(1, false);
    }

    /**
     * The group section is new while a story is on and the group's watch for it was not sent yet
     * (the "watch"/"episode" mark MyGroupFragment keeps).
     */
    final void checkNewGroup(){
        long syncTime = getSharedPreferences("SyncTime", MODE_PRIVATE).getLong("time", 0);
        Story currentStory = new StoryManager().findStoryByTime(syncTime);
        int watchedStory = getSharedPreferences("watch", MODE_PRIVATE).getInt("episode", 0);

        // Example: a current story with id 5 and a stored episode of 4 turns the badge on; once
        // the episode is 5, or no story is current, it goes off. The default episode 0 turns it on
        // for any current story with a non-zero id.
        updateMenuBadge(7, session.isLoggedIn() && currentStory != null && currentStory.getId() != watchedStory);
    }

    private SharedPreferences getPushPreferences(Context context){
        // This preferences file holds the push registration id and the app version code it was
        // stored under.
        return getSharedPreferences("PushNotificationsActivity", Context.MODE_PRIVATE);
    }

    private String getRegistrationId(Context context){
        final SharedPreferences preferences = getPushPreferences(context);
        String registrationId = preferences.getString("registration_id", "");
        if(registrationId.isEmpty()){
            AppLogger.log(TAG, "Registration not found.");
            return "";
        }

        // Integer.MIN_VALUE as the default means a missing version never equals a real code. A
        // stored 7 against a current 8 returns "", which triggers a new registration.
        int registeredVersion = preferences.getInt("appVersion", Integer.MIN_VALUE);
        int currentVersion = getAppVersionCode(context);
        if(registeredVersion != currentVersion){
            AppLogger.log(TAG, "App version changed.");
            return "";
        }

        AppLogger.log(TAG, "Registration found.");

        return registrationId;
    }

    private int getAppVersionCode(Context context){
        // Stays 0 if the package lookup fails.
        int appVersion = 0;
        try{
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = info.versionCode;
        } catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        return appVersion;
    }

    private boolean checkPlayServices(){
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if(resultCode != ConnectionResult.SUCCESS){
            // A recoverable problem shows Google's error dialog with request code 2000. Otherwise
            // the activity finishes. Both paths return false, so no token work follows.
            if(GooglePlayServicesUtil.isUserRecoverableError(resultCode)){
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, 2000).show();
            }else{
                AppLogger.log(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }

        return true;
    }

    private void registerInBackground(){
        // RegistrationTask gets this activity and runs on AsyncTask's default executor.
        new RegistrationTask(this).execute(null, null, null);
    }

    /**
     * The body is empty with no super call, so the framework's default saving of view and fragment
     * state into outState does not happen for this activity.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    final void sendTokenToServer(){
        JSONObject payload = new JSONObject();

        // Sends regId as it was last assigned, with platform and the version name prefixed by
        // "Android".
        String token = regId;
        String os = "android";
        String version = "";

        try {
            version = "Android "+ApplicationSingleton.getApplication().getApplicationContext().getPackageManager().getPackageInfo(ApplicationSingleton.getApplication().getApplicationContext().getPackageName(),0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Falls back to "Android 0" when the version name can't be read.
            version = "Android 0";
        }

        try {
            payload.put("token", token);
            payload.put("os", os);
            payload.put("version", version);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The POST goes to the server path joined with the push token endpoint, with the API key
        // resource. TokenHandler, the handler RestClient was built with, gets the outcome.
        new RestClient(handler).execute("POST", ApplicationSingleton.getApplication().getString(R.string.serverPath)+ApplicationSingleton.getApplication().getString(R.string.pushSetToken), payload, false, getResources().getString(R.string.server_apy_key), null);
    }

    void storeRegistrationId(Context context, String id){
        final SharedPreferences preferences = getPushPreferences(context);
        // The id is saved with the current version code, so getRegistrationId keeps returning it
        // until the version code changes. commit() writes synchronously.
        int appVersion = getAppVersionCode(context);

        AppLogger.log(TAG, "Saving regId on app version "+ appVersion);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("registration_id", id);
        editor.putInt("appVersion", appVersion);
        editor.commit();

    }

}
