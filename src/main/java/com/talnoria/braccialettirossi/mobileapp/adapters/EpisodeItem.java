package com.talnoria.braccialettirossi.mobileapp.adapters;

/**
 * representing a single "puntata" row: its icon, its text and the "new" badge (null hides a view)
 */
public class EpisodeItem {

	public Integer iconResource;
	public String text;
	public Integer newIconResource;
	
	public EpisodeItem(Integer iconResource, String text, Integer newIconResource) {
		this.iconResource = iconResource;
		this.text = text;
		this.newIconResource = newIconResource;
	}
	
}
