/*
 * Handles taps on the album list by hiding the tapped row's new-item icon, clearing one boolean
 * flag in the fragment's shared preferences and opening the matching screen. Rows 0 and 1 both
 * open GalleryActivity and differ only in the preference key and the TYPE extra, "picture" or
 * "video". Row 2 clears "character" and opens CharacterActivity with no extra. Any other position
 * only hides the icon.
 */
package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.activities.CharacterActivity;
import com.talnoria.braccialettirossi.mobileapp.activities.GalleryActivity;

// click listener on the album list
class AlbumItemClickListener implements AdapterView.OnItemClickListener {
	/**
	 * Supplies the preferences and acts as the context that starts each activity.
	 */
	final AlbumFragment fragment;
	
	AlbumItemClickListener(AlbumFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		view.findViewById(R.id.album_new_item_icon).setVisibility(View.GONE);
		
		switch (position) {
		case 0:
			// commit() writes the flag synchronously, so the cleared flag is stored before the
			// gallery screen starts.
			SharedPreferences.Editor editor = fragment.preferences.edit();
            editor.putBoolean("picture",false);
            editor.commit();
            Intent albumpic = new Intent(fragment.getActivity(), GalleryActivity.class);
            albumpic.putExtra("TYPE","picture");
            fragment.startActivity(albumpic);
			break;
		case 1:
			SharedPreferences.Editor editorVid = fragment.preferences.edit();
            editorVid.putBoolean("video",false);
            editorVid.commit();
            Intent albumVid = new Intent(fragment.getActivity(), GalleryActivity.class);
            albumVid.putExtra("TYPE","video");
            fragment.startActivity(albumVid);
			break;
		case 2:
			SharedPreferences.Editor editorChar = fragment.preferences.edit();
            editorChar.putBoolean("character",false);
            editorChar.commit();
            Intent albumChar = new Intent(fragment.getActivity(), CharacterActivity.class);
            fragment.startActivity(albumChar);
			break;
		default:
			break;
		}
	}
}
