/*
 * Shows the user's group as six rows in a fixed order: leader, vice leader, ragazza, furbo, bello
 * and imprescindibile. A taken role gets a placeholder row and starts a lookup through
 * UserManager. RoleLookupHandler turns the reply into a row, and the role's own handler swaps it
 * in at the same index. Free roles get an invite row that opens the friends list when tapped. The
 * watch button is enabled only while a current story exists and its id differs from the one last
 * stored after a sent watch.
 */
package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.adapters.GroupItem;
import com.talnoria.braccialettirossi.mobileapp.adapters.MyGroupAdapter;
import com.talnoria.braccialettirossi.mobileapp.model.entities.MyGroup;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Story;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.UserSession;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.AppStateChecker;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.StoryManager;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.UserManager;

import java.util.HashMap;
import java.util.Map;

/**
 * This class displays the members of the user's group, one row per role, and
 * loads their names and pictures. Free roles show an invite row. It also lets
 * the user send a watch notification for the current story.
 * 
 */
public class MyGroupFragment extends Fragment {

	/**
	 * Maps a role label to the code sent as "RUOLO"; codes 1 to 5 equal the row indexes the role
	 * handlers insert at, and a text not in the map yields null.
	 */
	static final Map<String, Integer> roleCodes;

	static {
		Map<String, Integer> rcAux = new HashMap<String, Integer>(5);
		rcAux.put("Il Vice Leader", 1);
		rcAux.put("La Ragazza", 2);
		rcAux.put("Il Furbo", 3);
		rcAux.put("Il Bello", 4);
		rcAux.put("L'Imprescindibile", 5);
		roleCodes = rcAux;
	}

	/**
	 * Passed whole to the friends list when an invite row is tapped, and its group id is used for
	 * watch requests.
	 */
	MyGroup group;
	ListView groupList;

	SharedPreferences watchPreferences;

	/**
	 * Stays null when no story matches the stored sync time, and setWatchButtonState then shows
	 * the no-story text.
	 */
	Story currentStory = null;

	private UserManager userLoader;
	private AppStateChecker session;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		session = new AppStateChecker();
		
		// The title and options menu are only set up while the user is logged in.
		if (session.isLoggedIn()) {
			((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.gruppo_fragment));
			setHasOptionsMenu(true);
		}

		// Requires arguments to be set on the fragment, since getArguments is dereferenced
		// directly.
		group = getArguments().getParcelable("GRUPPO");
		// A user with no group yet gets an empty one led by him, so every role shows its invite row.
		if (group == null) group = new MyGroup(null, UserSession.getInstance().getFbId(), "", "", "", "", "", false);

		// Needs the activity, so it is created here rather than in a static or field initializer.
		userLoader = new UserManager(getActivity());
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
				
		super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (session.isLoggedIn())
			((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.gruppo_fragment));
		// The list is rebuilt on every resume, so every member lookup runs again; this depends on
		// groupList and watchPreferences, which onActivityCreated sets before the first resume.
		populateGroupList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		return inflater.inflate(R.layout.my_group_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		
		// Key "episode" holds the id of the story for which a watch was last sent, defaulting to 0
		// when none was.
		watchPreferences = getActivity().getSharedPreferences("watch", Context.MODE_PRIVATE);

		((TextView) getActivity().findViewById(R.id.txtLabel)).setTypeface(ApplicationSingleton.getApplication().getNormal());
		((TextView) getActivity().findViewById(R.id.puntata_text)).setTypeface(ApplicationSingleton.getApplication().getNormal());
		((TextView) getActivity().findViewById(R.id.punti_label)).setTypeface(ApplicationSingleton.getApplication().getNormal());

		// Gets the current story
		SharedPreferences timePreferences = getActivity().getSharedPreferences("SyncTime", Context.MODE_PRIVATE);
		// With no stored sync time the lookup uses 0, and the result may be null.
		currentStory = new StoryManager().findStoryByTime(timePreferences.getLong("time", 0));

		// Sets the activation state of the watch button
		Button watchButton = (Button) getActivity().findViewById(R.id.my_group_puntata_button);
		watchButton.setTypeface(ApplicationSingleton.getApplication().getNormal());
		// The button starts disabled; populateGroupList enables it when the current story differs
		// from the stored one.
		setWatchButtonState(false);
		watchButton.setOnClickListener(new WatchButtonListener(this));

		 groupList = (ListView) getActivity().findViewById(R.id.my_group_list);
	}

	public void populateGroupList() {

		// A fresh adapter on each call; the leader row added next is index 0, and each role below
		// takes the next index.
		final MyGroupAdapter listAdapter = new MyGroupAdapter(getActivity());

		// Insert the logged user
		listAdapter.add(new GroupItem("https://graph.facebook.com/" + UserSession.getInstance().getFbId() + "/picture?type=large", getString(R.string.group_role_leader), UserSession.getInstance().getName() + " " + UserSession.getInstance().getSurname(), R.drawable.icon_ruolo, null));
		
		// Insert vice leader
		if (group.getViceLeaderId().equalsIgnoreCase("")) {
			// An empty id marks a free role; equalsIgnoreCase("") matches only the empty string.
			listAdapter.add(createInviteRow(getString(R.string.group_role_viceleader)));
		}
		else {
			// The placeholder shows the raw id until the lookup reply arrives; the role handler
			// then removes this exact object and inserts the looked-up row at index 1.
			GroupItem viceLeader = new GroupItem(null, getString(R.string.group_role_viceleader), group.getViceLeaderId(), R.drawable.icon_ruolo, null);
			loadUserPicture(group.getViceLeaderId(), getString(R.string.group_role_viceleader), new ViceLeaderHandler(this, listAdapter, viceLeader));
			listAdapter.add(viceLeader);
		}
		
		// Insert ragazza
		if (group.getRagazzaId().equalsIgnoreCase("")) {
			listAdapter.add(createInviteRow(getString(R.string.group_role_ragazza)));
		}
		else {
			GroupItem ragazza = new GroupItem(null, getString(R.string.group_role_ragazza), group.getRagazzaId(), R.drawable.icon_ruolo, null);
			loadUserPicture(group.getRagazzaId(), getString(R.string.group_role_ragazza), new RagazzaHandler(this, listAdapter, ragazza));
			listAdapter.add(ragazza);
		}
		
		// Insert furbo
		if (group.getFurboId().equalsIgnoreCase("")) {
			listAdapter.add(createInviteRow(getString(R.string.group_role_furbo)));
		}
		else {
			GroupItem furbo = new GroupItem(null, getString(R.string.group_role_furbo), group.getFurboId(), R.drawable.icon_ruolo, null);
			loadUserPicture(group.getFurboId(), getString(R.string.group_role_furbo), new FurboHandler(this, listAdapter, furbo));
			listAdapter.add(furbo);
		}
		
		// Insert bello
		if (group.getBelloId().equalsIgnoreCase("")) {
			listAdapter.add(createInviteRow(getString(R.string.group_role_bello)));
		}
		else {
			GroupItem bello = new GroupItem(null, getString(R.string.group_role_bello), group.getBelloId(), R.drawable.icon_ruolo, null);
			loadUserPicture(group.getBelloId(), getString(R.string.group_role_bello), new BelloHandler(this, listAdapter, bello));
			listAdapter.add(bello);
		}
		
		// Insert imprescindibile
		if (group.getImprescindibileId().equalsIgnoreCase("")) {
			listAdapter.add(createInviteRow(getString(R.string.group_role_imprescindibile)));
		}
		else {
			GroupItem imprescindibile = new GroupItem(null, getString(R.string.group_role_imprescindibile), group.getImprescindibileId(), R.drawable.icon_ruolo, null);
			loadUserPicture(group.getImprescindibileId(), getString(R.string.group_role_imprescindibile), new ImprescindibileHandler(this, listAdapter, imprescindibile));
			listAdapter.add(imprescindibile);
		}

		// Enable or disable the watch button depending on whether the current
		// story
		// has been watched or not
		boolean activeStories = currentStory != null ? true : false;
		// For example, with 7 stored and a current story with id 7, the button stays disabled with
		// the already-sent text; with a current id of 8, it is enabled.
		int storyId = watchPreferences.getInt("episode", 0);

		// Without a current story the button keeps the disabled no-story state set in
		// onActivityCreated.
		if (activeStories) {
			if (currentStory.getId() == storyId) {
				setWatchButtonState(false);
			} else {
				setWatchButtonState(true);
			}
		}

		// Apply the adapted and populated list to the screen
		if (groupList != null) {
			groupList.setAdapter(listAdapter);
		}
		
		groupList.setOnItemClickListener(new RoleItemClickListener(this));
	}
	
	/**
	 * The non-null points value is what marks a row as an invite row for the click listener.
	 */
	GroupItem createInviteRow(String role) {
		// Both free roles and failed member lookups get this row, so either can be tapped to
		// invite a friend.
		return new GroupItem(null, role, getString(R.string.group_invita_label), R.drawable.icon_bracelet, "200");
	}

	private void loadUserPicture(String fbId, String role, Handler uiHandler) {
		// Two-step chain: UserManager replies to RoleLookupHandler, which builds the row and
		// forwards it as a what 0 message to the role handler given here.
		userLoader.getFriend(fbId, new RoleLookupHandler(this, role, uiHandler));
	}

	public void setWatchButtonState(boolean state) {
		// Looked up through the activity each time, so this can only run once the layout is
		// attached.
		Button watchButton = (Button) getActivity().findViewById(R.id.my_group_puntata_button);
		watchButton.setEnabled(state);

		if (state) {
			watchButton.setAlpha(1f);
			watchButton.setText(getString(R.string.group_puntata_btn));
		} else {
			// Disabled is shown dimmed at 0.6 alpha; enabled restores full opacity and the send
			// text.
			watchButton.setAlpha(0.6f);

			int storyId = watchPreferences.getInt("episode", 0);

			// When a story exists but was not sent yet, the text is left as it was.
			if (currentStory == null)
				watchButton.setText(getString(R.string.my_group_watch_button_no_story_text));
			else if (currentStory.getId() == storyId)
				watchButton.setText(getString(R.string.my_group_watch_button_already_send_text));
		}
	}
}
