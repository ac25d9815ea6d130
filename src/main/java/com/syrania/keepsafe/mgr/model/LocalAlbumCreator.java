/*
 * Rebuilds LocalAlbum objects from a parcel by handing the parcel to LocalAlbum's own Parcel
 * constructor.
 */
package com.syrania.keepsafe.mgr.model;

import android.os.Parcel;
import android.os.Parcelable;

final class LocalAlbumCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel in) {
		return new LocalAlbum(in);
	}

	@Override
	public final Object[] newArray(int size) {
		return new LocalAlbum[size];
	}

}
