/*
 * Parcelable.Creator that rebuilds a Fanclub through the Fanclub Parcel constructor and makes
 * Fanclub arrays whose slots all start null.
 */
package com.talnoria.braccialettirossi.mobileapp.model.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates Fanclub objects from a Parcel
 */
final class FanclubCreator implements Parcelable.Creator<Fanclub>
{
	public Fanclub createFromParcel(Parcel in)
	{
		return new Fanclub(in);
	}

	public Fanclub[] newArray(int size)
	{
		return new Fanclub[size];
	}
}
