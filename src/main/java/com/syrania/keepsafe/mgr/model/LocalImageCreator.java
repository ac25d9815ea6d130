/*
 * Rebuilds a LocalImage from a parcel: the media id and path go to the constructor, then the
 * remaining fields are set one after another.
 */
package com.syrania.keepsafe.mgr.model;

import android.os.Parcel;
import android.os.Parcelable;

final class LocalImageCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel in) {
		long mediaId = in.readLong();
		String filePath = in.readString();
		LocalImage localImage = new LocalImage(filePath, mediaId);
		// Parcel reads are positional, so these reads must stay in the exact order the values were
		// written.
		localImage.baseName = in.readString();
		localImage.fileName = in.readString();
		localImage.rootDir = in.readString();
		localImage.size = in.readLong();
		localImage.orientation = in.readInt();
		localImage.name = in.readString();
		localImage.dateModified = in.readLong();
		localImage.status = in.readInt();
		return localImage;
	}

	@Override
	public final Object[] newArray(int size) {
		return new LocalImage[size];
	}

}
