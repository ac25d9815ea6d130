/*
 * Rebuilds a SecretImage through its Parcel constructor, which reads albumName after the base
 * fields.
 */
package com.syrania.keepsafe.mgr.model;

import android.os.Parcel;
import android.os.Parcelable;

final class SecretImageCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel in) {
		return new SecretImage(in);
	}

	@Override
	public final Object[] newArray(int size) {
		return new SecretImage[size];
	}

}
