/*
 * Shows the prizes screen. It loads an image from the stored "opengraphUrl" base plus the urlPremi
 * resource, with premi_placeholder shown while loading and on error. The options menu holds a
 * rules button that closes this screen and opens the rules URL in a browser. A hardware menu-key
 * press sets menuPressed in onKeyDown. The next onPrepareOptionsMenu consumes that flag and
 * returns false, so the menu is not shown for that press.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.model.helpers.AppHelper;
import com.squareup.picasso.Picasso;

public class PremiActivity extends BaseActivity {
	
	/**
	 * One-shot flag set by onKeyDown. It suppresses a single menu preparation and is then reset to
	 * false.
	 */
	private Boolean menuPressed = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.premi_activity_layout);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false); 
		
		ImageView premiImage = (ImageView) findViewById(R.id.imgPremi);
		SharedPreferences preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
		// With no stored base, the image URL is just the urlPremi resource value.
		String urlString = preferences.getString("opengraphUrl", "") + getResources().getString(R.string.urlPremi);
		Picasso.with(this).load(Uri.parse(urlString))
			.placeholder(R.drawable.premi_placeholder).error(R.drawable.premi_placeholder)
				.into(premiImage);
			
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		menu.clear();
		getMenuInflater().inflate(R.menu.regolamento_button, menu);
		// Dopo la pressione del tasto menu il menu non viene mostrato
		if(!menuPressed){
			return super.onPrepareOptionsMenu(menu);
		}
		else{
			// Resetting the flag before returning means only this one preparation is skipped.
			menuPressed = false;
			return false;
		}
	}

	/**
	 * Performs a back press and returns null, so no parent intent is built for up navigation.
	 */
	@Override
	public Intent getSupportParentActivityIntent() {
		onBackPressed();
		return null;
	}

	@Override	
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.action_regolamento) {
			// finish() only marks the activity to close, so the rest of the method still runs. The
			// rules page opens, and this screen is no longer there when the user comes back.
			finish();
			SharedPreferences preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
			String urlString = preferences.getString("opengraphUrl", "") + getResources().getString(R.string.urlRegolamento);
			AppHelper.getInstance(this).trackUrl(urlString);
			try {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
				// Pins the intent to the named browser package when it is installed. If that
				// target cannot be started, the catch falls back to a plain ACTION_VIEW intent.
				if(isPackageInstalled("com.android.chrome")){
					i.setPackage("com.android.chrome");
					i.setClassName("com.android.chrome", "com.google.android.apps.chrome.Main");
				}
				startActivity(i);
			} catch (ActivityNotFoundException e) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
				startActivity(i);
			}

		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Reports a package as installed when PackageManager returns its info, and as not installed on
	 * NameNotFoundException.
	 */
	private boolean isPackageInstalled(String packagename) {
		PackageManager pm = getPackageManager();
		boolean app_installed;
		try
		{
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		}
		catch (NameNotFoundException e)
		{
			app_installed = false;
		}
		return app_installed ;
	}
	
	/**
	 * Consumes the menu key; the flag it sets makes the next onPrepareOptionsMenu return false.
	 */
	@Override
	public boolean onKeyDown(int key, KeyEvent event) {
		if (key == KeyEvent.KEYCODE_MENU) {
			menuPressed = true;
			return menuPressed;
		}
		return super.onKeyDown(key, event);          
	}

}
