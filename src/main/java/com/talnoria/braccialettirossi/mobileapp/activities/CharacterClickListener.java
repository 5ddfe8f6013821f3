package com.talnoria.braccialettirossi.mobileapp.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talnoria.braccialettirossi.mobileapp.model.entities.Chapter;

/**
 * Opens the tapped character in CharacterItemActivity and records it as seen ("isNew<id>" =
 * "<id>#false"). The list skips blocked chapters, so the row position counts unblocked chapters
 * only.
 */
class CharacterClickListener implements AdapterView.OnItemClickListener {

	final CharacterActivity activity;

	CharacterClickListener(CharacterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int row = 0;
		for (Chapter chapter : activity.characters) {
			if (chapter.getBlocked()) {
				continue;
			}
			if (row++ == position) {
				activity.prefs.edit()
						.putString("isNew" + String.valueOf(chapter.getId()), chapter.getId() + "#false")
						.apply();

				Intent intent = new Intent(activity, CharacterItemActivity.class);
				intent.putExtra("CHARACTER_ID", chapter.getId());
				activity.startActivity(intent);
				return;
			}
		}
	}
}
