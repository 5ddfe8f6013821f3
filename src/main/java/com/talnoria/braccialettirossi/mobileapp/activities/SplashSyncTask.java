package com.talnoria.braccialettirossi.mobileapp.activities;

import android.content.Context;
import android.os.AsyncTask;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.helpers.archive.ArchiveUtils;
import com.talnoria.helpers.logging.AppLogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Brings the content from the CDN (cloudfrontPath) up to date before the schedule is read. The
 * CDN's version.json, {"contentVersion":"1.0.3","minAppVersion":"1.0.0"}, says whether this app
 * must be updated (prefs forceUpdate/force, the dialog of NavigationContainerActivity) and whether
 * the content is newer than the one last downloaded. New content, or a pending reset, downloads
 * the schedule file (R.string.scheduling) and the splash set (imageItem.tgz, extracted) into the
 * app's data folder and is read in full (refreshAndDownloadPrimary); otherwise the stored schedule
 * is applied again (refreshAndDownloadSecondary).
 */
class SplashSyncTask extends AsyncTask<String, Void, Boolean> {

	static final String VERSION_FILE = "version.json";
	static final String SPLASH_SET = "imageItem.tgz";

	final SplashScreenActivity activity;

	SplashSyncTask(SplashScreenActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		String cdn = params[0];
		String dataDir = activity.getApplicationInfo().dataDir + "/";
		File schedule = new File(dataDir + activity.getString(R.string.scheduling));
		File newVersion = new File(dataDir + VERSION_FILE + ".new");

		try {
			new File(dataDir).mkdirs();
			download(cdn + VERSION_FILE, newVersion.getPath());
			JSONObject remote = new JSONObject(activity.readFileToString(newVersion.getPath()));
			checkAppVersion(remote.getString("minAppVersion"));

			String local = activity.readFileToString(dataDir + VERSION_FILE);
			boolean newContent = activity.isResetPending() || local.isEmpty() || !schedule.exists()
					|| activity.isLessThan(version(new JSONObject(local).getString("contentVersion")),
							version(remote.getString("contentVersion")));
			if (!newContent) {
				return false;
			}

			download(cdn + activity.getString(R.string.scheduling), schedule.getPath());
			download(cdn + SPLASH_SET, dataDir + SPLASH_SET);
			ArchiveUtils.extract(new File(dataDir + SPLASH_SET), new File(dataDir));

			// The version is recorded only once all the content is in place.
			newVersion.renameTo(new File(dataDir + VERSION_FILE));
			activity.getSharedPreferences("toUpdatePreferences", Context.MODE_PRIVATE).edit().putBoolean("reset", false).commit();
			return true;
		} catch (IOException | JSONException | NumberFormatException e) {
			AppLogger.error("SplashSyncTask", "Sincronizzazione contenuti non riuscita: " + e);
			// Offline, content already downloaded is applied again; without any, the full read is
			// tried.
			return !schedule.exists();
		}
	}

	@Override
	protected void onPostExecute(Boolean newContent) {
		if (newContent) {
			activity.refreshAndDownloadPrimary();
		} else {
			activity.refreshAndDownloadSecondary();
		}
	}

	/**
	 * Sets the force-update flag when the installed version is lower than the one the CDN asks
	 * for; an unreadable version name leaves the flag as it is.
	 */
	private void checkAppVersion(String minAppVersion) {
		try {
			int[] installed = version(BaseActivity.androidVersion.replace("Android ", ""));
			boolean force = activity.isLessThan(installed, version(minAppVersion));
			activity.getSharedPreferences("forceUpdate", Context.MODE_PRIVATE).edit().putBoolean("force", force).commit();
		} catch (NumberFormatException e) {
			AppLogger.error("SplashSyncTask", "Versione dell'app non leggibile: " + BaseActivity.androidVersion);
		}
	}

	/**
	 * A version as the three parts isLessThan compares, missing parts as 0: "1.2" gives {1, 2, 0}.
	 */
	private int[] version(String text) {
		return Arrays.copyOf(activity.parseVersion(text), 3);
	}

	private void download(String url, String path) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(30000);
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException(url + ": HTTP " + connection.getResponseCode());
			}
			InputStream source = connection.getInputStream();
			activity.copyStreamToFile(path, source);
			source.close();
		} finally {
			connection.disconnect();
		}
	}
}
