package com.talnoria.helpers.social;

/**
 * Timeline Endpoint Entity
 */
public class TimelineElement {
    
    /**
     * Plain holder for one tweet in the hashtag timeline; every field may be null until set.
     */
    private String profileImage;
    private String userScreenName;
    private String userName;    
    /**
     * Kept as the id passed to TwitterHelper.doRetweet.
     */
    private Long statusId;    
    private String body;
    /**
     * Already formatted text such as a relative age, not a timestamp.
     */
    private String time;
    /**
     * When true, the user fields describe the original author and userRetweet holds the retweeting
     * user's name.
     */
    private Boolean isRetweet;
    /**
     * Empty string, not null, when the status is not a retweet.
     */
    private String userRetweet;
    
    
    /**
     * Twitter entity
     */
    public TimelineElement() {
    }
    
    /**
     * Twitter entity
     * 
     * @param profileImage
     *            The user's profile image URL
     * @param body
     *            The body of the status
     * @param userScreenName
     *            The user's screen name
     * @param userName
     *            The user's name
     * @param isRetweet
     *            true, if status is retweet
     * @param time
     *            The time when the status was posted
     * @param userRetweet
     *            The name of the user which retweeted the status
     */
    public TimelineElement(String profileImage, String body, String userScreenName, String userName, Boolean isRetweet, String time, String userRetweet) {
        this.body = body;
        this.profileImage = profileImage;
        this.userName = userName;
        this.isRetweet = isRetweet;
        this.time = time;
        this.userScreenName = userScreenName;
        this.userRetweet = userRetweet;
    }
    
    public String getProfileImage() {
        return profileImage;
    }
    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }
    public String getBody() {
        return body;
    }
    public void setBody(String body) {
        this.body = body;
    }
    public String getUserScreenName() {
        return userScreenName;
    }
    public void setUserScreenName(String userScreenName) {
        this.userScreenName = userScreenName;
    }
    /**
     * @return the userName
     */
    public String getUserName() {
        return userName;
    }
    /**
     * @param userName the userName to set
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }
    /**
     * @return isRetweet
     */
    public Boolean getIsRetweet() {
        return isRetweet;
    }
    /**
     * @param isRetweet true, if the status is a retweet
     */
    public void setIsRetweet(Boolean isRetweet) {
        this.isRetweet = isRetweet;
    }
    /**
     * @return the time
     */
    public String getTime() {
        return time;
    }
    /**
     * @param time the time to set
     */
    public void setTime(String time) {
        this.time = time;
    }
    public String getUserRetweet() {
        return userRetweet;
    }
    public void setUserRetweet(String userRetweet) {
        this.userRetweet = userRetweet;
    }

    /**
     * @return the statusId
     */
    public Long getStatusId() {
        return statusId;
    }
    /**
     * @param statusId the statusId to set
     */
    public void setStatusId(Long statusId) {
        this.statusId = statusId;
    }   
}
