/*
 * Base for vault media files whose paths look like
 * <storage>/.KeepSecret(donot_delete!)/<album>/..., where the album folder name becomes albumName.
 * moveToAlbum renames a file between album folders, keeps MediaStore and the trash record in step,
 * then reloads the id, time and bucket fields from MediaStore. A subclass's restore uses
 * getRelativeDir to find the folder to return to and renameWithSuffix to move the file there.
 */
package com.syrania.keepsafe.mgr.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Parcel;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.syrania.keepsafe.SafeApp;
import com.syrania.keepsafe.util.CursorUtils;
import com.syrania.keepsafe.util.Logger;
import com.syrania.keepsafe.util.MediaIndexer;
import com.syrania.keepsafe.mgr.LocalMediaManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class SecretMedia extends LocalFile {

	public String albumName;

	public int sortIndex;

	private static final String[] MEDIA_PROJECTION = {
			MediaStore.MediaColumns.DATE_MODIFIED,
			MediaStore.MediaColumns.DISPLAY_NAME,
			MediaStore.MediaColumns.DATA,
			MediaStore.MediaColumns.MIME_TYPE,
			MediaStore.MediaColumns._ID,
			MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
			MediaStore.MediaColumns.BUCKET_ID
	};

	public SecretMedia(String filePath, long mediaId) {
		super(filePath, mediaId);

		// 保险箱图片路径格式 /xxx/(保险箱图片目录)/相册名/图片名
		if (filePath.contains(".KeepSecret(donot_delete!)")) {
			String rootFolder = ".KeepSecret(donot_delete!)" + File.separator;
			int startIndex = filePath.indexOf(rootFolder);
			String subStr = filePath.substring(rootFolder.length() + startIndex);
			int delimiterIndex = subStr.indexOf(File.separator);
			if (delimiterIndex > 0) {
				this.albumName = subStr.substring(0, delimiterIndex);
			}
		}
	}

	public SecretMedia(Parcel in) {
		super(in);
		this.albumName = in.readString();
	}

	@Override
	public final int deleteFile() {
		// Only a result of 0 from the base deletion counts as success for the trash-record cleanup
		// below.
		int retCode = super.deleteFile();

		// 如果是从媒体库删除，则该文件也需要从已删除文件记录中移除
		if (retCode == 0 && "__album_trash__".equals(this.albumName)) {
			LocalMediaManager.getInstance().removeDeletedPath(filePath);
		}

		return retCode;
	}

	public final int moveToAlbum(String albumName) {
		File file = new File(filePath);
		// Both suffixes carry a separator on each side, so only a whole folder segment matches:
		// /Trip/ matches, but /Trips/ does not.
		String currAlbumDirSuffix = File.separator + this.albumName + File.separator;
		String desAlbumDirSuffix = File.separator + albumName + File.separator;
		if (file.exists() && filePath.contains(currAlbumDirSuffix)) {
			String desPath = filePath.replace(currAlbumDirSuffix, desAlbumDirSuffix);
			File des = new File(desPath);
			File desRootFolder = des.getParentFile();
			if (!desRootFolder.exists()) {
				desRootFolder.mkdirs();
			}

			if (file.renameTo(des)) {
				MediaIndexer.deleteFileMedia(this.filePath, SafeApp.getContext());
				MediaIndexer.saveFileMediaEntry(desPath, SafeApp.getContext());
				// Moving into the trash records the new path, and moving out of it removes the old
				// path, which this.filePath still holds at this point.
				if ("__album_trash__".equals(albumName)) {
					List<String> deletedPaths = new ArrayList<String>();
					deletedPaths.add(desPath);
					LocalMediaManager.getInstance().recordDeletedPaths(deletedPaths);
				} else if ("__album_trash__".equals(this.albumName)) {
					LocalMediaManager.getInstance().removeDeletedPath(this.filePath);
				}

				this.filePath = desPath;
				this.albumName = albumName;

				ContentResolver resolver = SafeApp.getContext().getContentResolver();
				Cursor cursor = null;
				try {
					cursor = resolver.query(
							MediaStore.Files.getContentUri("external"),
							MEDIA_PROJECTION,
							MediaStore.MediaColumns.DATA + " = ?",
							new String[] { desPath },
							null);

					if (cursor != null && cursor.getCount() > 0) {
						cursor.moveToFirst();
						// Refreshes the id, time, folder and bucket fields from the index row just
						// saved for the new path; if no row is found, they keep their old values.
						this.mediaId = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
						this.modifiedTime = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED));
						this.rootDir = MediaIndexer.getParentPath(this.filePath);
						this.status = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID));
						this.extra = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME));
					}
				} catch (Exception e) {
					e.printStackTrace();
					// The file has already been moved, so a failed query keeps the result 0.
				} finally {
					CursorUtils.close(cursor);
				}
				return 0;
			}
		}
		// A return of -3 covers a missing file, a path outside the current album folder and a
		// failed rename.
		return -3;
	}

	/**
	 * 需要恢复到原来所在的文件夹, 查找出其相对路径
	 * @return eg:Appname/HaHaMeizi
	 */
	protected final String getRelativeDir() {
		// This default is used when there are no volumes or no albumName, when the file is on no
		// known volume, or when it sits directly in the album folder.
		String relativeDir = "KeepSecret/restoreMedia";

		String[] storages = MediaIndexer.getVolumePaths(context);
		if (storages != null && albumName != null) {
			int index = -1;
			for (int i = 0; i < storages.length; i++) {
				if (filePath.startsWith(storages[i]) &&
						isPathUnder(filePath, storages[i])) {
					index = i;
					break;
				}
			}
			// 不在任何存储目录下时使用默认目录
			if (index < 0) {
				return relativeDir;
			}

			String secretAlbumFolderPath = storages[index] + File.separator + ".KeepSecret(donot_delete!)" + File.separator + albumName + File.separator;
			if (filePath.contains(secretAlbumFolderPath)) {
				// Example: with volume /sdcard, the file
				// /sdcard/.KeepSecret(donot_delete!)/Trip/Camera/a.jpg.secmi leaves
				// Camera/a.jpg.secmi, so the result is Camera.
				String temp = filePath.substring(secretAlbumFolderPath.length());
				int tempIndex = temp.lastIndexOf(File.separator);
				if (tempIndex > 0) {
					relativeDir = temp.substring(0, tempIndex);
				}
			}
		}

		return relativeDir;
	}

	@Override
	protected final int renameWithSuffix(String parentFolder, String suffix) {
		// The destination root is the storage root of the current path, with rootDir as the
		// fallback when none is found.
		String rootFolder = findStorageRoot(filePath);
		if (TextUtils.isEmpty(rootFolder)) {
			rootFolder = this.rootDir;
		}
		// Example: root /sdcard, parentFolder Camera and fileName a.jpg give /sdcard/Camera/a.jpg;
		// an empty parentFolder puts the file at the root.
		String fileNameWithoutSuffix = this.fileName.replace(suffix, "");
		String desPath = "";
		if (TextUtils.isEmpty(parentFolder)) {
			desPath = rootFolder + "/" + fileNameWithoutSuffix;
		} else {
			desPath = rootFolder + "/" + parentFolder + "/" + fileNameWithoutSuffix;
		}
		File des = new File(desPath);
		// -6 is returned both when the parent folder cannot be made and when the rename fails;
		// filePath changes only on success.
		if (!ensureParentDir(des)) {
			return -6;
		}

		boolean flag = new File(filePath).renameTo(des);
		Logger.debug("SecretMedia", "<ls> renameFileWithSuffix, renameTo success: " + flag);
		if (flag) {
			MediaIndexer.deleteFileMedia(filePath, context);
			this.filePath = des.getPath();
		} else {
			return -6;
		}

		return 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.albumName);
	}

	public abstract int restore();

	public abstract String getUri();

	public abstract boolean isImage();

}
