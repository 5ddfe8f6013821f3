package com.talnoria.helpers.social;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;

import com.talnoria.helpers.logging.AppLogger;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Helper used to manage the Twitter helper
 */
@SuppressLint("DefaultLocale")
public class TwitterHelper {
    
    /**
     * Static, so the key, secret and callback are shared by every caller and kept until replaced.
     */
    private static String TWIT_KEY;
    private static String TWIT_SECRET;
    private static String CALLBACK;
     
    private static final String TWITTER_HELPER = "TwitterHelper";  
    
    // Result codes
    private static final int TWITTER_USERNAME = 0;
    /**
     * Message what-codes sent to the Handler; the tasks pass the same literal values 0 to 3.
     */
    private static final int TWITTER_TWEET = 1;
    private static final int TWITTER_TIMELINE = 2;
    private static final int TWITTER_RETWEET = 3;

    // Preference Constants
    private static final String PREF_ACCESS_TOKEN = "access_token";
    private static final String PREF_ACCESS_TOKEN_SECRET = "access_token_secret";
    
    private static final String TWITTER_ID = "Twitter id";
    
    // Singleton
    private static TwitterHelper instance = null;
    /**
     * Lazy singleton without synchronisation; call it from one thread, such as the UI thread.
     */
    public static TwitterHelper getInstance() {
        if(instance == null) {
            // we assure that instance will have a value by the end of the execution of the method            
            instance = new TwitterHelper();
        }        
        
        return instance;
    }
    
    // Twitter reference
    Twitter twitter;
    
    // Activity reference
    Activity context;
    // Handler reference, decouple from context
    Handler mHandler;
    // Preferences for the Twitter auth
    SharedPreferences mPrefs;  
    
    // Twitter User values
    String username = "";
    String userId = "";
    String profileImage = "";
    String userScreenName = "";
    
    /**
     * Twitter's request token.
     */ 
    private RequestToken requestToken = null;
    private TwitterFactory twitterFactory = null;
    
    /**
     * Method to set the Twitter key and secret.
     * 
     * @param key - Twitter app key
     * @param secret - Twitter Secret
     */
    public void setKeyAndSecret(String key, String secret) {      
        // Must run before any login or API call, since the factory and the twitter client are both
        // built here.
        TwitterHelper.TWIT_KEY = key;
        TwitterHelper.TWIT_SECRET = secret;
        
        ConfigurationBuilder confbuilder = new ConfigurationBuilder();
        
        confbuilder.setOAuthConsumerKey(TWIT_KEY);
        confbuilder.setOAuthConsumerSecret(TWIT_SECRET);
        
        Configuration configuration = confbuilder.build();
        
        twitterFactory = new TwitterFactory(configuration);
        twitter = twitterFactory.getInstance();
    }
    
    /**
     * Replaces the client with one bound to the user's access token; needs setKeyAndSecret to have
     * run first.
     */
    public void setTwitterFactory(AccessToken accessToken)
    {
        twitter = twitterFactory.getInstance(accessToken);
    }
    
    public TwitterFactory getTwitterFactory()
    {
        return twitterFactory;
    }
      
    /**
     * connected is only set true by a successful access-token task and set false by doLogout.
     */
    Boolean connected = false;    
    /**
     * Holds the text of a share until getLogo has fetched the image.
     */
    String messaggio = "";
    Boolean tweet = false;
    
    public Boolean getConnected() {
        return connected;
    }
    public String getUserId() {
        return userId;
    }
    public String getProfileImage() {
        return profileImage;
    }
    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }
    public String getUserScreenName() {
        return userScreenName;
    }
    public void setUserScreenName(String userScreenName) {
        this.userScreenName = userScreenName;
    }
    /**
     * This method is used to set the callback of the plugin.
     * 
     * @param callback - The Twitter callback to get back to the app after an action
     */
    public void setCallback(String callback) {
        TwitterHelper.CALLBACK = callback;
    }
    /**
     * This method is used to set the Activity. You need to use this method before using the plugin.
     * 
     * @param context - The Activity (basically "this")
     * @param handler - The Handler receiving the results
     */
    public void setActivity(Activity context, Handler handler) {
        // Must run before isLogged, doLogin and the tasks, which use mPrefs, context and mHandler.
        this.context = context;
        
        // Access shared prefs
        this.mPrefs = this.context.getApplication().getSharedPreferences("twitterPrefs", Context.MODE_PRIVATE);
        // Set handler reference
        this.mHandler = handler;
    }
    public String getUsername(){
        return username;
    }
    /**
     * Only checks that a token is stored; it does not check that the token is still valid.
     */
    public Boolean isLogged() {
        Boolean islogged = false;

        if (mPrefs.contains(PREF_ACCESS_TOKEN)) {
            islogged = true;
        }
        else {
            islogged = false;
        }       
        return islogged;
    }
    
    /**
     * A stored token is reused via the empty-verifier path; otherwise the browser login flow
     * starts.
     */
    public void doLogin() {
        if (mPrefs.contains(PREF_ACCESS_TOKEN)){
            new TwitterGetAccessTokenTask(TwitterHelper.this).execute("");
        }
        else {       
            new TwitterAuthenticateTask(TwitterHelper.this).execute();
        }
    }
    
    /**
     * Method to get the Request Token.
     */
    public RequestToken getRequestToken() {
        // The request token is cached and reused; if fetching fails it stays null and is tried
        // again on the next call.
        if (requestToken == null) {
            try {
                requestToken = twitterFactory.getInstance().getOAuthRequestToken(CALLBACK);                
            } catch (TwitterException e) {
                AppLogger.error(TWITTER_HELPER, e.getErrorMessage());
            }
        }
        return requestToken;
    }
    
    /**
     * Method to handle the Intent coming back from the Twitter authorisation
     */
    public void dealWithTwitterResponse(Intent intent) {
        Uri uri = intent.getData();
        // Only a URI starting with the callback carries the verifier; anything else falls back to
        // the stored token.
        if (uri != null && uri.toString().startsWith(CALLBACK)) {
            String oauthVerifier = uri.getQueryParameter("oauth_verifier");
            authoriseNewUser(oauthVerifier);
        } else {
            new TwitterGetAccessTokenTask(TwitterHelper.this).execute("");
        }
    }
    
    /**
     * Method to setup AsyncTask which will authorise new user to use the Twitter account asynchronously.
     *
     * @param oauthVerifier the oauth_verifier passed in the callback Uri
     */
    private void authoriseNewUser(String oauthVerifier) {
        new TwitterGetAccessTokenTask(TwitterHelper.this).execute(oauthVerifier);
    }
     
    
    /**
     * Method to retweet an existing status asynchronously
     * @param statusId the id of the status
     */
    public void doRetweet(Long statusId) {
        new doRetweetStatus(TwitterHelper.this).execute(statusId);
    }
    /**
     * Marks the user as disconnected
     */
    public void doLogout(){
        // Only clears the flag; the stored token remains, so isLogged stays true.
        connected = false;
    }
    /**
     * Method to share on Twitter a simple status
     *
     * @param messaggio the message to share
     * @param remoteImageUrl the URL of the image to attach, or null
     */
    public void doShare(String messaggio, String remoteImageUrl) {

        this.messaggio = messaggio;

        // With an image, the status is posted after getLogo's download; without one, it is posted
        // at once.
        if (remoteImageUrl != null ) {
            new getLogo(TwitterHelper.this).execute(remoteImageUrl);
        }
        else {
            StatusUpdate status = new StatusUpdate(this.messaggio);         
            new doUpdateStatus(TwitterHelper.this).execute(status);
        }
    }
    /**
     * Method to search tweets for the given hashtag asynchronously.
     * 
     * @param hashTag The hashtag you want to search tweets for.
     * @param pages The number of pages of 15 tweets you want to get
     */
    public void getTimeline(String hashTag, String pages) {
        new getTimelineByHashTag(TwitterHelper.this).execute(hashTag, pages);
    }
}
