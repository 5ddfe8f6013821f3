package com.talnoria.braccialettirossi.mobileapp.adapters;

/**
 * representing a single notification row: the sender picture url (null for the group icon), the
 * title and the unread icon resource (null when read)
 */
public class NotificationItem {

	public String imageUrl;
	public String text;
	public Integer icon;
	
	public NotificationItem(String imageUrl, String text, Integer icon) {
		this.imageUrl = imageUrl;
		this.text = text;
		this.icon = icon;
	}
	
}
