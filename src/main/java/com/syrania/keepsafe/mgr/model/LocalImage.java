/*
 * Image model that hides a picture by moving it into a per-album folder under the volume's
 * .KeepSecret(donot_delete!) directory with a .secmi suffix. It then registers the new path with
 * MediaIndexer, encrypts the file in place and places a .nomedia marker beside it.
 */
package com.syrania.keepsafe.mgr.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.syrania.imageloader.core.ImageDownloader;
import com.syrania.keepsafe.util.MediaIndexer;

import java.io.File;
import java.io.IOException;

public class LocalImage extends LocalMedia implements Parcelable {

    public static final Creator<LocalImage> CREATOR = new LocalImageCreator();
	public int orientation;

    public LocalImage(String filePath, long mediaId) {
        super(filePath, mediaId);
    }

	@Override
    public final int hide(String albumName) {
        if (filePath.endsWith(".secmi")) return -7;
        String desRoot = ".KeepSecret(donot_delete!)" + File.separator + albumName;
        String storageRoot = findStorageRoot(filePath);
        if (TextUtils.isEmpty(storageRoot)) return -3;
        // Keeps the folders below the volume root. Example: rootDir /storage/emulated/0/DCIM/Cam
        // with root /storage/emulated/0 adds /DCIM/Cam, so a.jpg moves to
        // /storage/emulated/0/.KeepSecret(donot_delete!)/albumName/DCIM/Cam/a.jpg.secmi.
        desRoot += rootDir.substring(storageRoot.length());
        int err = renameWithSuffix(desRoot, ".secmi");

        if (err == 0) {
            // filePath now holds the moved path, so the index entry and the encryption below use
            // the hidden file. If encryption fails, the file stays moved.
            MediaIndexer.saveFileMediaEntry(filePath, context);
            // 将图片加密
            try {
                // An encryption failure is reported as -6.
                cryptor.encrypt(filePath);
            } catch (Exception e) {
                e.printStackTrace();
                err = -6;
            }
            // 附带创建 .nomedia 文件
            File file = new File(filePath);
            File parentDir = file.getParentFile();
            // Android media scanners skip a folder that holds a .nomedia file. Failing to create
            // it does not change the result.
            File nomedia = new File(parentDir, ".nomedia");
            if (!nomedia.exists()) {
                try {
                    nomedia.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return err;

    }

    @Override
    public final boolean isImage() {
        return true;
    }

    @Override
    public final String getUri() {
		return ImageDownloader.Scheme.FILE.wrap(filePath);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof LocalImage) {
            LocalImage other = (LocalImage) o;
            // Two images are equal when mediaId and filePath both match. hashCode is not
            // overridden, so hash-based collections will not group equal images.
            return other.mediaId == mediaId && other.filePath.equals(filePath);
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is the parcel format for images. It writes orientation and name in
        // place of the base class's modifiedTime and extra.
        dest.writeLong(mediaId);
        dest.writeString(filePath);
        dest.writeString(baseName);
        dest.writeString(fileName);
        dest.writeString(rootDir);
        dest.writeLong(size);
        dest.writeInt(orientation);
        dest.writeString(name);
        dest.writeLong(dateModified);
        dest.writeInt(status);
    }

}
