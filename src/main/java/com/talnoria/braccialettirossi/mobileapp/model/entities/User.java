/*
 * User profile holding account strings, a score, id arrays for achievements, shares, answers and
 * QR codes, invite and group-limit flags, a joined fan club and a group count. It passes between
 * Android components as a Parcelable. writeToParcel writes each field in a fixed order, and
 * readFromParcel, which the Parcel constructor calls, reads them back in that same order. Adding,
 * removing or moving a field means changing both methods together, or every later field is read
 * from the wrong position.
 */
package com.talnoria.braccialettirossi.mobileapp.model.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class that represents the user's object model
 */
public class User implements Parcelable
{
	private String email;
	private String username;
	private String fbId;
	private String surname;
	private String name;
	private Integer score;
	/**
	 * Each id array may be null, because writeIntArray and createIntArray carry a null through the
	 * parcel as null.
	 */
	private int[] unlockedAchievements;
	private int[] twShare;
	private int[] fbShare;
	private int[] answeredQuestions;
	private int[] rightAnswers;
	private int[] qrCodes;
	private boolean canInvite;
	private Fanclub joinedFanClub;
	private Integer joinedGroupsCount;
	private boolean groupLimitReached;

	public boolean isGroupLimitReached()
	{
		return groupLimitReached;
	}

	public void setGroupLimitReached(boolean groupLimitReached)
	{
		this.groupLimitReached = groupLimitReached;
	}

	public Integer getJoinedGroupsCount()
	{
		return joinedGroupsCount;
	}

	public void setJoinedGroupsCount(Integer joinedGroupsCount)
	{
		this.joinedGroupsCount = joinedGroupsCount;
	}

	public User() { }

	public User(Parcel parcel)
	{
		// Delegates to readFromParcel so the read order lives in one place.
		readFromParcel(parcel);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(email);
		out.writeString(username);
		out.writeString(fbId);
		out.writeString(surname);
		out.writeString(name);
		// writeInt unboxes score, and joinedGroupsCount below, so both must be non-null before
		// writing or a NullPointerException is thrown.
		out.writeInt(score);
		out.writeIntArray(unlockedAchievements);
		out.writeIntArray(twShare);
		out.writeIntArray(fbShare);
		out.writeIntArray(answeredQuestions);
		out.writeIntArray(rightAnswers);
		out.writeIntArray(qrCodes);
		// Booleans go out as one byte, 1 for true and 0 for false, and readFromParcel treats any
		// nonzero byte as true.
		out.writeByte((byte) (canInvite ? 1 : 0));
		// Writes the fan club together with its class name, so readFromParcel can recreate it with
		// the Fanclub class loader.
		out.writeParcelable(joinedFanClub, flags);
		out.writeInt(joinedGroupsCount);
		out.writeByte((byte) (groupLimitReached ? 1 : 0));
	}

	public static final Parcelable.Creator<User> CREATOR = new UserCreator();

	public void readFromParcel(Parcel in)
	{
		email = in.readString();
		username = in.readString();
		fbId = in.readString();
		surname = in.readString();
		name = in.readString();
		// The int read here is boxed again on assignment, so score and joinedGroupsCount are never
		// null after reading.
		score = in.readInt();
		unlockedAchievements = in.createIntArray();
		twShare = in.createIntArray();
		fbShare = in.createIntArray();
		answeredQuestions = in.createIntArray();
		rightAnswers = in.createIntArray();
		qrCodes = in.createIntArray();
		canInvite = in.readByte() != 0;
		joinedFanClub = in.readParcelable(Fanclub.class.getClassLoader());
		joinedGroupsCount = in.readInt();
		groupLimitReached = in.readByte() != 0;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public String getUsername()
	{
		return username;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}

	public String getFbId()
	{
		return fbId;
	}

	public void setFbId(String fbId)
	{
		this.fbId = fbId;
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

	public Integer getScore()
	{
		return score;
	}

	public void setScore(Integer score)
	{
		this.score = score;
	}

	public int[] getUnlockedAchievements()
	{
		return unlockedAchievements;
	}

	public void setUnlockedAchievements(int[] unlockedAchievements)
	{
		this.unlockedAchievements = unlockedAchievements;
	}

	public int[] getTwShare()
	{
		return twShare;
	}

	public void setTwShare(int[] twShare)
	{
		this.twShare = twShare;
	}

	public int[] getFbShare()
	{
		return fbShare;
	}

	public void setFbShare(int[] fbShare)
	{
		this.fbShare = fbShare;
	}

	public int[] getAnsweredQuestions()
	{
		return answeredQuestions;
	}

	public void setAnsweredQuestions(int[] answeredQuestions)
	{
		this.answeredQuestions = answeredQuestions;
	}

	public int[] getRightAnswers()
	{
		return rightAnswers;
	}

	public void setRightAnswers(int[] rightAnswers)
	{
		this.rightAnswers = rightAnswers;
	}

	public int[] getQrCodes()
	{
		return qrCodes;
	}

	public void setQrCodes(int[] qrCodes)
	{
		this.qrCodes = qrCodes;
	}

	public boolean isCanInvite()
	{
		return canInvite;
	}

	public void setCanInvite(boolean canInvite)
	{
		this.canInvite = canInvite;
	}

	public Fanclub getJoinedFanClub()
	{
		return joinedFanClub;
	}

	public void setJoinedFanClub(Fanclub joinedFanClub)
	{
		this.joinedFanClub = joinedFanClub;
	}
}
