/*
 * Shows the user's fanclub: an info line with its location, the user's score, an unsubscribe
 * button and a paged, searchable subscriber list. Loading is driven by the shared fields query,
 * page and hasMore. This fragment, ScrollPagingListener and SearchQueryListener write these fields
 * before calling loadSubscribers, which sends them to the repository. A new query goes through
 * resetSearch first so the list restarts at page 1, while scrolling only raises the page. The
 * search box lives in the action bar and is rebuilt in onPrepareOptionsMenu.
 */
package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.activities.FanclubUnsubscribeActivity;
import com.talnoria.braccialettirossi.mobileapp.utils.paging.PagingScrollListener;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Fanclub;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.UserSession;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.FanclubRepository;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class FanclubHomeFragment extends Fragment {

	/**
	 * Exposes hasMore through hasMoreItems and raises page in onLoadPage before asking for more
	 * subscribers.
	 */
	private PagingScrollListener scrollListener = new ScrollPagingListener(this);
	private SearchView.OnQueryTextListener queryListener = new SearchQueryListener(this);
	/**
	 * Read from the repository in onCreateView and dereferenced there at once, so it relies on the
	 * dispatcher showing this fragment only when a fanclub exists.
	 */
	Fanclub fanclub;
	
	String query;
	/**
	 * Page number to request next; it starts at 1 after resetSearch and ScrollPagingListener sets
	 * it higher.
	 */
	int page;
	boolean hasMore;
	
	ListView subscribersList;
	NumberedStringAdapter subscribersAdapter;
	
	TextView noResultsText;
	
	boolean searchSubmitted = false;
	
	private FanclubRepository fanclubRepository = new FanclubRepository();
	
	SearchView searchView;
	private MenuItem searchMenuItem;
	
	/* 
	 * --------------------
	 * Inizializzazione GUI
	 * --------------------
	 */
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.fanclub_fragment));
        // Needed so onPrepareOptionsMenu runs and installs the search item.
        setHasOptionsMenu(true);
        
        query = "";
		// resetSearch clears the adapter, which onCreateView has already created because it runs
		// before onActivityCreated; then the first page of the unfiltered list is requested.
		resetSearch();
		loadSubscribers();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The score is read again on every resume, so a newer value appears when returning to this
		// screen.
		String scoreText = String.valueOf(UserSession.getInstance().getPunti());
		TextView scoreView = (TextView) getView().findViewById(R.id.score_text);
		scoreView.setTypeface(ApplicationSingleton.getApplication().getNormal());
		scoreView.setText(scoreText);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fanclub_home_fragment_layout, container, false);
		
		fanclub = fanclubRepository.getUserFanclub();
		
		TextView infoText = (TextView) layout.findViewById(R.id.fanclub_home_info_text);
		infoText.setText(Html.fromHtml(getString(R.string.fanclub_home_info, fanclub.getLocation())));
		infoText.setTypeface(ApplicationSingleton.getApplication().getNormal());
		
		Button unsubscribeButton = (Button) layout.findViewById(R.id.fanclub_unsubscribe_button);
		unsubscribeButton.setTypeface(ApplicationSingleton.getApplication().getNormal());
		unsubscribeButton.setOnClickListener(new UnsubscribeClickListener(this));
		
		this.subscribersList = (ListView) layout.findViewById(R.id.fanclub_subscribers_listview);
		this.subscribersAdapter = new NumberedStringAdapter(this, inflater.getContext(), R.color.alternate_row_even_color, R.color.alternate_row_odd_color, new ArrayList<String>());
		this.subscribersList.setAdapter(this.subscribersAdapter);

		this.subscribersList.setOnScrollListener(scrollListener);
		
		this.noResultsText = (TextView) layout.findViewById(R.id.fanclub_no_results_text);
		this.noResultsText.setTypeface(ApplicationSingleton.getApplication().getNormal());
		this.noResultsText.setVisibility(View.GONE);
		
		return layout;
	}
	
	
	/* 
	 * --------------------------
	 * Apertura pagina opzionale
	 * --------------------------
	 */
	
	final void openUnsubscribe(Fanclub fanclub) {
		// The fanclub travels as an intent extra under a fixed key, so the unsubscribe activity
		// has to read that same key.
		Intent intent = new Intent(getActivity(), FanclubUnsubscribeActivity.class);
		intent.putExtra("EXTRA_KEY_SELECTED_FANCLUB", fanclub);
		startActivity(intent);
	}
	
	
	/* 
	 * ---------------------
	 * Reset della ricerca
	 * ---------------------
	 */
	
	final void resetSearch() {
		// Restarting at page 1 with hasMore true and an empty adapter keeps the next load from
		// appending to the rows of a previous query.
		page = 1;
		hasMore = true;
		
		subscribersAdapter.clear();
	}
	
	
	/* 
	 * ---------
	 * ActionBar
	 * ---------
	 */
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		
		// Erase any previous menu item
		menu.clear();
		
		// Group, item id and order are all 0; the title is only used where the item is shown as
		// text.
		this.searchMenuItem = menu.add(0, 0, 0, R.string.app_name);
		
		// Set the search icon and associate the search layout
		this.searchMenuItem.setIcon(R.drawable.icon_lente).setActionView(R.layout.search_layout).setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW | MenuItem.SHOW_AS_ACTION_IF_ROOM);
		
		// Configure the SearchView
        this.searchView = (SearchView)this.searchMenuItem.getActionView();
        this.searchView.setOnQueryTextListener(queryListener);
        // Keeps the search field expanded, rather than collapsed to an icon, once the action view
        // is open.
        this.searchView.setIconifiedByDefault(false);
        
        // Imposta un'icona trasparente per la ActionBar
		((AppCompatActivity) getActivity()).getSupportActionBar().setIcon(new ColorDrawable(ContextCompat.getColor(getActivity(), android.R.color.transparent)));
        
		// Imposta la grafica della SearchView
		Resources resources = this.searchView.getContext().getResources();
        // System views inside the SearchView are looked up by resource name at run time, and the
        // plate's background is made transparent.
        int searchPlateId = resources.getIdentifier("android:id/search_plate", null, null);
        View searchPlate = this.searchView.findViewById(searchPlateId);
        searchPlate.setBackgroundColor(Color.TRANSPARENT);
        EditText searchText = (EditText) searchPlate.findViewById(searchPlate.getContext().getResources().getIdentifier("android:id/search_src_text", null, null));
        if (searchText != null) {
			searchText.setTextColor(Color.WHITE);
			searchText.setHintTextColor(Color.WHITE);
			searchText.setBackgroundResource(R.drawable.search_view_edit_text);
		}
        
        // Imposta l'icona di ricerca
        int searchIconId = this.getResources().getIdentifier("android:id/search_mag_icon", null, null);
        ImageView icon = (ImageView) this.searchView.findViewById(searchIconId);
		icon.setImageResource(R.drawable.icon_lente);
		
		// Imposta l'icona di reset per la ricerca
		try {
			// The clear-query button is a private SearchView field reached by reflection; if the
			// field is missing or not accessible, the exception is printed and the default icon
			// stays.
			Field field = SearchView.class.getDeclaredField("mCloseButton");
			field.setAccessible(true);
			ImageView resetIcon = (ImageView)field.get(this.searchView);
			resetIcon.setImageResource(R.drawable.icon_reset_search);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
	
	/* 
	 * ----------------
	 * Caricamento dei
	 * dati dei membri
	 * ----------------
	 */
	
	final void loadSubscribers() {
		// Sends the fanclub id with the current query and page; the results arrive at a
		// StringListCallback bound to this fragment.
		this.fanclubRepository.getSubscribers(this.fanclub.getId(), this.query, this.page, new StringListCallback(FanclubHomeFragment.this));
	}
}
