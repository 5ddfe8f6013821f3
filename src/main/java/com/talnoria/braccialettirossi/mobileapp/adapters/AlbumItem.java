package com.talnoria.braccialettirossi.mobileapp.adapters;

/**
 * representing a single album row: its icon, its text and the "new" badge (null hides a view)
 */
public class AlbumItem {

	public Integer iconResource;
	public String text;
	public Integer newIconResource;
	
	public AlbumItem(Integer iconResource, String text, Integer newIconResource) {
		this.iconResource = iconResource;
		this.text = text;
		this.newIconResource = newIconResource;
	}
	
}
