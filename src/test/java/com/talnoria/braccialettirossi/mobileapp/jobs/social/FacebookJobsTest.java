/*
 * Runs Facebook sign-in, profile loading, the friends fetch and an Open Graph post through the SDK
 * under Robolectric, with no network access to Graph. holdGraphRequests replaces the SDK's
 * executor with one that captures each batch's GraphRequests into the static graph list. answer()
 * later completes a captured request with a GraphResponse it builds, and loginResult() builds the
 * intent FacebookActivity returns. Because the executor is global, the sign-in test saves the
 * SDK's executor and restores it around its work. Reflection reaches SDK members that are not
 * public, such as an inner class's this$0 field.
 */
package com.talnoria.braccialettirossi.mobileapp.jobs.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.preference.PreferenceManager;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.TestApp;
import com.talnoria.braccialettirossi.mobileapp.activities.IscrizioneActivity;
import com.talnoria.braccialettirossi.mobileapp.activities.NavigationContainerActivity;
import com.talnoria.braccialettirossi.mobileapp.facebook.FacebookManager;
import com.talnoria.braccialettirossi.mobileapp.facebook.OpenGraphCallback;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.UserSession;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Facebook sign-in, profile and friends through the real SDK; the test answers in place of its servers. */
@RunWith(RobolectricTestRunner.class)
public class FacebookJobsTest {

    /** The Graph requests the SDK was asked to run: they are held here instead of going out. */
    static final List<GraphRequest> graph = new ArrayList<>();

    /**
     * The executor receives each Runnable the SDK submits. For a GraphRequestAsyncTask, that
     * runnable is an inner class whose this$0 field holds the task, so the task's requests are
     * read out and kept instead of run.
     */
    static void holdGraphRequests() {
        FacebookSdk.setExecutor(r -> {
            try {
                Field outer = r.getClass().getDeclaredField("this$0");
                outer.setAccessible(true);
                Object task = outer.get(r);
                if (task instanceof GraphRequestAsyncTask) {
                    Method m = GraphRequestAsyncTask.class.getDeclaredMethod("getRequests");
                    m.setAccessible(true);
                    graph.addAll((List<GraphRequest>) m.invoke(task));
                }
            } catch (NoSuchFieldException e) { // other SDK work (app events, settings) is left out
            } catch (Exception e) {
                // Any other reflection failure is rethrown unchecked, because Executor.execute
                // cannot throw checked exceptions.
                throw new RuntimeException(e);
            }
        });
    }

    /** Graph's reply to the held request for this path, handed to the request's callback on the main thread. */
    static void answer(String path, String fieldsPart, String json) throws Exception {
        // Matches the first held request whose graph path equals path and, when fieldsPart is
        // given, whose fields parameter contains it; String.valueOf turns a missing fields
        // parameter into "null" instead of failing on it.
        for (GraphRequest r : graph)
            if (path.equals(r.getGraphPath()) && (fieldsPart == null || String.valueOf(r.getParameters().getString("fields")).contains(fieldsPart))) {
                // GraphResponse's constructor is not public, so reflection opens it and passes the
                // request, no connection, the raw body and the parsed JSON.
                Constructor<GraphResponse> c = GraphResponse.class.getDeclaredConstructor(GraphRequest.class,
                        java.net.HttpURLConnection.class, String.class, JSONObject.class);
                c.setAccessible(true);
                r.getCallback().onCompleted(c.newInstance(r, null, json, new JSONObject(json)));
                // Removing the answered request lets a later answer for the same path find the
                // next one, and returning at once stops the loop from going on over a list it just
                // changed.
                graph.remove(r);
                return;
            }
        // A path with no held request fails the test and lists the requests that are held.
        throw new AssertionError("no Graph request for " + path + " in " + graph);
    }

    /** The login screen's result as FacebookActivity returns it: a token for the asked permissions. */
    static Intent loginResult(String fbId, String... permissions) throws Exception {
        // The token names this id and lists exactly the requested permissions as granted.
        AccessToken token = new AccessToken("token" + fbId, FacebookSdk.getApplicationId(), fbId, Arrays.asList(permissions),
                null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null);
        // LoginClient.Request and Result.createTokenResult are not public. Reflection builds a
        // request for the same permissions and wraps the token as a success result, stored under
        // the extra the login fragment reads.
        Class<?> request = Class.forName("com.facebook.login.LoginClient$Request");
        Constructor<?> rc = request.getDeclaredConstructor(LoginBehavior.class, java.util.Set.class, DefaultAudience.class, String.class, String.class);
        rc.setAccessible(true);
        Object req = rc.newInstance(LoginBehavior.NATIVE_WITH_FALLBACK, new HashSet<>(Arrays.asList(permissions)),
                DefaultAudience.FRIENDS, FacebookSdk.getApplicationId(), "auth");
        Method ok = Class.forName("com.facebook.login.LoginClient$Result").getDeclaredMethod("createTokenResult", request, AccessToken.class);
        ok.setAccessible(true);
        return new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) ok.invoke(null, req, token));
    }

    @Test
    public void signInFillsTheSessionCachesFriendsAndStoresOpenGraphChoice() throws Exception {
        Intent navIntent = TestApp.start();
        // The SDK's executor is global, so it is saved here and put back in finally; without that,
        // later tests would have their Graph work captured too.
        java.util.concurrent.Executor sdkExecutor = FacebookSdk.getExecutor();
        holdGraphRequests();
        try {
            signIn(navIntent);
        } finally {
            FacebookSdk.setExecutor(sdkExecutor);
        }
    }

    @Test
    public void anOpenGraphPostGraphDoesNotTakeIsAnError() throws Exception {
        TestApp.freshProcess();
        // A current token and the session's Facebook id give a signed-in user for the post without
        // going through the login screens.
        AccessToken.setCurrentAccessToken(new AccessToken("token12000003", FacebookSdk.getApplicationId(), "12000003",
                Arrays.asList("public_profile", "publish_actions"), null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null));
        UserSession.getInstance().setFbId("12000003");
        // A one-element array lets the anonymous callback record the outcome.
        final String[] outcome = {null};
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the post goes out to Graph, which can't be reached here
        FacebookManager.getInstance().postOpenGraphAction(activity, activity.getString(R.string.graphPath) + activity.getString(R.string.appNameSpace)
                + activity.getString(R.string.og_prefix_launch), "http://127.0.0.1:8089/content/og/app.html", activity.getString(R.string.og_prefix_app),
                new OpenGraphCallback() {
                    @Override
                    public void onSuccess() {
                        outcome[0] = "SUCCESS";
                    }

                    @Override
                    public void onError(String error) {
                        outcome[0] = error;
                    }
                });
        // Polls up to 100 times with 100 ms of idle each until the callback fires, then expects
        // the GENERIC_ERROR that the unreachable post reports.
        for (int i = 0; i < 100 && outcome[0] == null; i++) TestApp.idle(100);
        assertEquals("GENERIC_ERROR", outcome[0]);
    }

    static void signIn(Intent navIntent) throws Exception {
        NavigationContainerActivity nav = Robolectric.buildActivity(NavigationContainerActivity.class, navIntent).setup().get();
        TestApp.idle(300);

        // the contest page's login button: the SDK opens its login screen
        nav.findViewById(R.id.btnLogin).performClick();
        // The login button starts FacebookActivity for a result, and answering it with loginResult
        // completes the SDK's login as if the user had accepted.
        ShadowActivity.IntentForResult login = Shadows.shadowOf(nav).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), login.intent.getComponent().getClassName());
        Shadows.shadowOf(nav).receiveResult(login.intent, Activity.RESULT_OK,
                loginResult("12000001", "public_profile", "user_friends", "email", "user_birthday", "user_location"));
        TestApp.idle(200);
        // The profile request is picked out by its fields containing age_range, and its JSON fills
        // the session's id, first name and email.
        answer("me", "age_range", "{\"id\":\"12000001\",\"name\":\"Marta Social\",\"first_name\":\"Marta\",\"last_name\":\"Social\","
                + "\"email\":\"marta@example.org\",\"gender\":\"female\",\"birthday\":\"05/20/1995\","
                + "\"picture\":{\"data\":{\"url\":\"http://127.0.0.1:8089/images/avatar.png\"}}}");
        TestApp.idle(300);
        UserSession session = UserSession.getInstance();
        assertEquals("12000001", session.getFbId());
        assertEquals("Marta", session.getName());
        assertEquals("marta@example.org", session.getEmail());
        // no publish permission asked: Open Graph not allowed; not registered yet: the registration opens
        assertFalse(nav.getSharedPreferences("user", 0).getBoolean("allowOpengraph", true));
        assertEquals(IscrizioneActivity.class.getName(), Shadows.shadowOf(nav).getNextStartedActivity().getComponent().getClassName());

        // friends: cached sorted, then the caller hears what 4
        final int[] what = {-1};
        // The handler runs on the main looper, so idling delivers its message. The friends request
        // reaches the held list only once fetchFriends is called, and it is answered right after.
        nav.fetchFriends(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                what[0] = msg.what;
            }
        });
        // The two friends arrive out of alphabetical order, and the cache under the Facebook id
        // followed by friendsList must hold both in sorted order.
        answer("me/friends", null, "{\"data\":[{\"id\":\"100002\",\"name\":\"Zeno Blu\"},{\"id\":\"100001\",\"name\":\"Anna Rossi\"}]}");
        TestApp.idle(200);
        assertEquals(4, what[0]);
        String cached = PreferenceManager.getDefaultSharedPreferences(nav).getString("12000001friendsList", null);
        assertNotNull(cached);
        JSONArray friends = new JSONArray(cached);
        assertEquals(2, friends.length());
        // Checking the first and second entries confirms that the names are cached in ascending
        // order.
        assertTrue(friends.getString(0).contains("Anna Rossi"));
        assertTrue(friends.getString(1).contains("Zeno Blu"));
    }
}
