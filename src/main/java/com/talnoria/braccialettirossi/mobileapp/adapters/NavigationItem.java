package com.talnoria.braccialettirossi.mobileapp.adapters;

/**
 * representing a single navigation drawer row: the title, the icon resource (0 for none), the
 * notification badge and the selected state
 */
public class NavigationItem {

	public String text;
	public int iconRes;
	public boolean notifyVisible;
	public boolean selected;
	
	public NavigationItem(String text, int iconRes) {
		this.text = text;
		this.iconRes = iconRes;
	}
	
}
