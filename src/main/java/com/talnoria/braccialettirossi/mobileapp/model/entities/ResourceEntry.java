package com.talnoria.braccialettirossi.mobileapp.model.entities;

import java.util.Date;

/**
 * A scheduled unlock event: the resource id and type (or an event type such as "end_story"),
 * the gallery of a media item and the time the event is due.
 */
public class ResourceEntry
{
	private int id;
	private String type;
	private int galleryId;
	private Date dateTime;

	public ResourceEntry() { }

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public int getGalleryId()
	{
		return galleryId;
	}

	public void setGalleryId(int galleryId)
	{
		this.galleryId = galleryId;
	}

	public Date getDateTime()
	{
		return dateTime;
	}

	public void setDateTime(Date dateTime)
	{
		this.dateTime = dateTime;
	}
}
