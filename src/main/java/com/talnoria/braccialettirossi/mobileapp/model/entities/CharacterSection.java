package com.talnoria.braccialettirossi.mobileapp.model.entities;

/**
 * One section of a character, tied to it through characterId. It is unlocked when an
 * unlocked_resources row of type "character_section" has its id.
 */
public class CharacterSection
{
	private int id;
	private Long unlockTime;
	private String text;
	private int characterId;
	private Boolean blocked;
	private Boolean isNew;

	public CharacterSection() { }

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

	public int getCharacterId()
	{
		return characterId;
	}

	public void setCharacterId(int characterId)
	{
		this.characterId = characterId;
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
