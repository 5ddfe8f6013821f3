/*
 * Shared base for the app's activity screens. onCreate registers a connectivity receiver, styles
 * the action bar, copies stored points into the user session, shows and then clears any pending
 * push message, starts a data load and creates the shared refresh pool. onStart/onStop pair the
 * tracking calls, and onResume reopens the database when needed. After the user comes back from
 * another app, onResume reloads data and may open the splash screen. Static fields such as
 * leftApp, connected, serverTime and the scheduler are shared by every screen. Helpers cover
 * dialogs, popups, Facebook login and friends, copying achievement state from the session, version
 * comparison and age tracking.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.errors.reporting.ErrorReporter;
import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.facebook.FacebookManager;
import com.talnoria.braccialettirossi.mobileapp.model.database.BaseDao;
import com.talnoria.braccialettirossi.mobileapp.model.entities.MediaItem;
import com.talnoria.braccialettirossi.mobileapp.model.entities.QrCode;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.UserSession;
import com.talnoria.braccialettirossi.mobileapp.model.helpers.AppHelper;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.AchievementAdapter;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.AchievementsRepository;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.AppStateChecker;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.PointsManager;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.QrcodeParser;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.QuizManager;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.SplashManager;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.UserManager;
import com.talnoria.helpers.database.DatabaseHelper;
import com.talnoria.helpers.logging.AppLogger;
import com.talnoria.helpers.tracking.AppTracker;
import com.talnoria.helpers.social.FacebookUserEntity;
import com.talnoria.helpers.social.TwitterHelper;
import com.google.gson.Gson;
import com.webtrekk.android.tracking.Webtrekk;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseActivity extends ActionBarActivity {

	/**
	 * Set in onUserLeaveHint when the top task belongs to another package; the next onResume uses
	 * it, and clears it, to decide whether to reload data and possibly show the splash screen.
	 */
	public static boolean leftApp = false;
	/**
	 * Set in onCreate to "Android " followed by this app package's versionName, not the OS
	 * version; it stays "Android 0" when the package info cannot be read.
	 */
	public static String androidVersion = "Android 0";
	/**
	 * The server time in epoch seconds (set by SyncCallback and SystemTimeTask, read by the
	 * scheduling as its time offset); volatile because background tasks set it while screens wait.
	 */
	public static volatile Long serverTime = null;

	/**
	 * The instance created here is replaced in onCreate before it is registered, and onDestroy
	 * unregisters whichever instance the field then holds.
	 */
	private ConnectivityReceiver receiver = new ConnectivityReceiver(this);
	/**
	 * Read in onStart; it starts true, so the no-network dialog appears only once something has
	 * set it to false.
	 */
	public static boolean connected = true;
	/**
	 * Static and created by the first onCreate, so every activity shares the pool that
	 * startPeriodicRefresh schedules on.
	 */
	private static ScheduledExecutorService scheduler;
	/**
	 * Handle of the current repeating refresh, kept so that startPeriodicRefresh can cancel it
	 * before scheduling again.
	 */
	private static ScheduledFuture<?> periodicRefresh;
	/**
	 * Period in seconds between RefreshTask runs, after the first run, which starts at once.
	 */
	private static int refreshPeriodSeconds = 120;

	public TwitterHelper twitterHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registration happens on each create and is paired with unregisterReceiver in onDestroy;
		// dropping either half would leave the two out of balance.
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		receiver = new ConnectivityReceiver(this);
		registerReceiver(receiver, filter);

		twitterHelper = TwitterHelper.getInstance();

		// Opaque ARGB colour (alpha ff) for the action bar background.
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xffe43834));
		// The action bar title view is looked up by its framework id; findViewById returns null if
		// the platform layout lacks it, and then it is left unstyled.
		int actionBarTitle = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
		TextView actionBarTitleView = (TextView) findViewById(actionBarTitle);
		if (actionBarTitleView != null) {
			actionBarTitleView.setTextColor(Color.WHITE);
			actionBarTitleView.setTypeface(ApplicationSingleton.getApplication().getNormal());
		}


		// Every created screen reloads the stored points into the session, so the session count
		// follows whatever PointsManager has saved.
		PointsManager pointsManager = new PointsManager(this);
		UserSession.getInstance().setPunti(pointsManager.getPoints());

		// A pending push message is recognised by its "type" key, but only its "text" is shown;
		// both keys are then removed so the next screen does not show it again.
		SharedPreferences prefs = getSharedPreferences("push", Context.MODE_PRIVATE);
		String popupType = prefs.getString("type", null);
		if (popupType != null) {
			int pushImg = R.drawable.notification;
			showPopupAsync(pushImg, prefs.getString("text", null));
			SharedPreferences.Editor editor = prefs.edit();
			editor.remove("text");
			editor.remove("type");
			editor.commit();
		}

		// Starts a fresh data load on every create; onResume starts another after a return from
		// another app.
		DataLoadTask loadTask = new DataLoadTask(this);
		loadTask.execute();

		AppTracker.getInstance(this).register(this);

		PackageInfo pi;
		try {
			pi = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			androidVersion = "Android " + pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			androidVersion = "Android 0";
			e.printStackTrace();
		}

		// Created only once, by the first onCreate, with three threads; startPeriodicRefresh needs
		// this to have run, or scheduler is still null.
		if (scheduler == null) {
			scheduler = Executors.newScheduledThreadPool(3);
		}

		dataModel = new AchievementsRepository(this);

		// The error reporter gets the Facebook id, email and username only when a user is logged
		// in.
		if (new AppStateChecker().isLoggedIn()) {
			ErrorReporter.setUserId(UserSession.getInstance().getFbId());
			ErrorReporter.setEmail(UserSession.getInstance().getEmail());
			ErrorReporter.setUsername(UserSession.getInstance().getUsername());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}

		AppTracker.getInstance(this).unregister(this);
	}

	@Override
	public void onStart() {
		super.onStart();

		// Builds the no-network dialog with the same custom title and message styling that
		// showInfoDialog uses.
		if (!connected) {
			AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);

			TextView title = new TextView(this);
			title.setText(R.string.alert_no_net_title);
			title.setPadding(32, 32, 0, 32);
			title.setGravity(Gravity.LEFT);
			title.setTextColor(0xff3E3E3E);
			title.setTypeface(ApplicationSingleton.getApplication().getNormal(), Typeface.BOLD);
			title.setTextSize(20f);
			builder.setCustomTitle(title);

			TextView msg = new TextView(this);
			msg.setText(R.string.alert_no_net);
			msg.setPadding(32, 0, 0, 32);
			msg.setTypeface(ApplicationSingleton.getApplication().getNormal());
			msg.setGravity(Gravity.LEFT);
			msg.setTextSize(16f);

			builder.setView(msg).setCancelable(false)
					.setPositiveButton(R.string.alert_no_net_button, new DialogCancelListener(this));

			AlertDialog alert = builder.create();
			// If the platform has no titleDivider view, the lookup returns null and the call
			// throws; the catch leaves the dialog shown but skips styling its button.
			try {
				alert.show();
				alert.findViewById(alert.getContext().getResources().getIdentifier("android:id/titleDivider", null, null))
						.setBackgroundColor(Color.TRANSPARENT);
				Button alertButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
				alertButton.setAllCaps(true);
				alertButton.setTextColor(0xff2193F0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Webtrekk.activityStart here pairs with activityStop in onStop, and AppHelper start pairs
		// with stop the same way.
		Webtrekk.activityStart(this);
		trackPage();

		AppHelper.getInstance(this).start();
	}

	/**
	 * Sends one page view named by the webtrekkContent string, together with six key/value
	 * parameters read from string resources; onStart calls it, so each start of a screen counts
	 * once.
	 */
	public void trackPage() {
		AppLogger.debug("trakkk", "trackPageWithWebtrekk " + this.toString());
		Map<String, String> additionalParams = new HashMap<String, String>();
		additionalParams.put(getString(R.string.webtrekkCg1), getString(R.string.webtrekkCg1String));
		additionalParams.put(getString(R.string.webtrekkCg2), getString(R.string.webtrekkCg2String));
		additionalParams.put(getString(R.string.webtrekkCg3), getString(R.string.webtrekkCg3String));

		additionalParams.put(getString(R.string.webtrekkCg4), getString(R.string.webtrekkCg4String));
		additionalParams.put(getString(R.string.webtrekkCg5), getString(R.string.webtrekkCg5String));
		additionalParams.put(getString(R.string.webtrekkCp2), getString(R.string.webtrekkCp2String));

		Webtrekk.trackPage(getString(R.string.webtrekkContent), additionalParams);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Webtrekk.activityStop(this);

		AppHelper.getInstance(this).stop();
	}

	AchievementsRepository dataModel;

	protected boolean isValidEmail(String email) {
		Pattern pattern = Pattern.compile(".+@.+\\.[a-z]+");
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}

	/**
	 * Inflates the in-app popup and shows it as a short toast near the top of the screen (y offset
	 * 25). The message is rendered as HTML; with no image the icon is hidden and the text gets
	 * 80-pixel top and bottom margins.
	 */
	void showPopup(final Integer pushImg, final String messaggio) {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.notification_in_app_popup
				, (ViewGroup) this.findViewById(R.id.notification_popup_layout));

		ImageView imageView = (ImageView) layout.findViewById(R.id.notification_poppu_icon);
		TextView textView = (TextView) layout.findViewById(R.id.notification_popup_title);
		textView.setText(Html.fromHtml(messaggio));
		textView.setTypeface(ApplicationSingleton.getApplication().getNormal());
		textView.setGravity(Gravity.CENTER);

		if (pushImg != null) {
			imageView.setImageResource(pushImg);
		} else {
			imageView.setVisibility(View.GONE);
			MarginLayoutParams margin = (MarginLayoutParams) textView.getLayoutParams();
			margin.setMargins(margin.leftMargin, 80, margin.rightMargin, 80);
			textView.setLayoutParams(margin);
		}

		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.TOP, 0, 25);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();

		AppLogger.info(BaseActivity.class.getSimpleName(), "showNotificationPopup: " + messaggio);
	}

	/**
	 * The image id is passed to PopupTask as text, so a null id arrives as the string "null".
	 */
	public void showPopupAsync(final Integer pushImg, final String messaggio) {
		AppLogger.info("new popup", messaggio);
		new PopupTask(this).execute(String.valueOf(pushImg), messaggio);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onUserLeaveHint() {
		super.onUserLeaveHint();

		ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTasks = mActivityManager.getRunningTasks(Integer.MAX_VALUE);
		for (int i = 0; i < runningTasks.size(); i++) {
			if (i == 1) {
				if (runningTasks.get(i).baseActivity.toShortString().indexOf(this.getPackageName()) > -1) {
					break;
				}
			}
		}

		// The check runs after the framework callback, when the task list already shows what
		// replaced this screen.
		leftApp = isAppInBackground();
	}

	// True when the top task belongs to another application
	private boolean isAppInBackground() {
		boolean isInBackground = false;
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);

		if (!runningTaskInfo.isEmpty()) {
			ComponentName topActivity = runningTaskInfo.get(0).topActivity;
			if (!topActivity.getPackageName().equals(getPackageName())) {
				isInBackground = true;
			}
		}

		return isInBackground;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The database is reopened under "BraccialettiRossi" in the app's databases folder when
		// the helper holds none, before anything else in onResume runs.
		if (BaseDao.dbHelper.getDatabase() == null) {
			DatabaseHelper.initialize(getApplicationContext(), "BraccialettiRossi",
					getApplicationContext().getApplicationInfo().dataDir + "/databases/");
			DatabaseHelper.getInstance().open();
		}

		// Activity toString starts with the class name, so screens whose names contain "Comment"
		// or "Premi" clear the flag and never reload or show the splash screen on return.
		if (toString().contains("Comment") || toString().contains("Premi")) {
			leftApp = false;
		}

		if (leftApp) {
			leftApp = false;
			DataLoadTask loadTask = new DataLoadTask(this);
			loadTask.execute();

			SplashManager splashManager = new SplashManager();
			// serverTime may still be null here if no time has been fetched yet; SplashManager
			// receives it as is.
			if (splashManager.shouldShowSplash(BaseActivity.serverTime)) {
				startActivity(new Intent(this, SplashScreenActivity.class));
			}
		}

		AppHelper.getInstance(this).trackScreen(this.getClass().getName());

		AppTracker.getInstance(this).resume(this);
	}

	/**
	 * Writes 0 to the "time" key in "SyncTime", then asks the server for its time; SyncCallback
	 * handles the reply.
	 */
	public void resetSyncTime() {
		SharedPreferences prefs = this.getSharedPreferences("SyncTime", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("time", 0);
		editor.apply();
		UserManager manager = new UserManager(this);
		manager.fetchSystemTime(new SyncCallback(this));
	}

	/**
	 * Starts a Facebook login; UserLoadCallback gets the result together with the caller's
	 * loginCallback.
	 */
	public void fetchData(final LoginCallback loginCallback) {
		FacebookManager.getInstance().login(this, new UserLoadCallback(this, loginCallback));
	}

	public void fetchFriends(final Handler handler) {
		FacebookManager.getInstance().fetchFriends(this, new FriendsLoadCallback(this, handler));
	}

	/**
	 * Sorts the caller's list in place, using a FacebookUserEntity as the comparator. Each
	 * friend's toString() is stored as a JSON array in the default preferences under the user's
	 * Facebook id plus friendsListKey; for example, id "123" gives the key "123friendsList".
	 */
	void saveFacebookFriends(final List<FacebookUserEntity> friendsList) {

		Collections.sort(friendsList, new FacebookUserEntity());
		List<String> listToSave = new ArrayList<String>();
		for (FacebookUserEntity friend : friendsList) {
			listToSave.add(friend.toString());
		}

		Gson gson = new Gson();
		String jsonFriends = gson.toJson(listToSave);

		final Context context = getApplicationContext();
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		settings.edit().putString(UserSession.getInstance().getFbId() + friendsListKey, jsonFriends).apply();
	}

	public static String friendsListKey = "friendsList";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SharedPreferences userpref = this.getSharedPreferences("user", Context.MODE_PRIVATE);
		boolean allowOpengraph = userpref.getBoolean("isOpengraph", false);

		// Results are forwarded to Facebook unless this is request 100 with Open Graph enabled
		if (requestCode != 100 || !allowOpengraph) {
			ApplicationSingleton.getApplication().getCallbackManager().onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Unlocks achievements first, then copies six arrays from the session into the local stores:
	 * Facebook and Twitter shares, answered and correct quizzes, QR codes and badges. A null or
	 * empty array is skipped.
	 */
	public void syncUserData() {

		new PointsManager(this).unlockAchievements();

		int[] condShares = UserSession.getInstance().getFbShares();
		int[] condTwShares = UserSession.getInstance().getTwShares();
		int[] condQuiz = UserSession.getInstance().getAnsweredQuestions();
		int[] condRightQuiz = UserSession.getInstance().getRightQuestions();
		int[] condQrCode = UserSession.getInstance().getQrCodes();
		int[] condBadges = UserSession.getInstance().getBadgeList();

		AchievementAdapter adapter = new AchievementAdapter();
		QrcodeParser qrCodeManager = new QrcodeParser();
		QuizManager quizManager = new QuizManager();
		AchievementsRepository dataSource = new AchievementsRepository(this);

		List<MediaItem> galleriesList = adapter.getMediaItems();
		List<QrCode> qrCodeList = qrCodeManager.getQrCodes();

		markShares(galleriesList, condShares, true);
		markShares(galleriesList, condTwShares, false);

		if (condQuiz != null && condQuiz.length > 0) {
			for (int i = 0; i < condQuiz.length; i++) {
				quizManager.markQuizAnswered(condQuiz[i]);
			}
		}

		if (condRightQuiz != null && condRightQuiz.length > 0) {
			for (int i = 0; i < condRightQuiz.length; i++) {
				quizManager.markQuizCorrect(condRightQuiz[i]);
			}
		}

		// A code is marked only when it appears in the parser's current list; the inner break
		// stops at the first match.
		if (condQrCode != null && condQrCode.length > 0) {
			for (int i = 0; i < condQrCode.length; i++) {
				for (QrCode qrCode : qrCodeList) {
					if (qrCode.getCode() == condQrCode[i]) {
						qrCodeManager.markQrCode(qrCode.getCode());
						break;
					}
				}
			}
		}

		if (condBadges != null && condBadges.length > 0) {
			for (int i = 0; i < condBadges.length; i++) {
				dataSource.markBadgeUnlocked(condBadges[i]);
			}
		}
	}

	/**
	 * For each id, finds the first media item with that id, reads its share flags, sets index 0
	 * for Facebook or index 1 for Twitter, and writes them back. The other flag keeps its value,
	 * and ids with no matching item are ignored.
	 */
	public void markShares(List<MediaItem> galleriesList, int[] condShares, boolean isFb) {

		AchievementAdapter adapter = new AchievementAdapter();

		if (condShares != null && condShares.length > 0) {
			for (int i = 0; i < condShares.length; i++) {
				for (MediaItem gItem : galleriesList) {
					if (gItem.getId().intValue() == condShares[i]) {
						Boolean[] sharestate = adapter.getShareFlags(gItem.getId().intValue(), gItem.getType());
						if (isFb) {
							sharestate[0] = true;
						} else {
							sharestate[1] = true;
						}
						adapter.setShareFlags(gItem.getId().intValue(), gItem.getType(), sharestate);
						break;
					}
				}
			}
		}
	}

	// Compares two three-part versions; true only when current is strictly lower than user
	public Boolean isLessThan(int[] current, int[] user) {
		// Parts are compared left to right, and the second and third are read only while the
		// earlier ones tie. For example, {1,2,3} against {1,3,0} ties on 1, then 2 < 3 gives true;
		// equal versions give false.
		if (current[0] > user[0]) {
			return false;
		} else if (current[0] == user[0]) {
			if (current[1] > user[1]) {
				return false;
			} else if (current[1] == user[1]) {
				if (current[2] > user[2]) {
					return false;
				} else if (current[2] == user[2]) {
					return false;
				} else {
					return true;
				}
			} else {
				return true;
			}
		} else {
			return true;
		}
	}

	/**
	 * Age is the difference in calendar years only, with month and day ignored. A null string
	 * records nothing, and an unparseable one is silently skipped.
	 */
	void recordAge(final String birthDateString, final String eventKey) {

		if (birthDateString != null) {
			Calendar birthDate = GregorianCalendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

			try {
				birthDate.setTime(sdf.parse(birthDateString));
				Calendar currentDate = Calendar.getInstance();
				int userAge = currentDate.get(Calendar.YEAR) - birthDate.get(Calendar.YEAR);
				AppHelper.getInstance(this.getApplicationContext()).recordAge(eventKey, userAge);
			} catch (ParseException e) {
			}

		}
	}

	/**
	 * Builds a dialog that cannot be cancelled, titled and worded from string resources; its
	 * single OK button uses DialogCancelListener.
	 */
	public void showInfoDialog(final int alertTitleId, final int alertMessageId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);

		TextView title = new TextView(this);
		title.setText(alertTitleId);
		title.setPadding(32, 32, 0, 32);
		title.setGravity(Gravity.LEFT);
		title.setTextColor(0xff3E3E3E);
		title.setTypeface(ApplicationSingleton.getApplication().getNormal(), Typeface.BOLD);
		title.setTextSize(20f);
		builder.setCustomTitle(title);

		TextView msg = new TextView(this);
		msg.setText(alertMessageId);
		msg.setPadding(32, 0, 0, 32);
		msg.setTypeface(ApplicationSingleton.getApplication().getNormal());
		msg.setGravity(Gravity.LEFT);
		msg.setTextSize(16f);

		builder.setView(msg).setCancelable(false)
				.setPositiveButton(R.string.alert_dialog_ok, new DialogCancelListener(this));

		AlertDialog alert = builder.create();
		try {
			alert.show();
			// The same titleDivider lookup as in onStart: a null view throws into the catch, which
			// leaves the button unstyled.
			alert.findViewById(alert.getContext().getResources().getIdentifier("android:id/titleDivider", null, null))
					.setBackgroundColor(Color.TRANSPARENT);
			Button alertButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
			alertButton.setAllCaps(true);
			alertButton.setTextColor(0xff2193F0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs RefreshTask at once, then every 120 seconds on the static pool; each call replaces the
	 * schedule of the previous one.
	 */
	public void startPeriodicRefresh() {
		// cancel(false) lets a refresh already running finish instead of interrupting it.
		if (periodicRefresh != null) {
			periodicRefresh.cancel(false);
		}
		// With scheduleAtFixedRate, if one RefreshTask run throws, the later runs are suppressed.
		periodicRefresh = scheduler.scheduleAtFixedRate(new RefreshTask(this), 0, refreshPeriodSeconds, TimeUnit.SECONDS);
	}


}
