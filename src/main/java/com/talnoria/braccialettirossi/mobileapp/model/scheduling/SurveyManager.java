/*
 * As an Observer it records newly unlocked survey resources, shows a popup on the host activity,
 * sets the shared "newSurvey" flag and signals an optional Handler. It also parses survey JSON,
 * reads surveys from the repository, posts a chosen answer to the server and loads answer
 * percentages asynchronously. sendAnswer clears the flag that update sets. Both update and
 * sendAnswer reach through the activity, so they need the constructor that takes one.
 */
package com.talnoria.braccialettirossi.mobileapp.model.scheduling;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.activities.BaseActivity;
import com.talnoria.braccialettirossi.mobileapp.model.database.SurveyRepository;
import com.talnoria.braccialettirossi.mobileapp.model.database.UnlockedResourceDao;
import com.talnoria.braccialettirossi.mobileapp.model.entities.ResourceEntry;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Survey;
import com.talnoria.braccialettirossi.mobileapp.model.entities.SurveyAnswer;
import com.talnoria.braccialettirossi.mobileapp.model.entities.UnlockedResource;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;
import com.talnoria.helpers.rest.RestClient;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyManager extends BaseModel implements Observer {

    private SurveyRepository repository;
    /**
     * Host activity, left null by the no-argument constructor. update casts it to BaseActivity for
     * the popup, and sendAnswer reads resources from it.
     */
    private Activity activity;
    private Handler handler;

    public SurveyManager() {
        repository = new SurveyRepository();
    }

    public SurveyManager(Activity parent) {
        activity = parent;
        repository = new SurveyRepository();
    }

    public void setHandler(Handler h) {
        handler = h;
    }

    public void clearHandler() {
        this.handler = null;
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public void update(Observable observable, Object data) {
        // data must be a ResourceEntry. Any type containing "survey" qualifies, and a stored
        // resource with the same id and type, ignoring case, means the unlock was already seen, so
        // nothing happens.
        ResourceEntry resource = (ResourceEntry) data;
        if (resource.getType().contains("survey")) {
            UnlockedResourceDao dataSource = new UnlockedResourceDao();
            UnlockedResource newResource = new UnlockedResource();
            newResource.setAnswered(false);
            newResource.setCorrectAnswer(false);
            newResource.setIsNew(true);
            newResource.setResourceId(resource.getId());
            newResource.setResourceType(resource.getType());
            newResource.setShared_FB(false);
            newResource.setShared_TW(false);
            // A new unlock starts with answer id 0 alongside answered set to false.
            newResource.setSurveyAnswerId(0);
            List<UnlockedResource> myResources = dataSource.getAllResources();
            Boolean missing = true;
            for (UnlockedResource us : myResources) {
                if (newResource.getResourceId() == us.getResourceId() && newResource.getResourceType().equalsIgnoreCase(us.getResourceType())) {
                    missing = false;
                    break;
                }
            }
            if (missing) {
                dataSource.insertResource(newResource);
                ((BaseActivity) activity).showPopupAsync(R.drawable.notification, getActivity().getResources().getString(R.string.survey_sbloccato));

                // The "newSurvey" flag in the "mainNotify" preferences is committed synchronously;
                // sendAnswer sets it back to false.
                SharedPreferences.Editor editor = ApplicationSingleton.getApplication().getSharedPreferences("mainNotify", Context.MODE_PRIVATE).edit();
                editor.putBoolean("newSurvey", true);
                editor.commit();
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }
            }
        }
    }

    public Survey parseSurvey(JSONObject jsonResponse) {

        // A JSONException stops parsing where it occurs: answers already read stay in the survey,
        // and later fields such as question and blocked are left unset. The error is printed, not
        // thrown.
        Survey newSurvey = new Survey();

        try {
            newSurvey.setId(jsonResponse.getInt("id"));
            newSurvey.setUnlockTime(parseDate(jsonResponse.getString("unlockTime")));
            JSONArray jsonAnswer = jsonResponse.getJSONArray("answers");
            for (int i = 0; i < jsonAnswer.length(); i++) {
                JSONObject jsonA = jsonAnswer.getJSONObject(i);
                SurveyAnswer answer = new SurveyAnswer();
                answer.setId(jsonA.getInt("id"));
                answer.setAnswer(jsonA.getString("answer"));

                // Answers are appended to the list that the new Survey exposes through getAnswers.
                newSurvey.getAnswers().add(answer);
            }
            newSurvey.setQuestion(jsonResponse.getString("question"));
            newSurvey.setBlocked(jsonResponse.getBoolean("blocked"));
        }
        catch (JSONException jerr) {
            jerr.printStackTrace();
        }
        return newSurvey;
    }

    /**
     * Getter of the current Survey from the database
     *
     * @return The current Survey
     */
    public Survey getCurrentSurvey() {
        return repository.getCurrent();
    }

    /**
     * Getter of all the Surveys from the database
     *
     * @return A list of Surveys
     */
    public List<Survey> getAllSurveys() {
        return repository.getAll();
    }

    /**
     * Saves the $selected answer for the $survey to DB and send it to server.
     *
     * @param selected ID of the answer
     * @param survey   ID of the Survey involved
     */
    public void sendAnswer(int selected, int survey) {
        // The answer is saved locally before the request is built, so nothing later in this method
        // undoes the save.
        repository.saveAnswer(selected, survey);

        String vers;
        try {
            // The version string is "Android " plus the app's versionName, so versionName 2.1
            // gives "Android 2.1"; a missing package gives "Android 0".
            vers = "Android " + ApplicationSingleton.getApplication().getApplicationContext().getPackageManager().getPackageInfo(ApplicationSingleton.getApplication().getApplicationContext().getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException err) {
            vers = "Android 0";
            err.printStackTrace();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", survey);
            jsonObject.put("answerId", selected);
            jsonObject.put("version", vers);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply is posted to a plain new Handler with no message handling, so the server's
        // answer is not used here.
        RestClient client = new RestClient(new Handler());
        client.execute("POST", ApplicationSingleton.getApplication().getString(R.string.serverPath) + ApplicationSingleton.getApplication().getString(R.string.surveyUri), jsonObject, false,
                activity.getResources().getString(R.string.server_apy_key), null);

        //Clear the new survey flag in shared preferences
        SharedPreferences.Editor editor = ApplicationSingleton.getApplication().getSharedPreferences("mainNotify", Context.MODE_PRIVATE).edit();
        editor.putBoolean("newSurvey", false);
        editor.commit();
    }

    /**
     * Getter of a specific survey by id
     *
     * @param surveyId : unique identifier of the survey
     *
     * @return the needed Survey
     */
    public Survey getSurveyById(int surveyId) {
        return repository.getById(surveyId);
    }

    /**
     * Request and fetch the survey results asynchronously
     *
     * @param survey   The {@link Survey} to be loaded
     * @param listener The {@link SurveyLoadListener} to be notified after the download is complete.
     */
    @SuppressLint("HandlerLeak")
    public void loadSurvey(Survey survey, SurveyLoadListener listener) {
        JSONObject loadInfo = new JSONObject();
        try {
            // Only the survey id is sent. SurveyLoadHandler takes the reply, applies the
            // percentages and then notifies the listener.
            loadInfo.put("id", survey.getId());
        }
        catch (JSONException err) {
            err.printStackTrace();
        }
        sendRequest("GET", ApplicationSingleton.getApplication().getString(R.string.serverPath) + ApplicationSingleton.getApplication().getString(R.string.surveyUri), loadInfo, new SurveyLoadHandler(this, listener, survey));
    }

    /**
     * Each answer's "num" value is stored as its percent. For an id that the survey does not
     * know, getAnswerById gives a new answer outside the survey, so that value is dropped.
     */
    void applyResults(Survey survey, String data) {
        try {
            // An entry {"id": 3, "num": 40} sets answer 3's percent to 40.
            JSONObject rootObject = new JSONObject(data);
            JSONArray answers = rootObject.getJSONArray("answers");

            for (int i = 0; i < answers.length(); i++) {
                JSONObject elem = answers.getJSONObject(i);
                int id = elem.getInt("id");
                int percent = elem.getInt("num");
                survey.getAnswerById(id).setPercent(percent);
            }

        }
        catch (JSONException err) {
            // Entries before a malformed one keep their new percents and the rest are skipped; a
            // missing "answers" array changes nothing.
            err.printStackTrace();
        }
    }

}
