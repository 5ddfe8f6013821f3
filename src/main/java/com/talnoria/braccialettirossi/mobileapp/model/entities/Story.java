/*
 * Plain data holder for a story, with an id, a title, a gallery id, opening text, a StorySection
 * array and state flags, each behind a getter and setter that does no checks.
 */
package com.talnoria.braccialettirossi.mobileapp.model.entities;

public class Story
{
	private int id;
	/**
	 * unlockTime, blocked and isNew are boxed and stay null until set, unlike id and galleryId,
	 * which start at 0.
	 */
	private Long unlockTime;
	private String title;
	private int galleryId;
	private String startingText;
	/**
	 * The array is stored and returned as the same reference, so changes a caller makes through it
	 * show up here.
	 */
	private StorySection[] sections;
	private Boolean blocked;
	private Boolean isNew;

	public Story() { }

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

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public int getGalleryId()
	{
		return galleryId;
	}

	public void setGalleryId(int galleryId)
	{
		this.galleryId = galleryId;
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

	public String getStartingText()
	{
		return startingText;
	}

	public void setStartingText(String startingText)
	{
		this.startingText = startingText;
	}

	public StorySection[] getSections()
	{
		return sections;
	}

	public void setSections(StorySection[] sections)
	{
		this.sections = sections;
	}
}
