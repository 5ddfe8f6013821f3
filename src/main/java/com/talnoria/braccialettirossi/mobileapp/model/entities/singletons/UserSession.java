package com.talnoria.braccialettirossi.mobileapp.model.entities.singletons;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnoria.braccialettirossi.mobileapp.model.entities.Fanclub;

/**
 * The signed-in user's session. The profile (fbId, username, name, surname, e-mail) and the
 * contest enrolment are kept where the rest of the app keeps them, in the "user" and "concorso"
 * preferences, so they survive a restart like the Facebook token does; the points start from the
 * "user" preferences' "punti" and are then held here (PointsManager persists them). The progress
 * lists (shares, answers, QR codes, badges) and the joined fan club are what the server last
 * sent.
 */
public class UserSession
{
	private static UserSession instance;

	private final SharedPreferences userPreferences;
	private final SharedPreferences concorsoPreferences;

	private String fbId;
	private String username;
	private String name;
	private String surname;
	private String email;
	private Integer punti;
	private boolean iscritto;
	private Fanclub joinedFanclub;
	private int[] fbShares = new int[0];
	private int[] twShares = new int[0];
	private int[] answeredQuestions = new int[0];
	private int[] rightQuestions = new int[0];
	private int[] qrCodes = new int[0];
	private int[] badgeList = new int[0];

	private UserSession()
	{
		userPreferences = ApplicationSingleton.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
		concorsoPreferences = ApplicationSingleton.getApplication().getSharedPreferences("concorso", Context.MODE_PRIVATE);
		fbId = userPreferences.getString("fbId", null);
		username = userPreferences.getString("username", null);
		name = userPreferences.getString("name", null);
		surname = userPreferences.getString("surname", null);
		email = userPreferences.getString("email", null);
		punti = userPreferences.getInt("punti", 0);
		iscritto = concorsoPreferences.getBoolean("iscritto", false);
	}

	public static synchronized UserSession getInstance()
	{
		if (instance == null) {
			instance = new UserSession();
		}
		return instance;
	}

	public String getFbId()
	{
		return fbId;
	}

	public void setFbId(String fbId)
	{
		this.fbId = fbId;
		userPreferences.edit().putString("fbId", fbId).commit();
	}

	public String getUsername()
	{
		return username;
	}

	public void setUsername(String username)
	{
		this.username = username;
		userPreferences.edit().putString("username", username).commit();
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
		userPreferences.edit().putString("name", name).commit();
	}

	public String getSurname()
	{
		return surname;
	}

	public void setSurname(String surname)
	{
		this.surname = surname;
		userPreferences.edit().putString("surname", surname).commit();
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		this.email = email;
		userPreferences.edit().putString("email", email).commit();
	}

	public Integer getPunti()
	{
		return punti;
	}

	public void setPunti(Integer punti)
	{
		this.punti = punti;
	}

	public boolean getIscritto()
	{
		return iscritto;
	}

	public void setIscritto(boolean iscritto)
	{
		this.iscritto = iscritto;
		concorsoPreferences.edit().putBoolean("iscritto", iscritto).commit();
	}

	/**
	 * The base URL of the contest's web pages, stored by the schedule import.
	 */
	public String getOpengraphUrl()
	{
		return userPreferences.getString("opengraphUrl", "");
	}

	public Fanclub getJoinedFanclub()
	{
		return joinedFanclub;
	}

	public void setJoinedFanclub(Fanclub joinedFanclub)
	{
		this.joinedFanclub = joinedFanclub;
	}

	public int[] getFbShares()
	{
		return fbShares;
	}

	public void setFbShares(int[] fbShares)
	{
		this.fbShares = fbShares;
	}

	public int[] getTwShares()
	{
		return twShares;
	}

	public void setTwShares(int[] twShares)
	{
		this.twShares = twShares;
	}

	public int[] getAnsweredQuestions()
	{
		return answeredQuestions;
	}

	public void setAnsweredQuestions(int[] answeredQuestions)
	{
		this.answeredQuestions = answeredQuestions;
	}

	public int[] getRightQuestions()
	{
		return rightQuestions;
	}

	public void setRightQuestions(int[] rightQuestions)
	{
		this.rightQuestions = rightQuestions;
	}

	public int[] getQrCodes()
	{
		return qrCodes;
	}

	public void setQrCodes(int[] qrCodes)
	{
		this.qrCodes = qrCodes;
	}

	public int[] getBadgeList()
	{
		return badgeList;
	}

	public void setBadgeList(int[] badgeList)
	{
		this.badgeList = badgeList;
	}
}
