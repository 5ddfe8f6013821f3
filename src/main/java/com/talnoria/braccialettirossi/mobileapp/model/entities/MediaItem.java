/*
 * Carries one picture or video: when and at what score it unlocks, the gallery it belongs to, its
 * texts, and the points its shares give. blocked and isNew describe the user's state and stay null
 * until set. Whether the item was shared on Facebook or Twitter is not kept here;
 * AchievementAdapter reads and writes that in the unlocked_resources table by id and type.
 */
package com.talnoria.braccialettirossi.mobileapp.model.entities;

/**
 * A picture or video of a gallery. For a video, url is the YouTube id. unlockPoints is the score
 * that unlocks it (0 when it unlocks by time only).
 */
public class MediaItem
{
	/**
	 * Boxed, so an item whose id was never set holds null, and unboxing that into an int throws a
	 * NullPointerException.
	 */
	private Integer id;
	/**
	 * Boxed like id, so a null must be checked before the value is compared with a clock time.
	 */
	private Long unlockTime;
	private String title;
	private String description;
	private String shareText;
	private String url;
	private int unlockPoints;
	/**
	 * Id of the owning gallery, the same kind of value a ResourceEntry carries for the gallery of
	 * a media item.
	 */
	private int galleryId;
	/**
	 * Points for a Facebook share, with the next field giving those for a Twitter share. The
	 * done-state of each share is stored per resource by AchievementAdapter.setShareFlags.
	 */
	private int shareFBPoints;
	private int shareTWPoints;
	/**
	 * The media kind; AchievementAdapter.isAvailable asks for unlocked items by a type such as
	 * "picture" or "video".
	 */
	private String type;
	private String thumbUrl;
	private String fbShareText;
	private int orderNumber;
	private String lockedDescription;
	/**
	 * Boxed per-user flag that is null until worked out. Read it, and isNew below, with
	 * Boolean.TRUE.equals or a null check rather than by unboxing.
	 */
	private Boolean blocked;
	private Boolean isNew;

	public MediaItem() { }

	public Integer getId()
	{
		return id;
	}

	public void setId(Integer id)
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

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getShareText()
	{
		return shareText;
	}

	public void setShareText(String shareText)
	{
		this.shareText = shareText;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public int getUnlockPoints()
	{
		return unlockPoints;
	}

	public void setUnlockPoints(int unlockPoints)
	{
		this.unlockPoints = unlockPoints;
	}

	public int getGalleryId()
	{
		return galleryId;
	}

	public void setGalleryId(int galleryId)
	{
		this.galleryId = galleryId;
	}

	public int getShareFBPoints()
	{
		return shareFBPoints;
	}

	public void setShareFBPoints(int shareFBPoints)
	{
		this.shareFBPoints = shareFBPoints;
	}

	public int getShareTWPoints()
	{
		return shareTWPoints;
	}

	public void setShareTWPoints(int shareTWPoints)
	{
		this.shareTWPoints = shareTWPoints;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getThumbUrl()
	{
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl)
	{
		this.thumbUrl = thumbUrl;
	}

	public String getFbShareText()
	{
		return fbShareText;
	}

	public void setFbShareText(String fbShareText)
	{
		this.fbShareText = fbShareText;
	}

	public int getOrderNumber()
	{
		return orderNumber;
	}

	public void setOrderNumber(int orderNumber)
	{
		this.orderNumber = orderNumber;
	}

	public String getLockedDescription()
	{
		return lockedDescription;
	}

	public void setLockedDescription(String lockedDescription)
	{
		this.lockedDescription = lockedDescription;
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
}
