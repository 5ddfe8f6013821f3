/*
 * Posts one StatusUpdate in the background and reports success or failure to the helper's handler
 * with what-code 1, also keeping the result in the helper's tweet field; both doShare and getLogo
 * end here.
 */
package com.talnoria.helpers.social;

import android.os.AsyncTask;

import twitter4j.StatusUpdate;
import twitter4j.TwitterException;

/**
 * Private class to shared asynchronously a status on Twitter
 */
class doUpdateStatus extends AsyncTask<StatusUpdate, Void, Boolean> {
        
    final TwitterHelper twitterHelper;
    
    doUpdateStatus(TwitterHelper twitterHelper) {
        super();
        this.twitterHelper = twitterHelper;
    }
    
    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if(result) {
            this.twitterHelper.tweet = true;
        } else {
            this.twitterHelper.tweet = false;
        }
        // tweet result code
        this.twitterHelper.mHandler.obtainMessage(1, this.twitterHelper.tweet).sendToTarget();
        
    }
    @Override
    protected Boolean doInBackground(StatusUpdate... args) {
        Boolean result = false;
        try {
            // Only args[0] is posted; any further updates passed to execute are ignored.
            twitterHelper.twitter.updateStatus(args[0]);
            result = true;
        }
        catch (TwitterException e) {
            result = false;
        }
        return result;
    }
}
