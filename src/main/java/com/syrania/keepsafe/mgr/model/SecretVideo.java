/*
 * Represents a vault video. Its URI uses the video-file scheme, and restore moves the file back
 * out of the vault and indexes it as a video, with no decryption step.
 */
package com.syrania.keepsafe.mgr.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrania.imageloader.core.ImageDownloader;
import com.syrania.keepsafe.util.MediaIndexer;

public class SecretVideo extends SecretMedia {

	public static final Parcelable.Creator<SecretVideo> CREATOR = new SecretVideoCreator();

	public SecretVideo(String filePath, long mediaId) {
		super(filePath, mediaId);
	}

	public SecretVideo(Parcel in) {
		super(in);
	}

	@Override
	public final boolean isImage() {
		return false;
	}

	@Override
	public final String getUri() {
		return ImageDownloader.Scheme.VIDEOFILE.wrap(this.filePath);
	}

	@Override
	public final int restore() {
		int retCode = -3;
		if (filePath.endsWith(".secmv")) {
			String originName = this.fileName;
			// Strips the last extension, so "b.mp4.secmv" becomes "b.mp4", and this is undone if
			// the move fails; -3 means the path lacks .secmv.
			this.fileName = fileName.substring(0, fileName.lastIndexOf("."));
			retCode = renameWithSuffix(getRelativeDir(), ".secmv");
			if (retCode != 0) {
				this.fileName = originName;
			}
		}

		if (retCode == 0) {
			MediaIndexer.insertVideoMedia(filePath, context);
		}

		return retCode;
	}
}
