/*
 * Represents an encrypted image in the vault. Its URI uses the image loader's crypto scheme, and
 * restore moves the file back out of the vault, indexes it as an image and passes it to the
 * cryptor.
 */
package com.syrania.keepsafe.mgr.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrania.imageloader.core.ImageDownloader;
import com.syrania.keepsafe.util.Logger;
import com.syrania.keepsafe.util.MediaIndexer;

public class SecretImage extends SecretMedia {

	public static final Parcelable.Creator<SecretImage> CREATOR = new SecretImageCreator();

	public SecretImage(String filePath, long mediaId) {
		super(filePath, mediaId);
		Logger.debug("SecretImage",
				"construct albumName: %s", this.albumName);
	}

	public SecretImage(Parcel in) {
		super(in);
	}

	@Override
	public final boolean isImage() {
		return true;
	}

	@Override
	public final String getUri() {
		return ImageDownloader.Scheme.CRYPTO.wrap(filePath);
	}

	@Override
	public final int restore() {
		int retCode = -3;
		if (filePath.endsWith(".secmi")) {
			String originName = fileName;
			// Drops the last extension, so "a.jpg.secmi" becomes "a.jpg", and the old name comes
			// back if the move fails. The result is -3 when the path lacks .secmi and -6 when the
			// move fails.
			this.fileName = fileName.substring(0, fileName.lastIndexOf("."));
			retCode = renameWithSuffix(getRelativeDir(), ".secmi");
			if (retCode != 0) {
				this.fileName = originName;
			}
		}

		if (retCode == 0) {
			MediaIndexer.insertImageMedia(filePath, context);
			try {
				// The file is decrypted in place after the move; an error is reported as -6.
				cryptor.decrypt(filePath);
			} catch (Exception e) {
				e.printStackTrace();
				retCode = -6;
			}
		}

		return retCode;
	}
}
