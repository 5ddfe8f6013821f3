/*
 * Searches Twitter for a hashtag in the background, turns each returned status into a
 * TimelineElement, and sends the list to the helper's handler with what-code 2. For a retweet, the
 * element shows the original author's name, screen name and image and keeps the retweeter's name
 * separately. Each element also gets a relative age measured from a single shared now.
 */
package com.talnoria.helpers.social;

import android.os.AsyncTask;

import com.talnoria.helpers.logging.AppLogger;
import com.talnoria.helpers.time.TimeFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import twitter4j.Query;
import twitter4j.TwitterException;

/**
 * Method to get the timeline async with the hashtag given. It should getting more data using the follow numbers.
 * 
 */
class getTimelineByHashTag extends AsyncTask<String, Void, List<TimelineElement>> {
    
    final TwitterHelper twitterHelper;
    
    getTimelineByHashTag (TwitterHelper twitterHelper){
        super();
        this.twitterHelper = twitterHelper;
    }
    
    @Override
    protected List<TimelineElement> doInBackground(String... params) {
        List<TimelineElement> feed = new ArrayList<TimelineElement>();
        List<twitter4j.Status> statuses = new ArrayList<twitter4j.Status>();
        // params[1] must be a decimal page count; otherwise parseInt throws NumberFormatException,
        // which is outside the try that only catches TwitterException.
        int page = Integer.parseInt(params[1]);
        try {
            // For "#Cat" the query text is "#Cat #cat #CAT OR filter:links OR filter:images".
            Query query = new Query(
                    params[0] + " " 
                    + (params[0]).toLowerCase()
                    + " " 
                    + (params[0]).toUpperCase()
                    + " "
                    + "OR filter:links OR filter:images" // with image or link
                    );
            // Pages become one larger request rather than separate calls, so pages "2" asks for 30
            // tweets.
            query.setCount(page*15); // 15 tweets per page
            statuses = this.twitterHelper.twitter.search(query).getTweets();
        }
        catch (TwitterException e) {
            AppLogger.error("TwitterHelper", e.toString());
        }       
        
        Date now = new Date();
        
        for (twitter4j.Status status: statuses) {
            TimelineElement element = new TimelineElement();
            element.setBody(status.getText());
            element.setProfileImage(status.getUser().getBiggerProfileImageURL());
            element.setUserScreenName("@" + status.getUser().getScreenName());
            element.setUserName(status.getUser().getName());
            element.setStatusId(status.getId());
            
            if (status.isRetweet()) {
                element.setIsRetweet(true);
                element.setUserRetweet(status.getUser().getName());
                element.setProfileImage(status.getRetweetedStatus().getUser().getBiggerProfileImageURL());
                element.setUserScreenName("@" + status.getRetweetedStatus().getUser().getScreenName());
                element.setUserName(status.getRetweetedStatus().getUser().getName());
            }
            else {
                element.setUserRetweet("");
                element.setIsRetweet(false);
            }
            // Both times are passed in whole seconds, and now is taken once so every element is
            // measured from the same moment.
            String  timeString = TimeFormatter.formatTimeAgo(
                                    now.getTime() /1000, 
                                    status.getCreatedAt().getTime() / 1000,
                                    "h", "m", "s", "fa");
            element.setTime(timeString);
            
            feed.add(element);
        }
        
        return feed;
    }
    
    @Override
    protected void onPostExecute(List<TimelineElement> result) {
        super.onPostExecute(result);
        // timeline result code
        this.twitterHelper.mHandler.obtainMessage(2, result).sendToTarget();        
    }
}
