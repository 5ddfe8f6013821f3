package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.model.entities.MyGroup;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Story;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.AppStateChecker;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.StoryManager;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.UserManager;

/**
 * This class displays the user's complete group: the picture and name of the
 * member of each role. It also lets the user send a watch notification for the
 * current story.
 * 
 */
public class MyGroupCompleteFragment extends Fragment {

	MyGroup group;

	SharedPreferences watchPrefs;

	Story currentStory = null;

	private UserManager userLoader;
	private AppStateChecker session;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		session = new AppStateChecker();

		if (session.isLoggedIn()) {
			((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.gruppo_fragment));
			setHasOptionsMenu(true);
		}

		// The navigation opens this fragment only for a completed group, passed under "GRUPPO".
		group = getArguments().getParcelable("GRUPPO");

		userLoader = new UserManager(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		if (session.isLoggedIn())
			((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.gruppo_fragment));

		// Enable the watch button if the current story has not been watched yet
		if (currentStory != null && currentStory.getId() != watchPrefs.getInt("episode", 0)) {
			setPuntataButtonEnabled(true);
		} else {
			setPuntataButtonEnabled(false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.my_group_complete_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		watchPrefs = getActivity().getSharedPreferences("watch", Context.MODE_PRIVATE);

		((TextView) getActivity().findViewById(R.id.txtLabel)).setTypeface(ApplicationSingleton.getApplication().getNormal());
		((TextView) getActivity().findViewById(R.id.puntata_text)).setTypeface(ApplicationSingleton.getApplication().getNormal());

		// Gets the current story
		SharedPreferences timePreferences = getActivity().getSharedPreferences("SyncTime", Context.MODE_PRIVATE);
		currentStory = new StoryManager().findStoryByTime(timePreferences.getLong("time", 0));

		// The watch button starts disabled; onResume enables it when the current story was not sent yet
		Button watchButton = (Button) getActivity().findViewById(R.id.my_group_puntata_button);
		watchButton.setTypeface(ApplicationSingleton.getApplication().getNormal());
		setPuntataButtonEnabled(false);
		watchButton.setOnClickListener(new GroupWatchClickListener(this));

		// Load the name and picture of each member
		userLoader.getFriend(group.getViceLeaderId(), new ViceLeaderProfileHandler(this, nameView(R.id.viceleader_name)));
		userLoader.getFriend(group.getRagazzaId(), new RagazzaProfileHandler(this, nameView(R.id.ragazza_name)));
		userLoader.getFriend(group.getFurboId(), new FurboProfileHandler(this, nameView(R.id.furbo_name)));
		userLoader.getFriend(group.getBelloId(), new BelloProfileHandler(this, nameView(R.id.bello_name)));
		userLoader.getFriend(group.getImprescindibileId(), new ImprescindibileProfileHandler(this, nameView(R.id.imprescindibile_name)));
	}

	private TextView nameView(int id) {
		TextView name = (TextView) getActivity().findViewById(id);
		name.setTypeface(ApplicationSingleton.getApplication().getNormal());
		return name;
	}

	/**
	 * When disabled, the button text tells whether there is no current story or it was already sent.
	 */
	public void setPuntataButtonEnabled(boolean enabled) {
		Button watchButton = (Button) getActivity().findViewById(R.id.my_group_puntata_button);
		watchButton.setEnabled(enabled);

		if (enabled) {
			watchButton.setAlpha(1f);
			watchButton.setText(getString(R.string.group_puntata_btn));
		} else {
			watchButton.setAlpha(0.6f);

			if (currentStory == null)
				watchButton.setText(getString(R.string.my_group_watch_button_no_story_text));
			else if (currentStory.getId() == watchPrefs.getInt("episode", 0))
				watchButton.setText(getString(R.string.my_group_watch_button_already_send_text));
		}
	}
}
