/*
 * Rebuilds a LocalVideo from a parcel, passing the media id and path to the constructor and then
 * filling the name, folder and duration fields.
 */
package com.syrania.keepsafe.mgr.model;

import android.os.Parcel;
import android.os.Parcelable;

final class LocalVideoCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel in) {
		long mediaId = in.readLong();
		String filePath = in.readString();
		LocalVideo localVideo = new LocalVideo(filePath, mediaId);
		// The same positional rule holds here: reorder these reads only together with the writing
		// side.
		localVideo.baseName = in.readString();
		localVideo.fileName = in.readString();
		localVideo.rootDir = in.readString();
		localVideo.duration = in.readLong();
		localVideo.durationText = in.readString();
		return localVideo;
	}

	@Override
	public final Object[] newArray(int size) {
		return new LocalVideo[size];
	}

}
