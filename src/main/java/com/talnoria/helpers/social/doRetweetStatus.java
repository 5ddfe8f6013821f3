/*
 * Retweets one status id in the background and reports the outcome to the helper's handler with
 * what-code 3, storing the same flag in the shared tweet field.
 */
package com.talnoria.helpers.social;

import android.os.AsyncTask;

import twitter4j.TwitterException;

/**
 * Private class to add asynchronously a retweet on Twitter
 */
class doRetweetStatus extends AsyncTask<Long, Void, Boolean> {
    
        final TwitterHelper twitterHelper;
        
        doRetweetStatus(TwitterHelper twitterHelper){
            super();
            this.twitterHelper = twitterHelper;
        }
        
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The flag is written to the helper before the message is sent, so anyone reading
            // tweet sees the value the message carries.
            if(result) {
                this.twitterHelper.tweet = true;
            } else {
                this.twitterHelper.tweet = false;
            }
            // retweet result code
            this.twitterHelper.mHandler.obtainMessage(3, this.twitterHelper.tweet).sendToTarget();
            
        }
        @Override
        protected Boolean doInBackground(Long... args) {
            Boolean result = false;
            try {
                twitterHelper.twitter.retweetStatus(args[0]);
                result = true;
            }
            catch (TwitterException e) {
                // Only TwitterException turns into false, and the caller gets no detail beyond the
                // flag.
                result = false;
            }
            return result;
        } 
    }
