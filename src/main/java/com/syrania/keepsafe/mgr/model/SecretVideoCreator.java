/*
 * Rebuilds a SecretVideo through its Parcel constructor, which reads the base fields and then
 * albumName.
 */
package com.syrania.keepsafe.mgr.model;

import android.os.Parcel;
import android.os.Parcelable;

final class SecretVideoCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel in) {
		return new SecretVideo(in);
	}

	@Override
	public final Object[] newArray(int size) {
		return new SecretVideo[size];
	}

}
