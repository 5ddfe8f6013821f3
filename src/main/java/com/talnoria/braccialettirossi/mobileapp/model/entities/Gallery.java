/*
 * Holds one gallery and the media items attached to it. The list starts empty and is never
 * replaced, so getAllMedia never returns null. The boxed flags stay null, and the points 0, until
 * something sets them.
 */
package com.talnoria.braccialettirossi.mobileapp.model.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * A gallery of pictures or videos. blocked, isNew and pointsToUnlock are worked out from its
 * media by GalleryDao; addMedia adds one media item to the list getAllMedia returns.
 */
public class Gallery
{
	private int id;
	private String title;
	private String thumbnail;
	private String type;
	private int orderNumber;
	/**
	 * Boxed, so null means not yet worked out rather than false; unboxing it while null throws a
	 * NullPointerException, and the same holds for isNew below.
	 */
	private Boolean blocked;
	private Boolean isNew;
	private int pointsToUnlock;
	/**
	 * getAllMedia hands out this same list rather than a copy, so changes a caller makes to it
	 * show up in the gallery too.
	 */
	private List<MediaItem> media = new ArrayList<>();

	public Gallery() { }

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

	public String getThumbnail()
	{
		return thumbnail;
	}

	public void setThumbnail(String thumbnail)
	{
		this.thumbnail = thumbnail;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public int getOrderNumber()
	{
		return orderNumber;
	}

	public void setOrderNumber(int orderNumber)
	{
		this.orderNumber = orderNumber;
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

	public int getPointsToUnlock()
	{
		return pointsToUnlock;
	}

	public void setPointsToUnlock(int pointsToUnlock)
	{
		this.pointsToUnlock = pointsToUnlock;
	}

	public List<MediaItem> getAllMedia()
	{
		return media;
	}

	/**
	 * Appends in call order with no duplicate check, so adding one item twice lists it twice.
	 */
	public void addMedia(MediaItem mediaItem)
	{
		this.media.add(mediaItem);
	}
}
