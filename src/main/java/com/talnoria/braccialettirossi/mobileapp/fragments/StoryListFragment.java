package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.activities.HistoryActivity;
import com.talnoria.braccialettirossi.mobileapp.activities.NavigationContainerActivity;
import com.talnoria.braccialettirossi.mobileapp.adapters.EpisodeItem;
import com.talnoria.braccialettirossi.mobileapp.adapters.EpisodesAdapter;
import com.talnoria.braccialettirossi.mobileapp.model.database.StoryDao;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Story;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.StoryManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the episodes ("puntate") of the story that have started, marking those with new sections.
 * A tap opens the episode in HistoryActivity. The current episode is the one the comment menu of
 * the navigation refers to.
 */
public class StoryListFragment extends Fragment implements AdapterView.OnItemClickListener {

	private ListView storyList;

	/**
	 * The listed stories, in the order of the adapter rows.
	 */
	private List<Story> stories = new ArrayList<Story>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		storyList = new ListView(inflater.getContext());
		storyList.setOnItemClickListener(this);
		return storyList;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The sync time stands for "now", as for the current story
		long time = getActivity().getSharedPreferences("SyncTime", Context.MODE_PRIVATE).getLong("time", 0);

		// The comment menu of the navigation comments the current story (0: none)
		Story currentStory = new StoryManager().findStoryByTime(time);
		((NavigationContainerActivity) getActivity()).storyId = currentStory != null ? currentStory.getId() : 0;

		// Reloaded on every resume, so stories unlocked meanwhile and the new badges are up to date
		stories.clear();
		EpisodesAdapter adapter = new EpisodesAdapter(getActivity());

		for (Story story : new StoryDao().getAll()) {
			// Stories that have not started yet are not listed
			if (story.getUnlockTime() != null && story.getUnlockTime() <= time) {
				stories.add(story);
				adapter.add(new EpisodeItem(R.drawable.nav_storia, story.getTitle(), Boolean.TRUE.equals(story.getIsNew()) ? R.drawable.contenuto_new : null));
			}
		}

		storyList.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), HistoryActivity.class);
		intent.putExtra("STORY_ID", stories.get(position).getId());
		startActivity(intent);
	}
}
