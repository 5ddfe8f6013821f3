/*
 * Wraps the Facebook SDK for login, profile fetch, friends list, link sharing and Open Graph
 * posting behind one process-wide instance. initialize must run before getInstance, which throws
 * otherwise. The friends, share and Open Graph entry points check the current access token and
 * isLinkedToCurrentUser. They then either act at once or log in again, handing the pending work to
 * a ProfileCallback wrapper that resumes it once the permission is present. Results come back
 * asynchronously through SDK callbacks that feed ProfileRequestCallback, FriendsRequestCallback,
 * ShareDialogCallback and OpenGraphPublishCallback. LoginCallback also writes permissionsGranted
 * on this instance after each login.
 */
package com.talnoria.braccialettirossi.mobileapp.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.model.entities.UserEntity;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.UserSession;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.internal.OpenGraphJSONUtility;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.widget.ShareDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookManager {
    /**
     * Used by the other classes in this package as the tag for AppLogger.
     */
    static final String LOG_TAG = FacebookManager.class.getSimpleName();

    /**
     * Private and set only by initialize; no shown code resets it, so once set it stays for the
     * process.
     */
    private static FacebookManager instance;

    /**
     * Written by LoginCallback after each login. It is true only when the permissions granted in
     * that login include every entry of PUBLISH_PERMISSIONS, so a read-only login sets it back to
     * false.
     */
    boolean permissionsGranted;
    /**
     * Package-private so LoginCallback can compare the recently granted permissions against it.
     */
    final String[] PUBLISH_PERMISSIONS = { "publish_actions" };
    /**
     * Requested by login; fetchFriends relies on user_friends being in this list when it logs in
     * again.
     */
    private final String[] READ_PERMISSIONS = { "public_profile", "user_friends", "user_birthday", "email", "user_location" };

    /**
     * The context is not stored.
     */
    private FacebookManager(Context context) {
    }

    /**
     * Later calls keep the first instance and ignore their context.
     */
    public static void initialize(Context context) {
        if (instance == null) {
            instance = new FacebookManager(context);
        }
    }

    public static FacebookManager getInstance() {
        if (instance == null) {
            // An Error rather than an Exception, so a plain catch (Exception) around getInstance
            // does not stop it.
            throw new ExceptionInInitializerError("Facebook Manager should be initialized first.");
        } else {
            return instance;
        }
    }

    /**
     * Static, so it needs only the current token and no instance. The picture field is requested
     * under the alias picture with redirect(false), giving an object whose data.url parseProfile
     * reads.
     */
    public static void fetchProfile(ProfileCallback callback) {
        Bundle parameters = new Bundle();
        parameters.putString(
                "fields",
                "name,first_name,last_name,gender,birthday,email,age_range,picture.type(large).redirect(false).as(picture)");

        // The request runs asynchronously, and this method returns before the callback; parse
        // failures and empty responses reach the caller's onError through ProfileRequestCallback.
        GraphRequest request = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(),
                new ProfileRequestCallback(callback));
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Only id and picture are required: a missing one throws JSONException, which
     * ProfileRequestCallback turns into GENERIC_ERROR. Other fields fall back instead: name to an
     * empty string, first_name and last_name to null, and email to optString's empty default.
     */
    static UserEntity parseProfile(JSONObject meResponse) throws JSONException {
        final UserEntity user = new UserEntity();
        // Lower-cased with the device's default locale.
        final String appName = ApplicationSingleton.getApplication().getString(R.string.app_name).toLowerCase();
        user.setApp(appName);
        user.setUsername(meResponse.optString("name", ""));
        user.setName(meResponse.optString("first_name", null));
        user.setSurname(meResponse.optString("last_name", null));

        String id = meResponse.getString("id");
        user.setFbId(id);

        // Taken from the device's default locale, not from the profile.
        user.setLanguage(Locale.getDefault().getLanguage());
        user.setEmail(meResponse.optString("email"));

        // attempt at parsing the date
        if (meResponse.has("birthday") && meResponse.get("birthday") != null && !"".equals(meResponse.getString("birthday"))) {
            // Converts MM/dd/yyyy to yyyy-MM-dd, so 07/14/1990 becomes 1990-07-14. A value without
            // a year, such as 07/14, fails to parse and stores null, while a missing or empty
            // birthday leaves the field unset.
            SimpleDateFormat fbDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
            Date birthday = null;
            try {
                birthday = fbDateFormat.parse(meResponse.optString("birthday", null));
                SimpleDateFormat standardDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                user.setBirthday(standardDateFormat.format(birthday));
            } catch (ParseException pE) {
                // fail silently
                user.setBirthday(null);
            }
        }
        if (meResponse.has("gender")) {
            // Keeps only the upper-cased first letter, so male becomes M.
            user.setGender(meResponse.getString("gender").substring(0, 1).toUpperCase());
        }
        if (meResponse.has("age_range")) {
            JSONObject ageRange = meResponse.getJSONObject("age_range");
            // A missing min or max is stored as 0.
            user.setAgeMin(ageRange.optInt("min", 0));
            user.setAgeMax(ageRange.optInt("max", 0));
        }
        // getJSONObject("picture") throws when the key is absent; otherwise the URL is stored only
        // when data.url exists.
        if (meResponse.getJSONObject("picture").has("data") && meResponse.getJSONObject("picture").getJSONObject("data").has("url")) {
            String url = meResponse.getJSONObject("picture").getJSONObject("data").getString("url");
            try {
                // The URL is stored percent-encoded, so a:b/c?d=e is kept as a%3Ab%2Fc%3Fd%3De.
                user.setProfileImageUrl(URLEncoder.encode(url, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a standard charset in every Java runtime, so this branch is not reached
                // in practice.
                e.printStackTrace();
            }
        }
        return user;
    }

    /**
     * Each call builds a new LoginCallback bound to this manager, so its permissionsGranted update
     * lands on the singleton.
     */
    private FacebookCallback<LoginResult> createLoginCallback(ProfileCallback callback) {
        return new LoginCallback(this, callback);
    }

    /**
     * Any existing token is logged out first, so this login always starts without one. The result
     * is delivered through the application's shared CallbackManager, so the activity's result has
     * to reach that manager.
     */
    public void login(Activity activity, ProfileCallback callback) {
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        }
        LoginManager.getInstance().registerCallback(ApplicationSingleton.getApplication().getCallbackManager(), createLoginCallback(callback));
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList(READ_PERMISSIONS));
    }

    /**
     * Unlike login, this keeps the current token and asks only for PUBLISH_PERMISSIONS.
     */
    public void loginWithPublishPermissions(Activity activity, ProfileCallback callback) {
        LoginManager.getInstance().registerCallback(ApplicationSingleton.getApplication().getCallbackManager(), createLoginCallback(callback));
        LoginManager.getInstance().logInWithPublishPermissions(activity, Arrays.asList(PUBLISH_PERMISSIONS));
    }

    public boolean isPermissionsGranted() {
        return permissionsGranted;
    }

    /**
     * Does nothing when there is no access token. It logs in again only when user_friends is
     * missing, then continues through FriendsLoginCallback.
     */
    public void fetchFriends(Activity activity, FriendsCallback callback) {
        if (AccessToken.getCurrentAccessToken() != null) {
            if (isLinkedToCurrentUser()) {
                if (AccessToken.getCurrentAccessToken().getPermissions().contains("user_friends")) {
                    requestFriends(callback);
                } else {
                    // login logs out the current token and asks for all READ_PERMISSIONS again.
                    login(activity, createFriendsCallback(callback));
                }
            } else {
                // A token that belongs to a different Facebook account than the session user gets
                // FB_ID_ERROR rather than a new login.
                callback.onError("FB_ID_ERROR");
            }
        }
    }

    /**
     * Adapts the login's ProfileCallback outcomes to the caller's FriendsCallback.
     */
    private ProfileCallback createFriendsCallback(FriendsCallback friendsCallback) {
        return new FriendsLoginCallback(this, friendsCallback);
    }

    /**
     * Package-private so FriendsLoginCallback can call it after a new login; it uses whichever
     * token is current at call time.
     */
    void requestFriends(FriendsCallback friendsCallback) {
        GraphRequest friendsRequest = GraphRequest.newMyFriendsRequest(
                AccessToken.getCurrentAccessToken(),
                new FriendsRequestCallback(this, friendsCallback));
        friendsRequest.executeAsync();
    }

    /**
     * Same gate as fetchFriends. No token does nothing, another account gets FB_ID_ERROR, and
     * missing publish_actions starts a publish login whose ShareLoginCallback shows the dialog
     * afterwards.
     */
    public void share(Activity activity, ShareLinkContent shareLinkContent, ShareCallback callback) {
        if (AccessToken.getCurrentAccessToken() != null) {
            if (isLinkedToCurrentUser()) {
                if (AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions")) {
                    showShareDialog(activity, shareLinkContent, callback);
                } else {
                    loginWithPublishPermissions(activity, new ShareLoginCallback(this, activity, shareLinkContent, callback));
                }
            } else {
                callback.onError("FB_ID_ERROR");
            }
        }
    }

    // true when the Facebook session belongs to the user stored in the app session
    public boolean isLinkedToCurrentUser() {
        return AccessToken.getCurrentAccessToken() != null &&
                AccessToken.getCurrentAccessToken().getUserId().equals(UserSession.getInstance().getFbId());
    }

    /**
     * The dialog result comes back through the shared CallbackManager to ShareDialogCallback.
     */
    final void showShareDialog(Activity activity, ShareLinkContent shareLinkContent, ShareCallback callback) {
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(ApplicationSingleton.getApplication().getCallbackManager(), new ShareDialogCallback(this, callback));
        shareDialog.show(shareLinkContent);
    }

    /**
     * Same gate as share, but it posts straight to graphPath without any dialog.
     */
    public void postOpenGraphAction(Activity activity, String graphPath, String objectUrl, String objectType, OpenGraphCallback callback) {
        if (AccessToken.getCurrentAccessToken() != null) {
            if (isLinkedToCurrentUser()) {
                if (AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions")) {
                    publishOpenGraphAction(graphPath, objectUrl, objectType, callback);
                } else {
                    loginWithPublishPermissions(activity, new OpenGraphLoginCallback(this, graphPath, objectUrl, objectType, callback));
                }
            } else {
                callback.onError("FB_ID_ERROR");
            }
        }
    }

    final void publishOpenGraphAction(String graphPath, String objectUrl, String objectType, OpenGraphCallback callback) {
        // objectType is used as the property key and objectUrl as its value.
        ShareOpenGraphAction action = new ShareOpenGraphAction.Builder().putString(objectType, objectUrl).build();
        try {
            // A JSONException in this conversion is reported as GENERIC_ERROR and no request is
            // sent.
            JSONObject openGraphActionJsonObject = OpenGraphJSONUtility.toJSONObject(action, null);

            // OpenGraphPublishCallback maps the response to onSuccess, or to GENERIC_ERROR when
            // the response carries an error.
            GraphRequest request = GraphRequest.newPostRequest(
                    AccessToken.getCurrentAccessToken(),
                    graphPath,
                    openGraphActionJsonObject,
                    new OpenGraphPublishCallback(this, callback));
            request.executeAsync();
        } catch (JSONException e) {
            callback.onError("GENERIC_ERROR");
        }
    }
}
