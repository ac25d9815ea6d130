/*
 * Models a hidden album: a folder whose files are listed in the MediaStore files table and whose
 * row in the album table is keyed by a bucket id. deleteMedia removes the folder's files, their
 * index entries, the folder itself and its album row. moveToTrash and moveToAlbum reject protected
 * or unnamed albums, then call relocate. relocate renames each .secmi and .secmv file into the
 * target album folder, re-keys the album row and this object's fields once, and reports files
 * moved into the trash album to LocalMediaManager.
 */
package com.syrania.keepsafe.mgr.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.syrania.keepsafe.SafeApp;
import com.syrania.keepsafe.util.CursorUtils;
import com.syrania.keepsafe.util.FileDeleter;
import com.syrania.keepsafe.util.MediaIndexer;
import com.syrania.keepsafe.database.AlbumContract;
import com.syrania.keepsafe.mgr.LocalMediaManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SecretAlbum extends LocalAlbum implements Parcelable {

	public static final Creator<SecretAlbum> CREATOR = new SecretAlbumCreator();

	/**
	 * These per-type counters go through addImageCount and addVideoCount, which also feed
	 * increaseCount so the album-wide count stays in step.
	 */
	public int imageCount;

	public int videoCount;

	public String folderPath = "";

	public String folderName = "";

	public SecretMedia coverImage;

	public SecretMedia coverVideo;
	public String coverPath;
	public long modifyTime;

	/**
	 * The first superclass argument is the hash of the lower-cased folder path, the same rule
	 * relocate uses for new bucket ids. The folder is created on disk if it is missing, and
	 * lastModified is read from it afterwards.
	 */
	public SecretAlbum(String name, String folderPath) {
		super(folderPath.toLowerCase().hashCode(), name);
		this.folderName = name;
		this.folderPath = folderPath;

		File f = new File(folderPath);
		if (!f.exists()) {
			f.mkdirs();
		}
		lastModified = f.lastModified();
	}

	@Override
	public final String getUri() {
		// A path set on the album wins. Otherwise the cover image supplies the URI, then the cover
		// video, and null means there is no cover at all.
		if (!TextUtils.isEmpty(this.path)) {
			return super.getUri();
		}
		if (coverImage != null) {
			return coverImage.getUri();
		} else if (coverVideo != null) {
			return coverVideo.getUri();
		}
		return null;
	}

	@Override
	public final boolean deleteMedia() {
		// 同时从媒体库和本地删除图片文件及其文件夹
		String selection = MediaStore.Images.Media.DATA + " LIKE ?";
		String[] selectionArgs = new String[] { folderPath + "/%" };
		Uri uri = MediaStore.Files.getContentUri("external");
		ContentResolver resolver = SafeApp.getContext().getContentResolver();
		Cursor cursor = null;
		try {
			cursor = resolver.query(uri, new String[] { MediaStore.Images.Media.DATA }, selection, selectionArgs, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					File f = new File(path);
					// Only files that were actually deleted lose their index entry here; the bulk
					// delete after the loop clears the rest. Files in the trash album are also
					// dropped from the deleted-path record.
					if (f.exists() && f.delete()) {
						MediaIndexer.deleteFileMedia(path, SafeApp.getContext());
						if ("__album_trash__".equals(folderName)) {
							LocalMediaManager.getInstance().removeDeletedPath(path);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			CursorUtils.close(cursor);
		}

		// This runs even if the query failed, so the folder and any remaining index rows are
		// removed and true is returned in either case.
		FileDeleter.deleteRecursively(new File(folderPath));
		resolver.delete(uri, selection, selectionArgs);

		// The album table keys its rows by the buckedId column, which is matched here against this
		// album's bucketId.
		resolver.delete(AlbumContract.CONTENT_URI, "buckedId = ?", new String[] { String.valueOf(bucketId) });

		return true;
	}

	/**
	 * Returns a path relative to a storage root; for example, "Trip" gives
	 * ".KeepSecret(donot_delete!)/Trip" where the separator is "/".
	 */
	public static String buildSecretPath(String albumName) {
		return ".KeepSecret(donot_delete!)" + File.separator + albumName;
	}

	public final void addImageCount(int value) {
		imageCount += value;
		increaseCount(value);
	}

	public final void addVideoCount(int value) {
		videoCount += value;
		increaseCount(value);
	}

	public final int moveToTrash() {
		int retCode = 0;
		// Returns -3 for an unnamed album or for the trash itself; unlike moveToAlbum, the main
		// album is not excluded here. Otherwise the result is 0, even if relocate stops partway.
		if (TextUtils.isEmpty(this.folderName) || this.folderName.equals("__album_trash__")) {
			retCode = -3;
		} else {
			// 移动该相册到"删除图片"的相册
			relocate("__album_trash__");
		}

		return retCode;
	}

	/**
	 * 移动该相册到指定的相册
	 */
	public final int moveToAlbum(String albumName) {
		int retCode = 0;
		// The trash and main albums cannot be moved into another album; -3 is returned for them
		// and for an unnamed album. An album given its own name stays as it is.
		if (TextUtils.isEmpty(this.folderName) || this.folderName.equals("__album_trash__") || this.folderName.equals("__album_main__")) {
			retCode = -3;
		} else if (!this.folderName.equals(albumName)) {
			// 移动该相册到指定的相册
			relocate(albumName);
		}

		return retCode;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The two folder strings and the two counts follow the LocalAlbum fields, in the order
		// SecretAlbumCreator reads them; the covers, coverPath and modifyTime are not parceled.
		super.writeToParcel(dest, flags);
		dest.writeString(folderPath);
		dest.writeString(folderName);
		dest.writeInt(imageCount);
		dest.writeInt(videoCount);
	}

	private static final String[] DATA_PROJECTION = { MediaStore.Images.Media.DATA };

	/**
	 * 将相册相关数据移动到其他相册目录下
	 */
	private void relocate(String desAlbum) {
		// The current name and path are captured first because the loop overwrites folderName and
		// folderPath after the first successful move.
		String currAlbum = this.folderName;

		String selectedPath = this.folderPath;
		Uri uri = MediaStore.Files.getContentUri("external");
		// Only encrypted vault files (.secmi or .secmv) at any depth under the folder are moved;
		// other files are not renamed.
		String selection = MediaStore.Images.Media.DATA + " LIKE ? AND (" + MediaStore.Images.Media.DATA + " LIKE '%.secmi' OR " + MediaStore.Images.Media.DATA + " LIKE '%.secmv')";
		String[] selectionArgs = new String[] { selectedPath + "/%" };
		ContentResolver resolver = SafeApp.getContext().getContentResolver();
		Cursor cursor = null;
		List<String> deletedPaths = new ArrayList<String>();
		// Set when a file stays behind, so that the source folder is kept with it.
		boolean moveFailed = false;
		try {
			cursor = resolver.query(uri, DATA_PROJECTION, selection, selectionArgs, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				// This stays 0 until the first successful rename, which triggers the one-time
				// update of the album row and fields below.
				int newBucketId = 0;
				do {
					String srcFilePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					File f = new File(srcFilePath);
					String srcDirSuffix = File.separator + currAlbum;
					String desDirSuffix = File.separator + desAlbum;
					// Missing files and paths without the album segment are skipped without
					// marking the move as failed.
					if (!f.exists() || !srcFilePath.contains(srcDirSuffix)) {
						continue;
					}

					// Example: moving from Trip to Work turns
					// /sdcard/.KeepSecret(donot_delete!)/Trip/a.secmi into
					// /sdcard/.KeepSecret(donot_delete!)/Work/a.secmi; String.replace swaps every
					// occurrence of /Trip.
					String desFilePath = srcFilePath.replace(srcDirSuffix, desDirSuffix);
					String desDirPath = selectedPath.replace(srcDirSuffix, desDirSuffix);
					File dir = new File(desDirPath);

					File des = new File(desFilePath);
					File desRootFolder = des.getParentFile();
					if (!desRootFolder.exists()) {
						desRootFolder.mkdirs();
					}

					String desFolderName = dir.getName();
					if (f.renameTo(des)) {
						MediaIndexer.deleteFileMedia(srcFilePath, SafeApp.getContext());
						MediaIndexer.saveFileMediaEntry(desFilePath, SafeApp.getContext());
						if (desAlbum.equals("__album_trash__")) {
							deletedPaths.add(desFilePath);
						}
						if (newBucketId == 0) {
							newBucketId = desDirPath.toLowerCase().hashCode();

							ContentValues values = new ContentValues();
							values.put("buckedId", newBucketId);
							values.put("bucketName", desFolderName);
							values.put("bucketPath", desDirPath);

							// A normal move re-keys the album row to the target folder, while a
							// move into the trash deletes the row instead.
							if (!desAlbum.equals("__album_trash__")) {
								resolver.update(
										AlbumContract.CONTENT_URI,
										values,
										"buckedId = ?",
										new String[] { String.valueOf(this.bucketId) });
							} else {
								resolver.delete(
										AlbumContract.CONTENT_URI,
										"buckedId = ?",
										new String[] { String.valueOf(this.bucketId) });
							}

							// 更新相册的mediapath: the covers move as their files did.
							if (coverImage != null && coverImage.filePath.contains(this.folderName)) {
								coverImage.filePath = coverImage.filePath.replace(srcDirSuffix, desDirSuffix);
								coverImage.status = newBucketId;
								coverImage.extra = desAlbum;
							}
							if (coverVideo != null && coverVideo.filePath.contains(this.folderName)) {
								coverVideo.filePath = coverVideo.filePath.replace(srcDirSuffix, desDirSuffix);
								coverVideo.status = newBucketId;
								coverVideo.extra = desFolderName;
							}

							this.folderName = desAlbum;
							this.bucketId = newBucketId;
							this.folderPath = desDirPath;
							this.name = desFolderName;
						}
					} else {
						// 移动失败时不再处理剩余文件
						moveFailed = true;
						break;
					}
				} while (cursor.moveToNext());
			} else if (desAlbum.equals("__album_trash__")) {
				// 相册为空时，如果是"已删除图片"的相册，则过滤掉该相册
				resolver.delete(
						AlbumContract.CONTENT_URI,
						"buckedId = ?",
						new String[] { String.valueOf(this.bucketId) });
			} else {
				// 相册中无文件时，仍需要留下相册记录
				String srcDirSuffix = File.separator + currAlbum;
				String desDirSuffix = File.separator + desAlbum;
				int srcBucketId = this.bucketId;
				this.folderName = desAlbum;
				this.folderPath = selectedPath.replace(srcDirSuffix, desDirSuffix);
				this.bucketId = this.folderPath.toLowerCase().hashCode();
				ContentValues values = new ContentValues();
				values.put("buckedId", this.bucketId);
				values.put("bucketName", this.folderName);
				values.put("bucketPath", this.folderPath);
				resolver.update(
						AlbumContract.CONTENT_URI,
						values,
						"buckedId = ?",
						new String[] { String.valueOf(srcBucketId) });
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception counts as a failure, so the source folder and whatever is still in it
			// are kept.
			moveFailed = true;
		} finally {
			CursorUtils.close(cursor);
		}

		// The source folder is deleted only when no file was left behind in it.
		if (!moveFailed) {
			FileDeleter.deleteRecursively(new File(selectedPath));
		}

		if (!deletedPaths.isEmpty()) {
			LocalMediaManager.getInstance().recordDeletedPaths(deletedPaths);
		}
	}
}
