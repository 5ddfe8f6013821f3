/*
 * Starts Twitter sign-in by fetching the OAuth request token off the main thread through
 * TwitterHelper, then opens its authentication URL in a browser activity on the main thread.
 */
package com.talnoria.helpers.social;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import twitter4j.auth.RequestToken;

/**
 * Open a browser for Twitter login
 */
class TwitterAuthenticateTask extends AsyncTask<String, String, RequestToken> {
 
    final TwitterHelper twitterHelper;
    
    TwitterAuthenticateTask(TwitterHelper twitterHelper) {
        super();
        this.twitterHelper = twitterHelper;
    }
    @Override
    protected RequestToken doInBackground(String... args) {
        RequestToken res = twitterHelper.getRequestToken();
        return res;
    }
    @Override
    protected void onPostExecute(RequestToken result) {
        // A null token means getRequestToken failed and logged it, so nothing opens; the
        // resolveActivity check skips the launch when no app can handle the URL.
        if (result != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(result.getAuthenticationURL()));
            if (intent.resolveActivity(twitterHelper.context.getPackageManager()) != null) {
                twitterHelper.context.startActivity(intent);
            }
        } 
    }
}
