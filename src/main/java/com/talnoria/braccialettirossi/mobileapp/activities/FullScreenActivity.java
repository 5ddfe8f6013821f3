/*
 * Opens media full screen, hiding the status bar and action bar, based on the "type" extra. For
 * "picture", it reloads the gallery's pictures and shows them in a pager starting at POSITION. For
 * "video", it hands the id in "url" to the YouTube app, or to a browser when no app handles it,
 * and finishes right away.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.WindowManager;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.adapters.FullscreenPagerAdapter;
import com.talnoria.braccialettirossi.mobileapp.model.database.MediaDao;
import com.talnoria.braccialettirossi.mobileapp.model.entities.MediaItem;
import com.talnoria.helpers.logging.AppLogger;

import java.util.List;

public class FullScreenActivity extends ActionBarActivity {

	private List<MediaItem> pictures;
	private FullscreenPagerAdapter adapter;
	private ViewPager pager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fullscreen_activity_layout);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getSupportActionBar().hide();

		String type = getIntent().getStringExtra("type");
		String url = getIntent().getStringExtra("url");		
		int galleryId = getIntent().getIntExtra("GALLERY_ID", 0);
		
		AppLogger.log("FullScreenUrl", url);

		// type must be present, since equalsIgnoreCase is called on it; a value other than picture
		// or video loads nothing and leaves the bare layout.
		if (type.equalsIgnoreCase("picture")) {
			// This repeats FotoActivity's query, with the same gallery and type, so the POSITION
			// sent from there indexes the same list here.
			pictures = new MediaDao().getMediaByGallery(galleryId, "picture");

			pager = (ViewPager) findViewById(R.id.foto_full_screen);
			adapter = new FullscreenPagerAdapter(this, pictures);
			pager.setAdapter(adapter);
			pager.setCurrentItem(getIntent().getIntExtra("POSITION", 0));
			
		} else if (type.equalsIgnoreCase("video")) {

			try {
				// url holds a video id here. With no app for the vnd.youtube scheme, startActivity
				// throws ActivityNotFoundException and the id is opened as a web watch page
				// instead. The finally block closes this activity in both cases.
				Uri uri = Uri.parse("vnd.youtube:" + url);

				Intent intent = new Intent(Intent.ACTION_VIEW, uri);

				startActivity(intent);

			} catch (ActivityNotFoundException anf) {
				Uri uri = Uri.parse("http://www.youtube.com/watch?v=" + url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);

			} finally {
				finish();
			}
		}

	}

	@Override
	// implementazione metodo ereditato da Activity per rispondere al back
	// button
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
