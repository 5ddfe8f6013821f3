package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.model.entities.LeaderboardEntry;

/**
 * Holds the views of one leaderboard row (place, username, score and the group icon), stored as
 * the row's tag by the leaderboard adapters so a recycled row is bound without new lookups.
 */
class LeaderboardItemHolder {

	/** The adapter whose row this is. */
	final ArrayAdapter<LeaderboardEntry> adapter;
	final TextView placeView;
	final TextView usernameView;
	final TextView scoreView;
	final ImageView imageView;
	/** The position the row was inflated for; the image's tag carries the current one. */
	final int position;

	LeaderboardItemHolder(ArrayAdapter<LeaderboardEntry> adapter, TextView placeView, TextView usernameView, TextView scoreView, ImageView imageView, int position) {
		this.adapter = adapter;
		this.placeView = placeView;
		this.usernameView = usernameView;
		this.scoreView = scoreView;
		this.imageView = imageView;
		this.position = position;
	}
}
