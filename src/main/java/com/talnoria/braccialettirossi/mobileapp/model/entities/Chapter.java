/*
 * Plain data holder for a chapter. It carries an id, a title, a gallery id, an image URL, a
 * CharacterSection array and state flags, each read and written through a getter and setter pair
 * that does no checks and no copying.
 */
package com.talnoria.braccialettirossi.mobileapp.model.entities;

public class Chapter
{
	private int id;
	/**
	 * unlockTime, blocked, isNew and orderNumber are boxed, so they stay null until set, while id
	 * and galleryId start at 0. Callers that unbox them must handle null first.
	 */
	private Long unlockTime;
	private String title;
	private int galleryId;
	private String imageURL;
	private CharacterSection[] sections;
	private Boolean blocked;
	private Boolean isNew;
	private Integer orderNumber;

	public Chapter() { }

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

	public String getImageURL()
	{
		return imageURL;
	}

	public void setImageURL(String imageURL)
	{
		this.imageURL = imageURL;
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

	public Integer getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(Integer orderNumber) {
		this.orderNumber = orderNumber;
	}

	public CharacterSection[] getSections()
	{
		return sections;
	}

	public void setSections(CharacterSection[] sections)
	{
		this.sections = sections;
	}
}
