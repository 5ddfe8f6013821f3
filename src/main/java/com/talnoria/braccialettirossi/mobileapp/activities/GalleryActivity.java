/*
 * Lists the galleries of one type that GalleryDao reports as unlocked, each row carrying a badge:
 * a "new" badge, a lock badge with the points needed, or none. onCreate reads the "TYPE" extra,
 * fetches the galleries once and calls loadGalleries, which builds the adapter. The private
 * "gallery" preferences can switch off a gallery's new badge. onResume refreshes the user's points
 * label each time the screen returns, but only for an enrolled session.
 */
package com.talnoria.braccialettirossi.mobileapp.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.adapters.GalleryAdapter;
import com.talnoria.braccialettirossi.mobileapp.adapters.GalleryRow;
import com.talnoria.braccialettirossi.mobileapp.model.database.GalleryDao;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Gallery;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.UserSession;
import com.talnoria.helpers.ui.LoadingDialog;

import java.util.Iterator;
import java.util.List;

public class GalleryActivity extends BaseActivity {
	private ListView galleryList;
	private TextView pointsView;
	/**
	 * Opened in onCreate before loadGalleries runs, and only read here; it supplies the
	 * per-gallery overrides of the new flag.
	 */
	SharedPreferences preferences;
	private GalleryDao galleryStore;
	/**
	 * Fetched once in onCreate; if it is null, loadGalleries sets an empty adapter.
	 */
	List<Gallery> items;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.gallery_activity_layout);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);

		// Getting intent extras
		final String type = getIntent().getStringExtra("TYPE");

		// Must be assigned before loadGalleries, which reads it once for every gallery.
		preferences = getSharedPreferences("gallery", MODE_PRIVATE);

		// Any type other than "video", in any letter case, gets the photo title.
		if (type.equalsIgnoreCase("video"))
			getSupportActionBar().setTitle(R.string.VideoActivity);
		else
			getSupportActionBar().setTitle(R.string.FotoActivity);

		this.galleryList = (ListView) findViewById(R.id.gallery_list);

		this.pointsView = (TextView) findViewById(R.id.gallery_points);
		this.pointsView.setTypeface(ApplicationSingleton.getApplication().getNormal());

		this.galleryStore=new GalleryDao();
		// Loaded before loadGalleries because that method only reads this field.
		this.items = this.galleryStore.getUnlockedGalleries(type);

		// Fill the gallery list
		this.loadGalleries();
	}

	@Override
	protected void onResume() {
		super.onResume();

		UserSession session = UserSession.getInstance();

		// The points label is updated only when getIscritto is true; otherwise it keeps whatever
		// text it already had.
		if (session.getIscritto()) {
			// Updating user points view
			this.pointsView.setText(String.valueOf(session.getPunti()));
		}
	}

	/**
	 * Fill the list with the galleries and their badges
	 */
	public void loadGalleries() {
		// The dialog is shown and dismissed within this same synchronous call.
		final LoadingDialog loadingDialog = new LoadingDialog(this);
		loadingDialog.show();

		GalleryAdapter adapter = new GalleryAdapter(this);
		Gallery gallery;
		int res;

		Boolean fresh;
		String stringValue;

		if (this.items != null) {
			for ( Iterator<Gallery> iterator = this.items.iterator(); iterator.hasNext(); ) {
				gallery = iterator.next();
				// Defaults to true, so a gallery with no stored entry keeps its own isNew flag.
				fresh = true;

				// retrieving sharedpreference
				stringValue = preferences.getString("isNew"+String.valueOf(gallery.getId()), null);

				// The stored value has the form "<id>#<flag>"; for example "12#false" splits into
				// "12" and "false", and Boolean.parseBoolean yields true only for "true" in any
				// case.
				if(stringValue != null) {
					// splittare la stringa in id galleria e stato dell'isNew
					String strId = stringValue.substring(0, stringValue.indexOf("#"));
					String strIsNew = stringValue.substring(stringValue.indexOf("#") + 1, stringValue.length());

					// recuperare i valori e confrontare l'id con quello della galleria
					int id = Integer.parseInt(strId);
					Boolean isNew = Boolean.parseBoolean(strIsNew);
					// An entry whose embedded id differs from the gallery id leaves fresh at true;
					// key "isNew12" holding "12#false" for gallery 12 gives false, so that gallery
					// loses its new badge.
					if(gallery.getId() == id)
						if(isNew)
							fresh = true;
						else
							fresh = false;
				}

				// Badges are checked in priority order: new first, then locked, then none. A
				// locked gallery that is also new and fresh shows only the new badge.
				if (gallery.getIsNew() && fresh) {
					res = R.drawable.contenuto_new;
					adapter.add(new GalleryRow(gallery.getThumbnail(), gallery.getTitle(), res, null));
				} else if (gallery.getBlocked()){
					// Galleria bloccata
					res = R.drawable.icon_bracelet;
					// For locked rows the title is replaced by the unlock text followed by the
					// points, and the badge goes in the fourth argument instead of the third.
					adapter.add(new GalleryRow(gallery.getThumbnail(),
							this.getResources().getString(R.string.sblocca_string) + " "
									+ gallery.getPointsToUnlock(), null,
							res));
				} else {
					// Nessuna coccarda
					adapter.add(new GalleryRow(gallery.getThumbnail(), gallery.getTitle(), null, null));
				}
			}
		}

		if(this.galleryList != null)
			this.galleryList.setAdapter(adapter);

		if(loadingDialog != null){
			loadingDialog.dismiss();
		}

		this.galleryList.setOnItemClickListener(new GalleryClickListener(this));
	}

	@Override
	public Intent getSupportParentActivityIntent() {
		// Up navigation acts like the back key, and returning null supplies no parent intent.
		this.onBackPressed();
		return null;
	}
}
