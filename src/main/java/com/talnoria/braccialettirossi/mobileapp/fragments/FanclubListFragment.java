/*
 * Shows a user who has joined no fanclub a searchable list of fanclub locations that grows page by
 * page, and opens the subscription screen for a tapped row. onActivityCreated starts with an empty
 * query at page 1. FanclubPagingListener raises the page and FanclubSearchListener replaces the
 * query, and both then call loadFanclubs, whose FanclubListCallback appends each reply.
 * onCreateView must run first, because resetSearch clears the adapter that it creates.
 */
package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.activities.FanclubSubscribeActivity;
import com.talnoria.braccialettirossi.mobileapp.adapters.StripedArrayAdapter;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Fanclub;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.FanclubRepository;
import com.talnoria.braccialettirossi.mobileapp.utils.paging.PagingScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shown to a user who has joined no fanclub: a searchable, paged list of the fanclubs by place.
 * A tap opens the subscription of the chosen fanclub.
 */
public class FanclubListFragment extends Fragment implements AdapterView.OnItemClickListener {

	private PagingScrollListener scrollListener = new FanclubPagingListener(this);
	private SearchView.OnQueryTextListener queryListener = new FanclubSearchListener(this);

	/**
	 * Search text sent with every request: empty on the first load, then whatever text
	 * FanclubSearchListener last received.
	 */
	String query;
	/**
	 * One-based page of the next request; resetSearch sets it to 1, and FanclubPagingListener sets
	 * it to the page after the last one the list holds.
	 */
	int page;
	/**
	 * FanclubListCallback sets this false after an empty page, which stops FanclubPagingListener
	 * from asking for more.
	 */
	boolean hasMore;

	/** The loaded fanclubs, in the order of the list rows. */
	final List<Fanclub> fanclubs = new ArrayList<Fanclub>();
	/**
	 * Rows show only each fanclub's location string, and the two colour resources give the
	 * alternating row backgrounds.
	 */
	StripedArrayAdapter<String> fanclubsAdapter;

	/**
	 * Set each time the menu is prepared; FanclubSearchListener reads its window token to hide the
	 * keyboard.
	 */
	SearchView searchView;

	private FanclubRepository fanclubRepository = new FanclubRepository();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(inflater.getContext());
		layout.setOrientation(LinearLayout.VERTICAL);

		TextView infoText = new TextView(inflater.getContext());
		infoText.setText(R.string.leaderboard_fanclub_text);
		infoText.setTypeface(ApplicationSingleton.getApplication().getNormal());
		infoText.setPadding(32, 32, 32, 32);
		layout.addView(infoText);

		ListView fanclubsList = new ListView(inflater.getContext());
		this.fanclubsAdapter = new StripedArrayAdapter<String>(inflater.getContext(), R.color.alternate_row_odd_color, R.color.alternate_row_even_color, new ArrayList<String>());
		fanclubsList.setAdapter(this.fanclubsAdapter);
		fanclubsList.setOnScrollListener(scrollListener);
		fanclubsList.setOnItemClickListener(this);
		// A height of 0 with weight 1 makes the list take all the height left below the info text.
		layout.addView(fanclubsList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		return layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.fanclub_fragment));
		setHasOptionsMenu(true);

		// The query is emptied before resetSearch, so the first load asks for page 1 with no
		// filter.
		query = "";
		resetSearch();
		loadFanclubs();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// Erase any previous menu item
		menu.clear();

		// The search item with the search layout, as in the fanclub home
		MenuItem searchMenuItem = menu.add(0, 0, 0, R.string.app_name);
		searchMenuItem.setIcon(R.drawable.icon_lente).setActionView(R.layout.search_layout).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW | MenuItem.SHOW_AS_ACTION_IF_ROOM);

		this.searchView = (SearchView) searchMenuItem.getActionView();
		this.searchView.setOnQueryTextListener(queryListener);
		this.searchView.setIconifiedByDefault(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), FanclubSubscribeActivity.class);
		// The position is used directly as an index into fanclubs, which works because
		// FanclubListCallback appends to fanclubs and to the adapter in the same order.
		intent.putExtra("EXTRA_KEY_SELECTED_FANCLUB", fanclubs.get(position));
		startActivity(intent);
	}

	/**
	 * Starts the list again from page 1.
	 */
	final void resetSearch() {
		page = 1;
		hasMore = true;

		// Both lists are cleared together, so row positions keep matching fanclubs indexes.
		fanclubs.clear();
		fanclubsAdapter.clear();
	}

	/**
	 * Loads the fanclubs for the current query and page; FanclubListCallback receives them.
	 */
	final void loadFanclubs() {
		this.fanclubRepository.getFanclubs(this.query, this.page, new FanclubListCallback(FanclubListFragment.this));
	}
}
