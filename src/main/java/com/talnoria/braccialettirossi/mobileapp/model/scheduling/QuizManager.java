/*
 * Keeps quiz state in a QuizDao and reacts to unlock notifications as an Observer. When an
 * observed model sends a ResourceEntry whose type contains "quiz", update records it as a new,
 * unanswered UnlockedResource the first time only. It then shows a popup, raises the "newQuiz"
 * flag and signals the optional handler. getQuizzes first copies the answered and correct quiz ids
 * stored as JSON arrays in the "user" preferences into the DAO, then returns all quizzes. The
 * popup path needs the Activity constructor, because update casts activity to BaseActivity.
 */
package com.talnoria.braccialettirossi.mobileapp.model.scheduling;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.activities.BaseActivity;
import com.talnoria.braccialettirossi.mobileapp.model.database.QuizDao;
import com.talnoria.braccialettirossi.mobileapp.model.database.UnlockedResourceDao;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Quiz;
import com.talnoria.braccialettirossi.mobileapp.model.entities.ResourceEntry;
import com.talnoria.braccialettirossi.mobileapp.model.entities.UnlockedResource;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Module that manage and store the information about quizzes.
 */
public class QuizManager extends BaseModel implements Observer {

	private QuizDao repository;
	private Activity activity;
	private Handler updateHandler;

	public QuizManager() {
		repository = new QuizDao();
	}

	public QuizManager(Activity activity) {
		this.activity = activity;
		repository = new QuizDao();
	}

	public void setHandler(Handler handler){
		this.updateHandler = handler;
	}
	
	public void clearHandler(){
		this.updateHandler = null;
	}
	
	public Activity getActivity(){
		return this.activity;
	}

	@Override
	public void update(Observable observable, Object data) {
		// The payload must be a ResourceEntry; any other type makes this cast throw.
		ResourceEntry entry = (ResourceEntry) data;
		if (entry.getType().contains("quiz")) {
			UnlockedResourceDao unlockedResourceRepository = new UnlockedResourceDao();
			UnlockedResource resource = new UnlockedResource();
			resource.setAnswered(false);
			resource.setCorrectAnswer(false);
			resource.setIsNew(true);
			resource.setResourceId(entry.getId());
			resource.setResourceType(entry.getType());
			resource.setShared_FB(false);
			resource.setShared_TW(false);
			List<UnlockedResource> resources = unlockedResourceRepository
					.getAllResources();
			// Stays true only while no stored record matches by id and case-insensitive type. A
			// match clears it and ends the scan.
			boolean missing = true;
			for (UnlockedResource item : resources) {
				if (resource.getResourceId() == item.getResourceId()
						&& resource.getResourceType().equalsIgnoreCase(item.getResourceType())) {
					missing = false;
					break;
				}
			}
			if(missing){
				unlockedResourceRepository.insertResource(resource);
			} else {
				// Already recorded resources return here, so the popup and flag appear only once
				// even though PointsManager dispatches the same media on every points update.
				return;
			}
			if (resource.getAnswered()) {
				return;
			}
			((BaseActivity) activity).showPopupAsync(R.drawable.notification, getActivity().getResources().getString(R.string.quiz_sbloccato));
			SharedPreferences notify = ApplicationSingleton.getApplication()
					.getSharedPreferences("mainNotify", Context.MODE_PRIVATE);
			SharedPreferences.Editor notifyEditor = notify.edit();
			// The flag is kept in the separate "mainNotify" preferences file.
			notifyEditor.putBoolean("newQuiz", true);
			notifyEditor.commit();
			// The handler is optional: it stays null until setHandler and becomes null again after
			// clearHandler.
			if(updateHandler != null) updateHandler.sendEmptyMessage(0);
		}
	}

	public Quiz parseQuiz(JSONObject jsonObject) {
		Quiz quiz = new Quiz();
		try {
			quiz.setId(jsonObject.getInt("id"));
			// The unlock time string is converted by the inherited parseDate.
			quiz.setUnlockTime(parseDate(jsonObject.getString("unlockTime")));
			quiz.setTimer(jsonObject.getInt("timer"));
			JSONArray answersArray = jsonObject.getJSONArray("answers");
			String answers[] = new String[answersArray.length()];
			for (int i = 0; i < answersArray.length(); i++)
				answers[i] = (String) answersArray.get(i);
			quiz.setAnswers(answers);
			quiz.setScore(jsonObject.getInt("score"));
			quiz.setQuestion(jsonObject.getString("question"));
			quiz.setCorrectAnswer(jsonObject.getInt("correctAnswer"));
			quiz.setBlocked(jsonObject.getBoolean("blocked"));
		} catch (JSONException e) {
			// On a missing or mistyped key, the fields set before it are kept, the rest keep their
			// defaults, and the partly filled quiz is still returned.
			e.printStackTrace();
		}

		return quiz;
	}

	public Quiz getQuiz(int id) {
		return repository.findById(id);
	}

	public void markQuizAnswered(int id) {
		repository.markAnswered(id);
	}

	public void markQuizCorrect(int id) {
		repository.markAnsweredCorrect(id);
	}

	public List<Quiz> getQuizzes() {
		loadSavedQuizzes();
		return repository.getAll();
	}

	private void loadSavedQuizzes() {
		try {
			SharedPreferences userPreferences = ApplicationSingleton
					.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
			// A missing key defaults to "[]", so no quiz is marked.
			String quizStringList = userPreferences.getString("quiz", "[]");

			JSONArray quizArray = new JSONArray(quizStringList);
			for (int i = 0; i < quizArray.length(); i++) {
				// Both arrays share one try, so malformed answered data also skips marking the
				// correct quizzes, and the error is silently dropped.
				markQuizAnswered(quizArray.getInt(i));
			}

			quizStringList = userPreferences.getString("correctQuiz", "[]");

			JSONArray correctQuizArray = new JSONArray(quizStringList);
			for (int i = 0; i < correctQuizArray.length(); i++) {
				markQuizCorrect(correctQuizArray.getInt(i));
			}

		} catch (JSONException e) {
		}
	}

	public boolean hasQuizzes() {
		return repository.hasUnanswered();
	}
}
