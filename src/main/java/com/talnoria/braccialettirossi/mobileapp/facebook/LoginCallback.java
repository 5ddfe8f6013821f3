/*
 * Receives the SDK login result for both FacebookManager.login and loginWithPublishPermissions.
 * Success fetches the profile and updates the manager's permissionsGranted. Cancel and error pass
 * through to the ProfileCallback, and an authorization error also logs the current token out.
 */
package com.talnoria.braccialettirossi.mobileapp.facebook;

import com.talnoria.helpers.logging.AppLogger;
import com.errors.reporting.ErrorReporter;
import com.facebook.AccessToken;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

class LoginCallback implements FacebookCallback<LoginResult> {
    final FacebookManager manager;
    final ProfileCallback callback;

    LoginCallback(FacebookManager manager, ProfileCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        this.handleLoginResult(loginResult);
    }

    public void handleLoginResult(LoginResult loginResult) {
        AppLogger.log(FacebookManager.LOG_TAG, loginResult.toString());

        // Starts the asynchronous profile request and does not wait for it, so permissionsGranted
        // below is set right after the request starts.
        FacebookManager.fetchProfile(callback);

        // Only permissions granted in this login count, so a read-only login sets it to false.
        manager.permissionsGranted = loginResult.getRecentlyGrantedPermissions().containsAll(Arrays.asList(manager.PUBLISH_PERMISSIONS));
    }

    @Override
    public void onCancel() {
        AppLogger.log(FacebookManager.LOG_TAG, "onCancel");
        callback.onCancelled();
    }

    @Override
    public void onError(FacebookException e) {
        ErrorReporter.report(e);
        AppLogger.log(FacebookManager.LOG_TAG, e.toString());
        // Logging out after an authorization error means the next login starts without the
        // rejected token.
        if (e instanceof FacebookAuthorizationException) {
            if (AccessToken.getCurrentAccessToken() != null) {
                LoginManager.getInstance().logOut();
            }
        }
        callback.onError(e.toString());
    }
}
