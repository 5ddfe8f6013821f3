package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.model.entities.LeaderboardEntry;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.AppStateChecker;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.LeaderboardService;

import java.util.LinkedList;

/**
 * Fragment to manage the operations regarding the leaderboard.
 */
public class GeneralLeaderboardFragment extends Fragment{

	/** The leaderboard service. */
	LeaderboardService leaderboardService;
	/** The complete list of entries. */
	LinkedList<LeaderboardEntry> entries;
	/** The adapter to manage the view of the list of entries. */
	GeneralLeaderboardAdapter adapter;
	/** The list view. */
	ListView listView;
	/** The login status of the user. */
	private AppStateChecker loginStatus;
	/** The title of the screen. */
	private TextView titleText;
	/** The button to perform login or to let the user get go to his position inside the list. */
	Button positionButton;
	/** The last recorded place inside the ranking. */
	int lastPlace = 1;
	/** The first place to load when scrolling up. */
	int firstPlace = 1;
	/** The number of places to load above the list. */
	int placesAbove = 0;
	/** Boolean to state if more places up can be loaded. */
	boolean canLoadAbove = false;
	/** Boolean to state if more places down can be loaded. */
	boolean canLoadBelow = true;
	/** Boolean to state if user requested the login. */
	boolean loginRequested = false;
	/** The login click listener. */
	private View.OnClickListener loginClickListener = new GeneralLoginClickListener(this);
	/** The up key click listener. */
	View.OnClickListener upClickListener = new GeneralUpClickListener(this);
	/** The my position click listener. */
	View.OnClickListener myPositionClickListener = new GeneralMyPositionClickListener(this);
	/** The scrollListener of the list view. */
	AbsListView.OnScrollListener scrollListener = new GeneralLeaderboardScrollListener(this); 
	
	/* (non-Javadoc)
	 * @see android.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
    /* (non-Javadoc)
	 * @see android.app.Fragment#onResume()
	 */
	@Override
    public void onResume() {
    	super.onResume();
		// This reads the views and services set in onActivityCreated, which runs before onResume.
		updateButtons();
		
		// While a login is in progress, the list and paging state are kept as they are, so coming
		// back from the login screens does not reset the list.
		if(!loginRequested){
			// This resets paging to the top of the ranking. The new empty list, together with
			// canLoadBelow, lets the scroll listener load the first page on its first callback.
			canLoadBelow = true;
			lastPlace = 1;
			firstPlace = 1;
			// The adapter must be built over this same list, because the handlers change
			// fragment.entries in place and then call notifyDataSetChanged.
			entries = new LinkedList<LeaderboardEntry>();
			adapter = new GeneralLeaderboardAdapter(this, getActivity(), entries);
			listView.setAdapter(adapter);
			listView.setOnScrollListener(scrollListener);
		}
    }
    
    /* (non-Javadoc)
     * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.leaderboard_general_layout, container, false);
    }
	
	/* (non-Javadoc)
	 * @see android.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        leaderboardService = new LeaderboardService();
        loginStatus = new AppStateChecker();
        
        // The views are looked up in the view this fragment inflated: while the tabs swap, the
        // other tab's views, with the same ids, are still in the activity.
        titleText = (TextView) getView().findViewById(R.id.txtSecondText);
        titleText.setTypeface(ApplicationSingleton.getApplication().getNormal());
        positionButton = (Button) getView().findViewById(R.id.btnLeaderboard);
        positionButton.setTypeface(ApplicationSingleton.getApplication().getNormal());
        listView = (ListView) getView().findViewById(R.id.listLeaderboard);
        listView.setOnItemClickListener(new GeneralFriendItemClickListener(this));
    }
	
	/* (non-Javadoc)
	 * @see android.app.Fragment#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SharedPreferences prefs = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
		// Request code 100 stores the user's answer to the publish permission request: a cancel
		// stores false and OK stores true. Any other result leaves the preference as it was.
		if (requestCode == 100 && resultCode == Activity.RESULT_CANCELED) {
			SharedPreferences.Editor editor = prefs.edit();
	        editor.putBoolean("allowOpengraph", false);
	        editor.commit();
		} 
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			SharedPreferences.Editor editor = prefs.edit();
	        editor.putBoolean("allowOpengraph", true);
	        editor.commit();		       
		}		
    }
	
	/**
	 * The method to update the buttons.
	 */
	private void updateButtons() {
		// The title only ever changes to the third text and is never changed back here.
		if(leaderboardService.isInRanking()){
			titleText.setText(getString(R.string.leaderboard_third_text));
		}	
		// A user who is not logged in gets a login button. A logged-in user gets the "my position"
		// button, unless a login is still pending.
		if(!loginStatus.isLoggedIn()){
			positionButton.setText(getString(R.string.leaderboard_login));
			positionButton.setBackgroundResource(R.drawable.white_button);
			positionButton.setOnClickListener(loginClickListener);
		}else if(!loginRequested){
			positionButton.setText(getString(R.string.leaderboard_go_my_position));
			positionButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			positionButton.setGravity(Gravity.CENTER);
			positionButton.setBackgroundResource(R.drawable.white_button);
			positionButton.setOnClickListener(myPositionClickListener);
		}
	}
	
	/**
	 * Show the "not in ranking" dialog.
	 */
	final void showInfoDialog(){	
	    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());	
	    TextView titleView= new TextView(getActivity());
	    titleView.setText(R.string.leaderboard_dialog_title);
	    titleView.setPadding(32, 32, 0, 32);
	    titleView.setGravity(Gravity.LEFT);
	    titleView.setTextColor(0xFF3E3E3E);
	    titleView.setTypeface(ApplicationSingleton.getApplication().getNormal(), Typeface.BOLD);
	    titleView.setTextSize(20);
	    builder.setCustomTitle(titleView);
		
	    TextView messageView= new TextView(getActivity());
	    messageView.setText(R.string.leaderboard_dialog_body);
	    messageView.setPadding(32, 0, 0, 32);
	    messageView.setTypeface(ApplicationSingleton.getApplication().getNormal());
	    messageView.setGravity(Gravity.LEFT);
	    messageView.setTextSize(16);
	    builder.setView(messageView)
	    	.setCancelable(false)
	        .setPositiveButton(R.string.leaderboard_dialog_ok, new DialogCancelListener(this));
	    AlertDialog alert = builder.create();
	    // Showing and styling the dialog are done together, so any failure while styling is only
	    // logged and the dialog stays open.
	    try{
	    	alert.show();
	    	// The title divider is found by resource name because it has no public id. If it is
	    	// missing, findViewById returns null and the resulting exception is caught below.
	    	int divierId = alert.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
	    	View divider = alert.findViewById(divierId);
	    	divider.setBackgroundColor(android.graphics.Color.TRANSPARENT);
	    	Button button = alert.getButton(DialogInterface.BUTTON_POSITIVE);
	    	button.setAllCaps(true);
	    	button.setTextColor(0xFF2193F0);
	    }catch(Exception e){
	    	e.printStackTrace();
	    }
	}

	final void showServerError() {
		// The reply may come after the user left the screen.
		if (getActivity() == null)
			return;
		Toast.makeText(getActivity(), getString(R.string.server_error), Toast.LENGTH_SHORT).show();
	}
}
