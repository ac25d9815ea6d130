/*
 * Abstract Parcelable base for a media file on device storage. It splits a path into name, base
 * name and parent directory, and carries the MediaStore id, sizes, times and status. deleteFile
 * and renameWithSuffix change the file on disk and then keep the media index in step through
 * MediaIndexer. Subclasses use renameWithSuffix to move a file under a storage volume root with a
 * new suffix, and findStorageRoot with isPathUnder picks the volume that a path belongs to.
 */
package com.syrania.keepsafe.mgr.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.syrania.keepsafe.SafeApp;
import com.syrania.keepsafe.util.Logger;
import com.syrania.keepsafe.util.MediaIndexer;
import com.syrania.keepsafe.cloud.crypto.ImageCryptor;

import java.io.File;

public abstract class LocalFile implements Parcelable {
    /**
     * A single cryptor shared by all instances and subclasses.
     */
    static ImageCryptor cryptor = new ImageCryptor();
    public String filePath ="" ;
    public long mediaId;
    public String fileName;
    public String baseName;
    public String rootDir;
    public long size;
    public long modifiedTime;
    public long dateModified;
    public int status;
    public String extra;

    protected Context context;

    /**
     * Restores fields in the order writeToParcel writes them. context is not set here; only the
     * path constructor sets it.
     */
    public LocalFile(Parcel parcel) {
        this.mediaId = parcel.readLong();
        this.filePath = parcel.readString();
        this.baseName = parcel.readString();
        this.fileName = parcel.readString();
        this.rootDir = parcel.readString();
        this.size = parcel.readLong();
        this.modifiedTime = parcel.readLong();
        this.dateModified = parcel.readLong();
        this.status = parcel.readInt();
        this.extra = parcel.readString();
    }

    public LocalFile(String filePath, long mediaId) {
        this.mediaId = mediaId;
        this.filePath = filePath;
        fileName = MediaIndexer.getFileName(this.filePath);
        baseName = MediaIndexer.getFileNameWithoutExtension(this.filePath);
        rootDir = MediaIndexer.getParentPath(this.filePath);

        context = SafeApp.getContext();
    }

    /**
     * Returns 0 when the file was deleted and -3 otherwise. The index entry is removed only after
     * a successful delete.
     */
    public int deleteFile() {
		boolean success = new File(filePath).delete();
        if (success) {
			MediaIndexer.deleteFileMedia(filePath, context);
        }
        return success ? 0 : -3;
    }

	protected int renameWithSuffix(String root, String suffix) {
        // Without a matching volume root, the file's own parent directory becomes the base, so the
        // target lands beside or under the current folder.
        String storageRoot = findStorageRoot(filePath);
        if (TextUtils.isEmpty(storageRoot)) {
            storageRoot = rootDir;
        }
        String dstPath;
        if (TextUtils.isEmpty(root)) {
            dstPath = storageRoot + "/" + fileName;
        } else {
            dstPath = storageRoot + "/" + root + "/" + fileName;
        }
        // Example: storageRoot /storage/emulated/0, root X, fileName a.jpg and suffix .secmi give
        // /storage/emulated/0/X/a.jpg.secmi.
        dstPath = dstPath + suffix;
		File dstFile = new File(dstPath);
        if (!ensureParentDir(dstFile)) return -6;
		// renameTo moves the file rather than copying it. A failure here, or in creating the
		// parent folder above, returns -6.
		boolean success = new File(filePath).renameTo(dstFile);
		Logger.debug("LocalFile", "<ls> renameFileWithSuffix, renameTo success: " + success);
        if (success) {
            MediaIndexer.deleteFileMedia(filePath, context);
            // filePath follows the file to its new place, while fileName, baseName and rootDir
            // keep their old values.
            filePath = dstFile.getPath();
            return 0;
        }
        return -6;
    }

	/**
	 * True when the parent already exists or mkdirs created it.
	 */
	protected static boolean ensureParentDir(File dstFile) {
        boolean result;
        File parentDir = dstFile.getParentFile();
        if (!parentDir.exists()) {
            result = parentDir.mkdirs();
        } else {
            result = true;
        }
        return result;
    }

	/**
	 * Returns the first volume path that is a string prefix of path and also matches it component
	 * by component. Returns null when none does or when no volume list is available.
	 */
	protected static String findStorageRoot(String path) {
        String[] storageRoots = MediaIndexer.getVolumePaths(SafeApp.getContext());
        if (storageRoots != null) {
            for (int i = 0; i < storageRoots.length; i++) {
                if (path.startsWith(storageRoots[i])) {
                    boolean isPathUnderRoot = isPathUnder(path, storageRoots[i]);
                    if (isPathUnderRoot) {
                        return storageRoots[i];
                    }
                }
            }
        }
        return null;
    }

	/**
	 * Compares the slash-separated parts of the root with the leading parts of path. Example: root
	 * /storage/emulated/0 matches /storage/emulated/0/DCIM/a.jpg. It does not match
	 * /storage/emulated/01/a.jpg, which passes the prefix test but has 01 where the root has 0.
	 */
	protected static boolean isPathUnder(String path, String storageRoot) {
        if (path == null || storageRoot == null) return false;
        String[] storageRootPaths = storageRoot.split("/");
        String[] pathPaths = path.split("/");
        for (int i = 0; i < storageRootPaths.length; i++) {
            if (!storageRootPaths[i].equals(pathPaths[i])) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mediaId);
        dest.writeString(filePath);
        dest.writeString(baseName);
        dest.writeString(fileName);
        dest.writeString(rootDir);
        dest.writeLong(size);
        dest.writeLong(modifiedTime);
        dest.writeLong(dateModified);
        dest.writeInt(status);
        dest.writeString(extra);
    }

}
