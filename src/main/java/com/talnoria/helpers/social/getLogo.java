/*
 * Downloads an image from a URL in the background, attaches the open stream to a StatusUpdate that
 * holds the helper's stored messaggio, and hands it to doUpdateStatus. doShare must set messaggio
 * before starting this task, because the text is read only when the download finishes.
 */
package com.talnoria.helpers.social;

import android.os.AsyncTask;

import com.talnoria.helpers.logging.AppLogger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import twitter4j.StatusUpdate;

/**
 * Private class to get asynchronously an image and share it on Twitter
 */
class getLogo extends AsyncTask<String, Void, InputStream> {
        
        final TwitterHelper twitterHelper;
        
        getLogo(TwitterHelper twitterHelper){
            super();
            this.twitterHelper = twitterHelper;
        }
        
        @Override
        protected void onPostExecute(InputStream result) {
            super.onPostExecute(result);
            
            // A failed download is reported as a failed tweet (what-code 1 with false), as
            // doUpdateStatus reports one, and nothing is posted.
            if (result == null) {
                this.twitterHelper.tweet = false;
                this.twitterHelper.mHandler.obtainMessage(1, this.twitterHelper.tweet).sendToTarget();
                return;
            }
            
            StatusUpdate status = new StatusUpdate(this.twitterHelper.messaggio);
            
            // The stream is handed over unread under the media name logo and is consumed when
            // doUpdateStatus posts the status.
            status.setMedia("logo", result);
            
            new doUpdateStatus(this.twitterHelper).execute(status);
        }
        
        @Override
        protected InputStream doInBackground(String... args) {
            
            InputStream logo = null;
            
            try {
                URL logoUrl= new URL(args[0]);
                final HttpURLConnection connection = (HttpURLConnection) logoUrl.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                logo = input;
            } catch (IOException e) {
                final String ERROR = "HELPERS_ERROR";
                AppLogger.error(ERROR, e.getMessage());
            }
            
            return logo;
        } 
}
