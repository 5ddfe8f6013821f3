/*
 * Builds the album list of three rows, photos, videos and characters, and badges a row as new only
 * when its content is available and its key in the private "album" preferences is not false.
 * onActivityCreated opens the preferences, creates both availability checkers and finds the list
 * view, then calls populateList, which needs all of them. The action bar title is set on create
 * and again on every resume.
 */
package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.adapters.AlbumAdapter;
import com.talnoria.braccialettirossi.mobileapp.adapters.AlbumItem;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.AchievementAdapter;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.CharacterAvailabilityService;

/**
 * Fragment which lists the album sections (photos, videos and characters),
 * marking the sections that have new content the user has not seen yet.
 * 
 */
public class AlbumFragment extends Fragment {

	private ListView albumList;

	private AchievementAdapter albumAvailability;
	private CharacterAvailabilityService characterAvailability;
	
	/**
	 * Holds one seen flag per album key; each is read with a default of true, so an album that was
	 * never marked counts as unseen.
	 */
	SharedPreferences preferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.album_fragment));
		
		// Registering for the options menu makes onPrepareOptionsMenu run, and there the menu is
		// cleared so this screen shows no items.
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.album_fragment));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		return inflater.inflate(R.layout.album_activity_layout, container, false);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {

		menu.clear();
		super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);

		preferences = getActivity().getSharedPreferences("album", Context.MODE_PRIVATE);
		
		// Create and initialize MVC objects
		albumAvailability = new AchievementAdapter();
		characterAvailability = new CharacterAvailabilityService();
		
		// Looked up through the activity, not the fragment's own view, so this relies on the
		// layout inflated in onCreateView already being in the activity's view hierarchy.
		albumList = (ListView) getActivity().findViewById(R.id.album_list);
		
		populateList();
	}

	public void populateList() {

		// Instantiate the list adapter
		final AlbumAdapter listAdapter = new AlbumAdapter(getActivity());

		// Get the states of the album items
		boolean picturesAlbumState = albumAvailability.isAvailable("picture");
		boolean videosAlbumState = albumAvailability.isAvailable("video");
		boolean charactersAlbumState = characterAvailability.isAvailable();
		
		// Check if the user has already seen any of the albums
		final boolean picturesAlbumIsNew = preferences.getBoolean("picture", true) ? picturesAlbumState : false;
		final boolean videosAlbumIsNew = preferences.getBoolean("video", true) ? videosAlbumState : false ;
		final boolean charactersAlbumIsNew = preferences.getBoolean("character", true) ? charactersAlbumState : false;

		// A non-null third argument is the badge drawable; null builds the same row without a
		// badge.
		AlbumItem pictures = picturesAlbumIsNew ? new AlbumItem(R.drawable.icon_foto, "Foto", R.drawable.contenuto_new) : new AlbumItem(R.drawable.icon_foto, "Foto", null);
		AlbumItem videos = videosAlbumIsNew ? new AlbumItem(R.drawable.icon_video, "Video", R.drawable.contenuto_new) : new AlbumItem(R.drawable.icon_video, "Video", null);
		AlbumItem characters = charactersAlbumIsNew ? new AlbumItem(R.drawable.icon_personaggi, "Personaggi", R.drawable.contenuto_new) : new AlbumItem(R.drawable.icon_personaggi, "Personaggi", null);

		// The add order sets the row positions: photos at 0, videos at 1, characters at 2.
		listAdapter.add(pictures);
		listAdapter.add(videos);
		listAdapter.add(characters);

		if (albumList != null)
			albumList.setAdapter(listAdapter);
		
		albumList.setOnItemClickListener(new AlbumItemClickListener(this));
	}
}
