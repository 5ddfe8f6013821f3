package com.talnoria.braccialettirossi.mobileapp.model.entities;

/**
 * One row of a ranking, as the server sends it (parsed by Gson into Ranking.classifica). The
 * score is kept as the text the rows show. Two entries are the same user when their fbId is.
 */
public class LeaderboardEntry
{
	private String fbId;
	private Integer place;
	private String score;
	private String username;
	private boolean groupLimitReached;

	public LeaderboardEntry() { }

	public String getFbId()
	{
		return fbId;
	}

	public void setFbId(String fbId)
	{
		this.fbId = fbId;
	}

	public Integer getPlace()
	{
		return place;
	}

	public void setPlace(Integer place)
	{
		this.place = place;
	}

	public String getScore()
	{
		return score;
	}

	public void setScore(String score)
	{
		this.score = score;
	}

	public String getUsername()
	{
		return username;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}

	public boolean isGroupLimitReached()
	{
		return groupLimitReached;
	}

	public void setGroupLimitReached(boolean groupLimitReached)
	{
		this.groupLimitReached = groupLimitReached;
	}

	@Override
	public boolean equals(Object other)
	{
		return other instanceof LeaderboardEntry && fbId != null && fbId.equals(((LeaderboardEntry) other).fbId);
	}

	@Override
	public int hashCode()
	{
		return fbId == null ? 0 : fbId.hashCode();
	}
}
