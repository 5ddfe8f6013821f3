/*
 * Group record holding a group id, six member-role ids and a completion flag, which can pass
 * between Android components as a Parcelable. writeToParcel packs all eight values into one string
 * array, and the Parcel constructor, reached through MyGroupCreator, unpacks them by the same
 * indexes. The index order in those two methods must stay identical, or values land in the wrong
 * fields.
 */
package com.talnoria.braccialettirossi.mobileapp.model.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class that represents the group's object model
 */
public class MyGroup implements Parcelable {
	private String groupId;
	private String leaderId;
	private String viceLeaderId;
	private String belloId;
	private String ragazzaId;
	private String imprescindibileId;
	private String furboId;
	private boolean isCompleted;

	public MyGroup(String groupId, String leaderId, String viceLeaderId, String belloId, String ragazzaId, String imprescindibileId, String furboId, boolean isCompleted) {
		this.groupId = groupId;
		this.leaderId = leaderId;
		this.viceLeaderId = viceLeaderId;
		this.belloId = belloId;
		this.ragazzaId = ragazzaId;
		this.imprescindibileId = imprescindibileId;
		this.furboId = furboId;
		this.isCompleted = isCompleted;
	}

	/**
	 * Rebuilds a group from the string array written by writeToParcel
	 *
	 * @param in : parcel holding the group
	 */
	public MyGroup(Parcel in) {
		// The length must equal the eight entries written by writeToParcel, because
		// readStringArray fills a caller-sized array and fails when the lengths differ.
		String[] data = new String[8];
		in.readStringArray(data);
		this.groupId = data[0];
		this.leaderId = data[1];
		this.viceLeaderId = data[2];
		this.belloId = data[3];
		this.ragazzaId = data[4];
		this.imprescindibileId = data[5];
		this.furboId = data[6];
		// parseBoolean gives true only for "true", in any letter case. Both the written "false"
		// and a null entry give false.
		this.isCompleted = Boolean.parseBoolean(data[7]);
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getLeaderId() {
		return leaderId;
	}

	public void setLeaderId(String leaderId) {
		this.leaderId = leaderId;
	}

	public String getViceLeaderId() {
		return viceLeaderId;
	}

	public void setViceLeaderId(String viceLeaderId) {
		this.viceLeaderId = viceLeaderId;
	}

	public String getBelloId() {
		return belloId;
	}

	public void setBelloId(String belloId) {
		this.belloId = belloId;
	}

	public String getRagazzaId() {
		return ragazzaId;
	}

	public void setRagazzaId(String ragazzaId) {
		this.ragazzaId = ragazzaId;
	}

	public String getImprescindibileId() {
		return imprescindibileId;
	}

	public void setImprescindibileId(String imprescindibileId) {
		this.imprescindibileId = imprescindibileId;
	}

	public String getFurboId() {
		return furboId;
	}

	public void setFurboId(String furboId) {
		this.furboId = furboId;
	}

	public boolean isCompleted() {
		return isCompleted;
	}

	public void setCompleted(boolean isCompleted) {
		this.isCompleted = isCompleted;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		String[] data = new String[8];
		data[0] = groupId;
		data[1] = leaderId;
		data[2] = viceLeaderId;
		data[3] = belloId;
		data[4] = ragazzaId;
		data[5] = imprescindibileId;
		data[6] = furboId;
		// The flag is stored as text so it fits in the string array. For example, true becomes
		// "true", which the constructor turns back into true.
		data[7] = String.valueOf(isCompleted);
		dest.writeStringArray(data);
	}

	/**
	 * Android looks up this static field by name when it reads a MyGroup back out of a Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new MyGroupCreator();
}
