/*
 * Parcelable.Creator for MyGroup: createFromParcel calls the MyGroup Parcel constructor, and
 * newArray returns an array of null slots.
 */
package com.talnoria.braccialettirossi.mobileapp.model.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates MyGroup objects from a Parcel
 */
final class MyGroupCreator implements Parcelable.Creator
{
	public MyGroup createFromParcel(Parcel in)
	{
		return new MyGroup(in);
	}

	public MyGroup[] newArray(int size)
	{
		return new MyGroup[size];
	}
}
