/*
 * Plain holder for the signed-in user's profile. Every field is text except the two age bounds.
 * Nothing here checks or formats the values, so each comes out exactly as it was set.
 */
package com.talnoria.braccialettirossi.mobileapp.model.entities;

/**
 * The Facebook profile of the signed-in user, as read from the Graph "me" request.
 */
public class UserEntity
{
	private String username;
	private String name;
	private String surname;
	private String email;
	private String fbId;
	/**
	 * Kept as the text it was set with; it is not parsed into a date.
	 */
	private String birthday;
	/**
	 * Text such as the Facebook gender, the kind of key AppHelper.recordAge takes for storing an
	 * age.
	 */
	private String gender;
	private String app;
	private String language;
	/**
	 * Lower bound of an age range, with ageMax as the upper bound. Both are plain ints whose unset
	 * default is 0, so an unset bound cannot be told apart from a real 0.
	 */
	private int ageMin;
	private int ageMax;
	/**
	 * Stored as plain text; nothing here loads or checks the address.
	 */
	private String profileImageUrl;

	public UserEntity() { }

	public String getUsername()
	{
		return username;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getSurname()
	{
		return surname;
	}

	public void setSurname(String surname)
	{
		this.surname = surname;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public String getFbId()
	{
		return fbId;
	}

	public void setFbId(String fbId)
	{
		this.fbId = fbId;
	}

	public String getBirthday()
	{
		return birthday;
	}

	public void setBirthday(String birthday)
	{
		this.birthday = birthday;
	}

	public String getGender()
	{
		return gender;
	}

	public void setGender(String gender)
	{
		this.gender = gender;
	}

	public String getApp()
	{
		return app;
	}

	public void setApp(String app)
	{
		this.app = app;
	}

	public String getLanguage()
	{
		return language;
	}

	public void setLanguage(String language)
	{
		this.language = language;
	}

	public int getAgeMin()
	{
		return ageMin;
	}

	public void setAgeMin(int ageMin)
	{
		this.ageMin = ageMin;
	}

	public int getAgeMax()
	{
		return ageMax;
	}

	public void setAgeMax(int ageMax)
	{
		this.ageMax = ageMax;
	}

	public String getProfileImageUrl()
	{
		return profileImageUrl;
	}

	public void setProfileImageUrl(String profileImageUrl)
	{
		this.profileImageUrl = profileImageUrl;
	}
}
