package com.talnoria.braccialettirossi.mobileapp.adapters;

/**
 * representing a single gallery row: the thumbnail url, the text, the "new" badge resource and the
 * braccialetti (locked) icon resource. A null resource hides its view; with a braccialetti icon
 * the thumbnail is not loaded.
 */
public class GalleryRow {

	public String imageUrl;
	public String text;
	public Integer icon;
	public Integer braccialettiIcon;
	
	public GalleryRow(String imageUrl, String text, Integer icon, Integer braccialettiIcon) {
		this.imageUrl = imageUrl;
		this.text = text;
		this.icon = icon;
		this.braccialettiIcon = braccialettiIcon;
	}
	
}
