/*
 * Caches the logged-in user's Facebook friends from default preferences at construction and
 * answers friend lookups from that cache or from the server. Profile, system-time and invitation
 * requests go out through sendRequest, each with its own reply handler. Profile replies pass
 * through UserProfileHandler, which uses parseUser; for friend lookups UserToFriendHandler then
 * turns the User into a FacebookUserEntity. A static "user" preferences file holds the invitation
 * counter.
 */
package com.talnoria.braccialettirossi.mobileapp.model.scheduling;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.activities.BaseActivity;
import com.talnoria.braccialettirossi.mobileapp.model.entities.User;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.UserSession;
import com.talnoria.helpers.social.FacebookUserEntity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserManager extends BaseModel {

    /**
     * Opened once, when the class loads, so ApplicationSingleton must already hold its application
     * at that point.
     */
    private static SharedPreferences userPreferences = ApplicationSingleton.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);

    private List<FacebookUserEntity> friends;

    /**
     * The value stored under the user's fbId plus friendsListKey is a JSON array of strings, each
     * itself a JSON object for one friend. With no stored value the cache stays empty, and a
     * string that fails to parse is printed and skipped.
     */
    public UserManager(Context context) {
        friends = new ArrayList<>();

        //Get and parse the facebook friends of the current user
        String fbId = UserSession.getInstance().getFbId();
        String storedResult = PreferenceManager.getDefaultSharedPreferences(context).getString(fbId + BaseActivity.friendsListKey, null);

        Gson gson = new Gson();
        ArrayList<String> friendsFromPrefs = new ArrayList<>();
        if (storedResult != null) {
            String[] friendsArray = gson.fromJson(storedResult, String[].class);
            for (String friend : friendsArray) {
                friendsFromPrefs.add(friend);
            }
        }
        for (String s : friendsFromPrefs) {
            try {
                JSONObject friend = new JSONObject(s);
                friends.add(FacebookUserEntity.fromJson(friend));
            }
            catch (JSONException js) {
                js.printStackTrace();
            }
        }
    }

    /**
     * Getter of a friend FacebookUserEntity
     *
     * @param fbId   : facebook ID of the user to be get
     * @param handler : the {@link Handler} to be notified
     */
    public void getFriend(String fbId, Handler handler) {
        // A cached friend with the same fbId, ignoring case, is sent at once as message 0. Only a
        // miss goes to the server, and UserToFriendHandler converts that reply, so the caller
        // still gets message 0 carrying a FacebookUserEntity, or null on error.
        boolean found = false;
        for (FacebookUserEntity friend : friends) {
            if (friend.getFbId().equalsIgnoreCase(fbId)) {
                handler.obtainMessage(0, friend).sendToTarget();
                found = true;
                break;
            }
        }
        if (!found) {
            fetchUserProfile(fbId, UserSession.getInstance().getFbId(), new UserToFriendHandler(this, handler));
        }
    }

    /**
     * Fetch the asked user profile by fbId
     *
     * @param fbId    : facebook ID of the user to be get
     * @param loggedUserFbId : facebook ID of the user who asks
     * @param handler : the {@link Handler} to be notified
     */
    public void fetchUserProfile(String fbId, String loggedUserFbId, Handler handler) {
        // Both the requested fbId and the asking user's fbId are sent. UserProfileHandler parses
        // the reply and forwards message 0 with a User, or 500 on failure.
        String url = ApplicationSingleton.getApplication().getString(R.string.serverPath) + ApplicationSingleton.getApplication().getString(R.string.userProfile);

        JSONObject params = new JSONObject();
        try {
            params.put("loggedUserFbId", loggedUserFbId);
            params.put("fbId", fbId);
        }
        catch (JSONException err) {
            err.printStackTrace();
        }

        sendRequest("GET", url, params, new UserProfileHandler(this, handler));

    }

    public void fetchSystemTime(Handler h) {
        String url = ApplicationSingleton.getApplication().getString(R.string.serverPath) + ApplicationSingleton.getApplication().getString(R.string.systemTime);
        // The request carries no parameters; SystemTimeHandler handles the reply for h.
        JSONObject params = new JSONObject();
        sendRequest("GET", url, params, new SystemTimeHandler(this, h));
    }

    /**
     * Parse a JSON object in an object of {@link User}
     *
     * @param jsonUser - object to be parsed
     *
     * @return An object {@link User}
     */
    User parseUser(JSONObject jsonUser) throws JSONException {

        // Every field except joinedFanClub is required, and a missing or mistyped key throws
        // JSONException to the caller. A missing or unparsable fan club only sets it to null.
        User user = new User();

        user.setCanInvite(jsonUser.getBoolean("canInvite"));
        user.setEmail(jsonUser.getString("email"));
        user.setFbId(jsonUser.getString("fbId"));
        user.setName(jsonUser.getString("name"));
        user.setScore(jsonUser.getInt("score"));
        user.setSurname(jsonUser.getString("surname"));
        user.setUsername(jsonUser.getString("username"));
        user.setJoinedGroupsCount(jsonUser.getInt("joinedGroupsCount"));
        user.setGroupLimitReached(jsonUser.getBoolean("groupLimitReached"));
        try {
            user.setJoinedFanClub(FanclubRepository.parseFanClub(jsonUser.getJSONObject("joinedFanClub")));
        }
        catch (JSONException err) {
            user.setJoinedFanClub(null);
        }

        // Each list is a JSON array of ints copied in order into an int array; an empty JSON array
        // gives a length-0 int array.
        JSONArray tokenJson = jsonUser.getJSONArray("badgeList");
        int[] tokenList = new int[tokenJson.length()];
        for (int i = 0; i < tokenList.length; i++) {
            tokenList[i] = tokenJson.getInt(i);
        }
        user.setUnlockedAchievements(tokenList);

        tokenJson = jsonUser.getJSONArray("twShares");
        tokenList = new int[tokenJson.length()];
        for (int i = 0; i < tokenList.length; i++) {
            tokenList[i] = tokenJson.getInt(i);
        }
        user.setTwShare(tokenList);

        tokenJson = jsonUser.getJSONArray("fbShares");
        tokenList = new int[tokenJson.length()];
        for (int i = 0; i < tokenList.length; i++) {
            tokenList[i] = tokenJson.getInt(i);
        }
        user.setFbShare(tokenList);

        tokenJson = jsonUser.getJSONArray("answeredQuestions");
        tokenList = new int[tokenJson.length()];
        for (int i = 0; i < tokenList.length; i++) {
            tokenList[i] = tokenJson.getInt(i);
        }
        user.setAnsweredQuestions(tokenList);

        tokenJson = jsonUser.getJSONArray("rightAnswers");
        tokenList = new int[tokenJson.length()];
        for (int i = 0; i < tokenList.length; i++) {
            tokenList[i] = tokenJson.getInt(i);
        }
        user.setRightAnswers(tokenList);

        tokenJson = jsonUser.getJSONArray("qrCodes");
        tokenList = new int[tokenJson.length()];
        for (int i = 0; i < tokenList.length; i++) {
            tokenList[i] = tokenJson.getInt(i);
        }
        user.setQrCodes(tokenList);

        return user;
    }

    /**
     * Contact the server and send an acknowledge about the invitations you sent to friends.
     *
     * @param fbId     your Facebook ID
     * @param sentInvitations number of user invitations after the last sent
     * @param callback the {@link Handler} to be notified
     */
    public void sendInvitations(String fbId, int sentInvitations, Handler callback) {

        // Posts the user id and the count of invitations sent since the last report;
        // InvitationHandler handles the reply for callback.
        String url = ApplicationSingleton.getApplication().getString(R.string.serverPath) + ApplicationSingleton.getApplication().getString(R.string.userInvite);

        JSONObject params = new JSONObject();
        try {
            params.put("userId", fbId);
            params.put("sentInvitations", sentInvitations);
        }
        catch (JSONException err) {
            err.printStackTrace();
        }

        sendRequest("POST", url, params, new InvitationHandler(this, callback));
    }

    public int getNumberOfInvitations() {
        // The key must match the one in resetInvitations; a missing value reads as 0.
        final String INVITATION_KEY = "NumberOfInvitations";
        return userPreferences.getInt(INVITATION_KEY, 0);
    }

    public void resetInvitations() {
        final String INVITATION_KEY = "NumberOfInvitations";
        // apply writes to disk asynchronously, but reads through the in-memory preferences return
        // 0 immediately afterwards.
        SharedPreferences.Editor editor = userPreferences.edit();
        editor.putInt(INVITATION_KEY, 0).apply();
    }
}
