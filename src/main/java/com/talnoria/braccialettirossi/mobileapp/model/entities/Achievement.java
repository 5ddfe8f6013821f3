/*
 * Plain holder for one badge as a row of the achievement table. AchievementsRepository fills every
 * field from a query ordered by id and may then overwrite unlocked to show a friend's set before a
 * screen reads the object.
 */
package com.talnoria.braccialettirossi.mobileapp.model.entities;

/**
 * A badge the user can earn. imageUrl is the name of its drawable and color a colour string
 * for Color.parseColor. Group achievements are earned by the user's group.
 */
public class Achievement
{
	/**
	 * Key of the achievement row: markUnlocked updates the row by it, and getAchievements(int[])
	 * compares it against each id it is given.
	 */
	private int id;
	private String title;
	private String description;
	private String lockedDescription;
	private String imageUrl;
	private String color;
	private int points;
	/**
	 * True only when the is_group column holds 1; any other value reads as false.
	 */
	private boolean group;
	/**
	 * Starts as the stored unlocked column (1 means true). getAchievements(int[]) replaces it on
	 * these copies with the friend's state, and getCounts counts the entries where it is true.
	 */
	private boolean unlocked;

	public Achievement() { }

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getLockedDescription()
	{
		return lockedDescription;
	}

	public void setLockedDescription(String lockedDescription)
	{
		this.lockedDescription = lockedDescription;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}

	public void setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
	}

	public String getColor()
	{
		return color;
	}

	public void setColor(String color)
	{
		this.color = color;
	}

	public int getPoints()
	{
		return points;
	}

	public void setPoints(int points)
	{
		this.points = points;
	}

	public boolean isGroup()
	{
		return group;
	}

	public void setGroup(boolean group)
	{
		this.group = group;
	}

	public boolean isUnlocked()
	{
		return unlocked;
	}

	public void setUnlocked(boolean unlocked)
	{
		this.unlocked = unlocked;
	}
}
