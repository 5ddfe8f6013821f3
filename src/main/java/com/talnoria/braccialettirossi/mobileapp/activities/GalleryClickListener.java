package com.talnoria.braccialettirossi.mobileapp.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talnoria.braccialettirossi.mobileapp.model.entities.Gallery;

/**
 * Opens the tapped gallery (one row per item, same order) in FotoActivity or VideoActivity and
 * records it as seen ("isNew<id>" = "<id>#false"), the value GalleryActivity reads for the badge.
 * A locked gallery only shows its unlock price, so tapping it opens nothing.
 */
class GalleryClickListener implements AdapterView.OnItemClickListener {

	final GalleryActivity activity;

	GalleryClickListener(GalleryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Gallery gallery = activity.items.get(position);
		if (gallery.getBlocked()) {
			return;
		}

		activity.preferences.edit()
				.putString("isNew" + String.valueOf(gallery.getId()), gallery.getId() + "#false")
				.apply();

		String type = activity.getIntent().getStringExtra("TYPE");
		Intent intent = new Intent(activity, type.equalsIgnoreCase("video") ? VideoActivity.class : FotoActivity.class);
		intent.putExtra("TYPE", type.equalsIgnoreCase("video") ? "video" : "picture");
		intent.putExtra("GALLERY_ID", gallery.getId());
		intent.putExtra("GALLERY_TITLE", gallery.getTitle());
		activity.startActivity(intent);
	}
}
