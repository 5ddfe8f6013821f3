/*
 * Shows the splash screen and starts the first sync. onCreate records when the splash appeared and
 * opens the app database. It then asks SplashManager for the splash image and an optional link for
 * any pending push, and draws them. Last, it starts SplashSyncTask and the periodic refresh
 * inherited from BaseActivity. linkFileName is set once in onCreate and handed to AppHelper on
 * every onResume. The remaining helpers parse dotted version strings, copy a stream into a file,
 * read a text file, and read the stored reset flag.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.model.database.BaseDao;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;
import com.talnoria.braccialettirossi.mobileapp.model.helpers.AppHelper;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.SplashManager;
import com.talnoria.helpers.database.DatabaseHelper;
import com.talnoria.helpers.logging.AppLogger;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.StringTokenizer;

public class SplashScreenActivity extends BaseActivity
{
	TextView syncLoadingText;
	SharedPreferences preferences;
	/**
	 * Last path segment of the splash link, or null when the splash has no link; while non-null,
	 * every onResume passes it to AppHelper.processLink.
	 */
	String linkFileName = null;

	@Override
	protected void onResume()
	{
		super.onResume();
		// syncLoadingText is bound in onCreate, which always runs before the first onResume, so it
		// is non-null here; the text is hidden each time the activity returns to the foreground.
		syncLoadingText.setVisibility(View.GONE);
		
		if(linkFileName != null) {
			AppHelper.getInstance(getApplicationContext()).processLink(linkFileName);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getSupportActionBar().hide();
		
		// Stores the current time in milliseconds under splashTime in the resume preferences;
		// apply writes it asynchronously.
		this.preferences = getSharedPreferences("resume", MODE_PRIVATE);
		Date splashTime = new Date();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("splashTime", splashTime.getTime());
		editor.apply();
		
		setContentView(R.layout.splash_screen_layout);
		
		// The database directory is databases/ in the app's own data folder, for example
		// /data/user/0/a.b/databases/; the database is opened before any splash data is loaded
		// below.
		DatabaseHelper.initialize(this.getApplicationContext(), "BraccialettiRossi", this.getApplicationContext().getApplicationInfo().dataDir + "/databases/");
		DatabaseHelper.getInstance().open();
		
        AppLogger.log("Versione DB", String.valueOf(DatabaseHelper.getInstance().getDatabase().getVersion()));
		
		SplashManager manager = new SplashManager();
		// loadSplash returns two elements, both cast to String: index 0 is the splash image file
		// path and index 1 is the public link.
		Object[] result = manager.loadSplash(serverTime);
		String splashImage = (String) result[0];
		String publicLink = (String) result[1];
		
		// A link that is null, empty or the literal text null counts as absent, and then the
		// button stays as the layout defines it.
		if(publicLink != null && !publicLink.equals("") && !publicLink.equals("null") && !publicLink.isEmpty()) {
			Button link = (Button) findViewById(R.id.btnLink);
			link.setVisibility(View.VISIBLE);
			link.setOnClickListener(new SplashLinkClickListener(this, publicLink));
			// Keeps only the text after the last slash, so a/b/c.pdf gives c.pdf; with no slash,
			// lastIndexOf returns -1 and the whole link is kept.
			linkFileName = publicLink.substring(publicLink.lastIndexOf('/') + 1);
		}
		
		syncLoadingText = (TextView) findViewById(R.id.splashscreen_sync_loading_text);
		syncLoadingText.setTypeface(ApplicationSingleton.getApplication().getLight());
		Picasso.with(this).load(new File(splashImage)).into((ImageView) findViewById(R.id.bannerImageView));
		
		// Sets first to true in the navigation preferences every time the splash is created.
		SharedPreferences navPrefs = getSharedPreferences("navigation", MODE_PRIVATE);
		SharedPreferences.Editor navEditor = navPrefs.edit();
		navEditor.putBoolean("first", true);
		navEditor.apply();
		
		super.resetSyncTime();
		
		startSync();
		super.startPeriodicRefresh();
	}
	
	/**
	 * Prepares BaseDao for syncing, then runs SplashSyncTask asynchronously with the
	 * cloudfrontPath string resource as its only argument.
	 */
	public void startSync() {
		AppLogger.log("SplashScreenActivity", "startSync");
		BaseDao.prepareSync();
		String serverUrl = getResources().getString(R.string.cloudfrontPath);
		(new SplashSyncTask(this)).execute(serverUrl);
	}
	
	public void refreshAndDownloadPrimary() {
		// Clears the server time that onCreate passed to SplashManager.loadSplash; SplashPrepareTask
		// sets it again before ScheduleReadTask reads it, as both run in turn on the serial executor.
		serverTime = null;
		
		new SplashPrepareTask(SplashScreenActivity.this).execute();
		new ScheduleReadTask(SplashScreenActivity.this).execute();
	}
	
	public void refreshAndDownloadSecondary() {
		serverTime = null;
		
		new SplashPrepareTask(SplashScreenActivity.this).execute();
		new ScheduleReloadTask(SplashScreenActivity.this).execute();
	}
	
	/**
	 * Strips spaces and square brackets, then parses each dot-separated piece, so "[1. 2.10]"
	 * gives {1, 2, 10}. StringTokenizer skips empty pieces, so "1..2" gives {1, 2}, and empty
	 * input gives an empty array. A non-numeric piece throws NumberFormatException.
	 */
	public int[] parseVersion(String s) {
		String space = s.replace(" ", "");
		String brackets = space.replace("[", "");
		String white = brackets.replace("]", "");
		StringTokenizer tokens = new StringTokenizer(white, ".");
		int[] version = new int[tokens.countTokens()];
		int counter = 0;

		while(tokens.hasMoreElements()) {
			String tmp = tokens.nextToken();
			version[counter] = Integer.parseInt(tmp);
			counter++;
		}
		return version;
	}
	
	//Metodo per copiare un inputstream in un file nel path.
	public void copyStreamToFile(String path, InputStream source) throws IOException
	{
		try
		{
		    // Copies in 4096-byte chunks until read returns -1. A failure is printed and passed on
		    // to the caller; source is not closed here.
		    FileOutputStream fos = new FileOutputStream(path);
		    byte[] buffer = new byte[4096];
		    int n = 0;
		    while (-1 != (n = source.read(buffer))) {
		      fos.write(buffer, 0, n);
		    }
		    fos.close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Returns every line followed by '\n', so a file lacking a final newline gains one. A missing
	 * or unreadable file returns "", the same result as an empty file.
	 */
	public String readFileToString(String path)
	{
		File file = new File(path);
		StringBuilder text = new StringBuilder();
	    try {
	        BufferedReader br = new BufferedReader(new FileReader(file));
	        String line;

	        while ((line = br.readLine()) != null) {
	            text.append(line);
	            text.append('\n');
	        }
	        br.close();
	    }
	    catch (FileNotFoundException e) {
	    	return "";
	    }
	    catch (IOException e) {
	    	return "";
	    }
	    
	    return text.toString();
	}
	
	final boolean isResetPending() {
		SharedPreferences prefs = getSharedPreferences("toUpdatePreferences", MODE_PRIVATE);
		
		// Defaults to true when reset was never stored, so a fresh install reports a pending
		// reset.
		return prefs.getBoolean("reset", true);
	}
}
