/*
 * Rebuilds a SecretAlbum by first reading the LocalAlbum part through LocalAlbum.CREATOR, then
 * reading the four values SecretAlbum.writeToParcel appends, in the same order.
 */
package com.syrania.keepsafe.mgr.model;

import android.os.Parcel;
import android.os.Parcelable;

final class SecretAlbumCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel in) {
		LocalAlbum la = LocalAlbum.CREATOR.createFromParcel(in);
		int bucketId = la.bucketId;
		String name = la.name;
		long lastModified = la.lastModified;
		int mediaCount = la.mediaCount;
		String path = la.path;
		String folderPath = in.readString();
		String folderName = in.readString();
		int imageCount = in.readInt();
		int videoCount = in.readInt();

		// Going through the constructor creates the album folder on disk if it is missing; the
		// cover fields come back null.
		SecretAlbum album = new SecretAlbum(name, folderPath);
		album.lastModified = lastModified;
		album.mediaCount = mediaCount;
		album.path = path;
		album.folderName = folderName;
		album.imageCount = imageCount;
		album.videoCount = videoCount;
		return album;
	}

	@Override
	public final Object[] newArray(int size) {
		return new SecretAlbum[size];
	}

}
