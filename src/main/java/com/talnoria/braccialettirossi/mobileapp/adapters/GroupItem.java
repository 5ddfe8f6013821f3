package com.talnoria.braccialettirossi.mobileapp.adapters;

/**
 * representing a single group row: the member picture url (null for the placeholder), the role as
 * text, the member name or the invite label as subtext, the role icon and the invite points
 * (non-null only on invite rows)
 */
public class GroupItem {

	public String imageUrl;
	public String text;
	public String subtext;
	public int icon;
	public String points;
	
	public GroupItem(String imageUrl, String text, String subtext, int icon, String points) {
		this.imageUrl = imageUrl;
		this.text = text;
		this.subtext = subtext;
		this.icon = icon;
		this.points = points;
	}
	
}
