package com.talnoria.braccialettirossi.mobileapp.model.entities;

/**
 * A notification sent to the user by the server: its type (e.g. "invite",
 * "question_watch_episode"), the group role it is about and the sender's Facebook id.
 */
public class Notification
{
	private String notificationId;
	private String notificationType;
	private String role;
	private String senderId;
	private boolean read;

	public Notification() { }

	public String getNotificationId()
	{
		return notificationId;
	}

	public void setNotificationId(String notificationId)
	{
		this.notificationId = notificationId;
	}

	public String getNotificationType()
	{
		return notificationType;
	}

	public void setNotificationType(String notificationType)
	{
		this.notificationType = notificationType;
	}

	public String getRole()
	{
		return role;
	}

	public void setRole(String role)
	{
		this.role = role;
	}

	public String getSenderId()
	{
		return senderId;
	}

	public void setSenderId(String senderId)
	{
		this.senderId = senderId;
	}

	public boolean isRead()
	{
		return read;
	}

	public void setRead(boolean read)
	{
		this.read = read;
	}
}
