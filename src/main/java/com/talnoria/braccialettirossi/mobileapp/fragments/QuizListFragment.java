/*
 * Lists the quizzes that QuizManager provides, shows the user's points when logged in, and opens a
 * quiz when a row is tapped. The answered state decides which activity opens: QuizArchivedActivity
 * for answered quizzes, QuizActivity for the others. A tap also records in SharedPreferences that
 * the quiz's badge has been viewed. onActivityCreated wires the list and creates both managers;
 * onResume uses all of them, so it depends on running after that setup. The adapter is built once
 * over quizItems, and each resume refills that same list in place and notifies the adapter.
 */
package com.talnoria.braccialettirossi.mobileapp.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.activities.QuizActivity;
import com.talnoria.braccialettirossi.mobileapp.activities.QuizArchivedActivity;
import com.talnoria.braccialettirossi.mobileapp.adapters.QuizListAdapter;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Quiz;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.AppStateChecker;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.PointsManager;
import com.talnoria.braccialettirossi.mobileapp.model.scheduling.QuizManager;

import java.util.ArrayList;
import java.util.List;

public class QuizListFragment extends Fragment implements AdapterView.OnItemClickListener {
    private AppStateChecker session;
    /**
     * This exact list instance is handed to QuizListAdapter, so it is only cleared and refilled,
     * never reassigned; a new list would not reach the adapter.
     */
    private List<Quiz> quizItems = new ArrayList<>();
    private ListView quizList;

    private QuizManager quizService;
    private PointsManager pointsService;

    private TextView pointsText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        session = new AppStateChecker();
        // The title and options menu are set only for logged-in users.
        if (session.isLoggedIn()) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.quiz_fragment));
            setHasOptionsMenu(true);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clears every menu item, so this fragment shows an empty options menu.
        menu.clear();
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (session.isLoggedIn()) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.quiz_fragment));

            // Points are refreshed only when logged in; otherwise the text view keeps whatever the
            // layout gives it.
            this.pointsText.setText(String.valueOf(this.pointsService.getPoints()));
            this.pointsText.setTypeface(ApplicationSingleton.getApplication().getNormal());
        }

        // Reloads the quizzes on every resume, so answered state changed in the quiz screens shows
        // up when the user returns.
        this.quizItems.clear();
        this.quizItems.addAll(this.quizService.getQuizzes());
        ((QuizListAdapter) this.quizList.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_quiz_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        this.pointsText = (TextView) getActivity().findViewById(R.id.activity_quiz_list_points);
        this.quizList = (ListView) getActivity().findViewById(R.id.activity_quiz_list_listview);

        // quizService, the list adapter and pointsService must all exist before onResume, which
        // uses each of them.
        this.quizService = new QuizManager(getActivity());
        this.quizList.setAdapter(new QuizListAdapter(this.quizItems));
        this.quizList.setOnItemClickListener(this);

        this.pointsService = new PointsManager(getActivity());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The item comes from the adapter by position, which matches quizItems because the adapter
        // is built on that list.
        Quiz clickedItem = (Quiz) this.quizList.getAdapter().getItem(position);

        // Mark quiz badge as seen if not yet
        this.markQuizBadgeViewed(clickedItem.getId());

        Intent quizIntent;
        // Answered quizzes open the archive with the id and order number; unanswered ones open
        // QuizActivity with the id only.
        if (clickedItem.getAnswered()) {
            quizIntent = new Intent(getActivity(), QuizArchivedActivity.class);
            quizIntent.putExtra("EXTRA_KEY_QUIZ_ID", clickedItem.getId());
            quizIntent.putExtra("EXTRA_KEY_QUIZ_NUMBER", clickedItem.getOrderNumber());
        } else {
            quizIntent = new Intent(getActivity(), QuizActivity.class);
            quizIntent.putExtra("EXTRA_KEY_QUIZ_ID", clickedItem.getId());
        }

        this.startActivity(quizIntent);
    }

    private void markQuizBadgeViewed(int quizId) {
        // The key is the prefix followed by the quiz id, for example id 7 gives
        // "SHARED_PREFS_KEY_PREFIX_NEW_BADGE_VIEWED7"; commit writes to disk synchronously on the
        // calling thread.
        final String sharedPrefsKey = "SHARED_PREFS_KEY_PREFIX_NEW_BADGE_VIEWED" + quizId;
        this.getActivity()
                .getSharedPreferences("SHARED_PREFS_FILENAME_NEW_BADGE", Context.MODE_PRIVATE)
                .edit()
                .putBoolean(sharedPrefsKey, true)
                .commit();
    }
}
