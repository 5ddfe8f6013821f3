package com.talnoria.braccialettirossi.mobileapp.adapters;

/**
 * representing a single character row: the thumbnail url, the title and the "new" badge
 * resource (null hides the badge)
 */
public class CharacterItem {

	public String imageUrl;
	public String text;
	public Integer iconResId;
	
	public CharacterItem(String imageUrl, String text, Integer iconResId) {
		this.imageUrl = imageUrl;
		this.text = text;
		this.iconResId = iconResId;
	}
	
}
