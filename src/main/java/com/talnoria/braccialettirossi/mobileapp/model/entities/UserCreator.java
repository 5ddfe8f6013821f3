/*
 * Hands each Parcel to User's Parcel constructor, so that constructor must read in User's write
 * order; newArray returns all-null slots.
 */
package com.talnoria.braccialettirossi.mobileapp.model.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates User objects from a Parcel
 */
final class UserCreator implements Parcelable.Creator<User>
{
	public User createFromParcel(Parcel in)
	{
		return new User(in);
	}

	public User[] newArray(int size)
	{
		return new User[size];
	}
}
