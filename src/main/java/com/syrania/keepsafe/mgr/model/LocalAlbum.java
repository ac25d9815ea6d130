/*
 * Parcelable model of a MediaStore image bucket: its id, display name, cover path, media count and
 * last-modified time. getUri turns the cover path into an image-loader file URI, and deleteMedia
 * removes the bucket's images from storage and its rows from MediaStore.
 */
package com.syrania.keepsafe.mgr.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.syrania.imageloader.core.ImageDownloader;
import com.syrania.keepsafe.SafeApp;
import com.syrania.keepsafe.util.CursorUtils;

import java.io.File;

public class LocalAlbum implements Parcelable {
    public static final Creator<LocalAlbum> CREATOR = new LocalAlbumCreator();
    public int bucketId;
    public String name;
    public String path;
    public int mediaCount;
    public long lastModified;

	public LocalAlbum(int bucketId, String name) {
        this.bucketId = bucketId;
        this.name = name;
    }

    /**
     * Reads fields in the order writeToParcel writes them: bucketId, name, lastModified,
     * mediaCount, path. Changing one side without the other corrupts every later field.
     */
    protected LocalAlbum(Parcel in) {
        bucketId = in.readInt();
        name = in.readString();
        lastModified = in.readLong();
        mediaCount = in.readInt();
        path = in.readString();
    }

    public final void increaseCount(int count) {
        mediaCount += count;
    }

    public String getUri() {
		return ImageDownloader.Scheme.FILE.wrap(path);
    }

	public boolean deleteMedia() {
        // The bucket id is compared as an unquoted number, and the same clause serves both the
        // query and the later delete.
        String selection = MediaStore.Images.Media.BUCKET_ID + " = " + bucketId;
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver cr = SafeApp.getContext().getContentResolver();
        Cursor cursor = null;
        try {
            // Only the file path column is fetched. The DATE_MODIFIED ordering does not change
            // which files are deleted.
            cursor = cr.query(uri, new String[]{MediaStore.Images.Media.DATA},
                    selection, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    File file = new File(filePath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
            // A failure while reading the cursor or deleting files is only logged, and the
            // MediaStore rows are still deleted below.
            e.printStackTrace();
        } finally {
            CursorUtils.close(cursor);
        }
        // Runs after the cursor is closed and removes the bucket's image rows whether or not their
        // files were found. The method returns true whatever happened.
        cr.delete(uri, selection, null);
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(bucketId);
        dest.writeString(name);
        dest.writeLong(lastModified);
        dest.writeInt(mediaCount);
        dest.writeString(path);
    }
}
