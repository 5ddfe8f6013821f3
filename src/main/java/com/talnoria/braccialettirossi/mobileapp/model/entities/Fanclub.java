package com.talnoria.braccialettirossi.mobileapp.model.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A fan club (one per place), which a user can join. Parceled between screens and inside User.
 */
public class Fanclub implements Parcelable
{
	private int id;
	private String location;

	public Fanclub() { }

	public Fanclub(Parcel in)
	{
		id = in.readInt();
		location = in.readString();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeInt(id);
		out.writeString(location);
	}

	public static final Parcelable.Creator<Fanclub> CREATOR = new FanclubCreator();

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getLocation()
	{
		return location;
	}

	public void setLocation(String location)
	{
		this.location = location;
	}
}
