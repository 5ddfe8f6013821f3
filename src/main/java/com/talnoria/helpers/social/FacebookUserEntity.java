/*
 * Holds one social contact (id, username, names, picture, and whether they have the app
 * installed), built from a JSONObject by fromJson and printed as JSON through Gson. It carries two
 * orderings. compareTo sorts by username alone, while the object can also act as a Comparator that
 * puts installed users ahead of the others before falling back to username. isEqualTo treats two
 * users as the same when either the id or the username matches, ignoring case.
 */
package com.talnoria.helpers.social;

import com.talnoria.helpers.logging.AppLogger;
import com.google.gson.Gson;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookUserEntity implements Comparable<FacebookUserEntity>, Comparator<FacebookUserEntity> {

    private String fbId;
    private String name;
    private String surname;
    private String username;
    private String picture;
    /**
     * Boxed so it can stay null until fromJson sets it; compare unboxes it, so both users being
     * compared need it set.
     */
    private Boolean installed;
    
    
    public String getFbId() {
        return fbId;
    }
    public void setFbId(String fbId) {
        this.fbId = fbId;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getSurname() {
        return surname;
    }
    public void setSurname(String surname) {
        this.surname = surname;
    }
    public String getUsername() {
        return username;
    }
    public void setUsername(String username) {
        this.username = username;
    }
    public String getPicture() {
        return picture;
    }
    public void setPicture(String picture) {
        this.picture = picture;
    }
    public Boolean getInstalled() {
        return installed;
    }
    public void setInstalled(Boolean installed) {
        this.installed = installed;
    }   
    
    @Override
    public String toString() { 
        // Gson serializes the fields by reflection and by default leaves out null fields, such as
        // a missing picture.
        String result = new Gson().toJson(this, FacebookUserEntity.class);
        return result;
    }
        
    /**
     * Matches on either key, so two users with different ids but the same username count as equal;
     * fbId and username of this object must be non-null.
     */
    public boolean isEqualTo(FacebookUserEntity compare) {
        boolean result = fbId.equalsIgnoreCase(compare.getFbId())
                || username.equalsIgnoreCase(compare.getUsername());
        return result;
    }
    
    /**
     * fbId, username and installed are required, so a missing one makes the JSONObject getter
     * throw JSONException out of this method; picture and the name pair are optional and are only
     * logged when absent.
     */
    public static FacebookUserEntity fromJson(JSONObject object) throws JSONException {
        FacebookUserEntity user = new FacebookUserEntity();
        
        user.setFbId(object.getString("fbId"));
        user.setUsername(object.getString("username"));       
        user.setInstalled(object.getBoolean("installed"));

        try {
            user.setPicture(object.getString("picture"));           
        } catch(Exception e1) {
            AppLogger.error("FacebookUserEntity", "no picture");
        }
        
        try {
            user.setName(object.getString("name"));            
            // If name exists but surname doesn't, name stays set and surname stays null, because
            // setName has already run.
            user.setSurname(object.getString("surname"));        
        } catch(Exception e1) {
            AppLogger.error("FacebookUserEntity", "no name");
        }
       
        return user;
    }

    @Override
    public int compareTo(FacebookUserEntity other) {
        // Default ordering
        return username.compareTo(other.getUsername());
    }
    
    /**
     * For installed A=true and B=false the result is -1, so A sorts first; when both flags match,
     * usernames compare case-sensitively, so "Zoe" sorts before "adam".
     */
    @Override
    public int compare(FacebookUserEntity first, FacebookUserEntity second) {
        // by installed first, then username
        if(first.getInstalled().booleanValue() == true && second.getInstalled().booleanValue() == false) {
            return -1;
        } else if(first.getInstalled().booleanValue() == false && second.getInstalled().booleanValue() == true) {
            return 1;
        } else {
            return first.getUsername().compareTo(second.getUsername());
        }
    }
}
