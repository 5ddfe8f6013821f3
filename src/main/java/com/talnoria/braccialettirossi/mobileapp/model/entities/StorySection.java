/*
 * Plain data holder for one story section, carrying its own id, the id of a story, text, an unlock
 * time and state flags, all through getters and setters that do no checks.
 */
package com.talnoria.braccialettirossi.mobileapp.model.entities;

public class StorySection
{
	private int id;
	/**
	 * The boxed fields stay null until set, while id and storyId start at 0.
	 */
	private Long unlockTime;
	private int storyId;
	private Boolean blocked;
	private Boolean isNew;
	private String text;

	public StorySection() { }

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public Long getUnlockTime()
	{
		return unlockTime;
	}

	public void setUnlockTime(Long unlockTime)
	{
		this.unlockTime = unlockTime;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public Boolean getBlocked()
	{
		return blocked;
	}

	public void setBlocked(Boolean blocked)
	{
		this.blocked = blocked;
	}

	public Boolean getIsNew()
	{
		return isNew;
	}

	public void setIsNew(Boolean isNew)
	{
		this.isNew = isNew;
	}

	public int getStoryId()
	{
		return storyId;
	}

	public void setStoryId(int storyId)
	{
		this.storyId = storyId;
	}
}
