/*
 * Finishes Twitter login in the background and reports the user's display name. Given a non-blank
 * verifier in args[0], it trades the request token for an access token and stores that token in
 * the shared preferences. Given an empty or single-space argument, it rebuilds the client from the
 * token already stored there. On both paths it fills userId, profileImage and related fields on
 * the shared TwitterHelper, and onPostExecute marks the helper connected and sends the name to its
 * handler with what-code 0.
 */
package com.talnoria.helpers.social;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.talnoria.helpers.logging.AppLogger;

import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Obtains the access token and the name of the Twitter user asynchronously
 */
class TwitterGetAccessTokenTask extends AsyncTask<String, String, String> {
    final TwitterHelper twitterHelper;
    
    TwitterGetAccessTokenTask(TwitterHelper twitterHelper){
        super();
        this.twitterHelper = twitterHelper;
    }
    @Override
    protected void onPostExecute(String result) {                
        // An empty name means a failure or a missing context; in that case no message is sent and
        // connected keeps its previous value.
        if (!result.equals("")){
            this.twitterHelper.connected = true;
            this.twitterHelper.username = result;              
            this.twitterHelper.mHandler.obtainMessage(0, this.twitterHelper.username).sendToTarget();
        }
    }
    @Override
    protected String doInBackground(String... args) {  
        String userDisplayName = "";
        // getRequestToken returns its cached token once set, so this is the token from
        // TwitterAuthenticateTask that the verifier was issued for.
        RequestToken requestToken = twitterHelper.getRequestToken();
        
        if (args[0]!=null && !args[0].equals("") && !args[0].equals(" ")){
            try {
                AccessToken accessToken = twitterHelper.twitter.getOAuthAccessToken(requestToken, args[0]);
                
                // Save the Token in the shared preferences
                SharedPreferences.Editor editor = twitterHelper.mPrefs.edit();
                editor.putString("access_token", accessToken.getToken());
                editor.putString("access_token_secret", accessToken.getTokenSecret());
                // apply writes in the background; isLogged and doLogin only check whether the
                // access_token key exists.
                editor.apply();

                twitterHelper.userId = String.valueOf(accessToken.getUserId());
                twitterHelper.profileImage = twitterHelper.twitter.showUser(accessToken.getUserId()).getBiggerProfileImageURL();
                twitterHelper.userScreenName = twitterHelper.twitter.showUser(accessToken.getUserId()).getScreenName();

                AppLogger.info("Twitter id", twitterHelper.userId);               
                userDisplayName = twitterHelper.twitter.showUser(accessToken.getUserId()).getName();                      
                
            } catch (TwitterException e) {
                AppLogger.error("TwitterHelper", e.toString());
            } catch (IllegalStateException is) {
                AppLogger.error("TwitterHelper", is.toString());
            }
        }
        else {
            // Without an activity the preferences can't be reopened, so an empty name is returned
            // and nothing is reported.
            if (twitterHelper.context == null) {
                return userDisplayName;
            }
            else {
                twitterHelper.mPrefs = twitterHelper.context.getApplication().getSharedPreferences("twitterPrefs", Context.MODE_PRIVATE);
            }
            
            // Load Access Token from PREFS and set the twitter AccessToken so we can successfully make the API calls                    
            String token = twitterHelper.mPrefs.getString("access_token","");
            // Missing keys default to empty strings.
            String secret = twitterHelper.mPrefs.getString("access_token_secret",""); 
            
            AccessToken accessToken = new AccessToken(token, secret);
   
            twitterHelper.setTwitterFactory(accessToken);
            try {           
                twitterHelper.setTwitterFactory(accessToken);

                // This path doesn't refresh the screen name, so userScreenName keeps whatever
                // value the helper already held.
                twitterHelper.userId = String.valueOf(accessToken.getUserId());
                twitterHelper.profileImage = twitterHelper.twitter.showUser(accessToken.getUserId()).getBiggerProfileImageURL();

                AppLogger.info("Twitter id", twitterHelper.userId);
                userDisplayName = twitterHelper.twitter.showUser(accessToken.getUserId()).getName();  
            } catch (TwitterException te) {
                AppLogger.error("TwitterHelper", te.toString());
            } catch (IllegalStateException is) {
                AppLogger.error("TwitterHelper", is.toString());
            }
        }          
        return userDisplayName;
    }
}
