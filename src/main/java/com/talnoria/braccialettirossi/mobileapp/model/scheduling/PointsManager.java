/*
 * Tracks the user's points, sends score changes to the server and reacts to the server's reply.
 * submitScore builds a JSON body and adds the score to the session total before the server
 * answers. It then posts the body through RestClient with a ScoreResponseHandler, which later
 * calls updatePoints; updatePoints stores the server total in the "user" preferences, rescans
 * media for unlock thresholds and shows popups. Unlocked media go out as ResourceEntry objects to
 * every registered observer. The badges list is shared state: submitScore sets it for badge
 * submissions and updatePoints reads it, so a badge reply uses the list from the latest badge
 * submit.
 */
package com.talnoria.braccialettirossi.mobileapp.model.scheduling;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.activities.BaseActivity;
import com.talnoria.braccialettirossi.mobileapp.model.database.MediaDao;
import com.talnoria.braccialettirossi.mobileapp.model.entities.Achievement;
import com.talnoria.braccialettirossi.mobileapp.model.entities.MediaItem;
import com.talnoria.braccialettirossi.mobileapp.model.entities.ResourceEntry;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.UserSession;
import com.talnoria.helpers.rest.RestClient;
import com.talnoria.helpers.logging.AppLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class PointsManager extends ObservableModel {

    private SharedPreferences preferences;
    Activity activity;
    private List<Achievement> badges;

    private MediaDao mediaDao;

    private AchievementAdapter achievementAdapter;

    public PointsManager(Activity activity) {

        this.activity = activity;

        this.achievementAdapter = new AchievementAdapter(activity);

        // Registering the adapter here means it receives every ResourceEntry that dispatchEntry
        // sends for unlocked media.
        this.registerObserver(this.achievementAdapter);

        mediaDao = new MediaDao();
        preferences = ApplicationSingleton.getApplication().
                getApplicationContext().getSharedPreferences("user", Context.MODE_PRIVATE);

        badges = new ArrayList<>();

    }

    public void dispatchEntry(final ResourceEntry entry) {
        for (Observer observer : observers) {
            observer.update(this, entry);
        }
    }


    public void submitScore(int score, Object resourceId, final String type, String version, long elapsedTime, final Handler updateHandler) {
        // Nothing is sent and no points change unless the session has an fbId.
        if (UserSession.getInstance().getFbId() != null) {
            JSONObject data = new JSONObject();

            if (type.equalsIgnoreCase("badge")) {
                // For badge submissions resourceId must be a List of Achievement; it is kept in
                // badges so updatePoints can show one popup per achievement when the reply
                // arrives.
                this.badges = (List<Achievement>) resourceId;

                List<Integer> ids = new ArrayList(this.badges.size());
                for (Achievement achievement : this.badges) {

                    ids.add(achievement.getId());
                }

                // Turns the id list into a comma-separated string: for example, [3, 7, 12] becomes
                // "3,7,12".
                resourceId = String.valueOf(ids).replaceAll(" ", "").replaceAll("\\[", "").replaceAll("\\]", "");
            }

            try {
                data.put("fbId", UserSession.getInstance().getFbId());
                data.put("score", score);
                data.put("resourceId", resourceId);
                data.put("type", type);
                data.put("version", version);
                //Inserisco il dato "tempo di completamento quiz" solo quando sto accumulando punti per un quiz corretto
                if (score > 0 && type.equalsIgnoreCase("quiz"))
                    data.put("elapsedTime", elapsedTime);
            } catch (JSONException e) {
                // A JSON failure is only logged, and the request is still sent with whatever keys
                // were added before it.
                e.printStackTrace();
            }

            //Aggiorno il numero di punti posseduti dall'utente sia in locale, sia sul server

            Integer totalScore = getPoints() + score;
            // The session total goes up before the request, for example 120 stored plus 10 gives
            // 130. The preferences value stays the same until updatePoints runs, and
            // ScoreResponseHandler subtracts the score again on a 400, 412 or 500 reply.
            UserSession.getInstance().setPunti(totalScore);

            ScoreResponseHandler handler = new ScoreResponseHandler(this, score, updateHandler, type);

            RestClient client = new RestClient(handler);
            // The endpoint is serverPath followed by userScore, sent with the API key; the reply
            // goes to the handler created above.
            client.execute("POST", ApplicationSingleton.getApplication().getString(R.string.serverPath) + ApplicationSingleton.getApplication().getString(R.string.userScore), data, false, ApplicationSingleton.getApplication().getString(R.string.server_apy_key), null);
        }
    }

    public Integer getPoints() {
        // Returns the stored total, or 0 before any total has been saved.
        return preferences.getInt("punti", 0);
    }

    public void unlockAchievements() {
        List<MediaItem> mediaItems = mediaDao.getAllMedia();
        int points = getPoints();
        for (MediaItem media : mediaItems) {
            // Media whose unlock points are 0 are skipped. With 150 points, media needing 100 is
            // dispatched and media needing 200 is not; qualifying media are dispatched again on
            // every call.
            if (points >= media.getUnlockPoints() && media.getUnlockPoints() != 0) {
                ResourceEntry entry = new ResourceEntry();
                // The stored unlock time is in seconds and Date takes milliseconds, so it is
                // multiplied by 1000.
                entry.setDateTime(new Date((media.getUnlockTime() * 1000L)));
                entry.setId(media.getId());
                entry.setType(media.getType());
                entry.setGalleryId(media.getGalleryId());
                dispatchEntry(entry);
            }
        }
    }

    public void updatePoints(int lastPoints, int totalPoints, String type) {
        AppLogger.debug("punti", String.valueOf(totalPoints));
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("punti", totalPoints);
        // commit writes synchronously, so unlockAchievements below already reads the new total.
        editor.commit();
        UserSession.getInstance().setPunti(totalPoints);

        unlockAchievements();

        // Branch order matters. A positive gain shows the earned popup for any type except badge,
        // and a loss shows a popup only for Fanclub. Badge replies always take the last branch,
        // and a zero change of another type shows nothing.
        if (lastPoints > 0 && !type.equals("badge")) {
            ((BaseActivity)activity).showPopupAsync(R.drawable.notification, activity.getResources().getString(R.string.punti_guadagnati, lastPoints));

        } else if (lastPoints < 0 && type.equals("Fanclub")) {
            String message = activity.getResources().getString(R.string.punti_sottratti_sottoscrizione_fanclub,  Math.abs(lastPoints));
            ((BaseActivity)activity).showPopupAsync(R.drawable.notification, message);

        } else if (type.equals("badge")) {
            for (Achievement achievement : badges) {

                // Group achievements that are not yet unlocked are marked unlocked in the
                // repository before their popup is shown.
                if (achievement.isGroup() && !achievement.isUnlocked()) {
                    AchievementsRepository achievementsRepository = new AchievementsRepository();
                    achievementsRepository.markBadgeUnlocked(achievement.getId());
                }

                // The popup icon is found by using imageUrl as a drawable resource name in this
                // package.
                if (achievement.getPoints() > 0) {
                    ((BaseActivity)activity).showPopupAsync(activity.getResources().getIdentifier(achievement.getImageUrl(), "drawable", activity.getPackageName()), activity.getResources().getString(R.string.achievement_popup_points, achievement.getTitle(), achievement.getPoints()));
                } else {
                    ((BaseActivity)activity).showPopupAsync(activity.getResources().getIdentifier(achievement.getImageUrl(), "drawable", activity.getPackageName()), activity.getResources().getString(R.string.achievement_popup_no_points, achievement.getTitle()));
                }
            }
        }

    }
}
