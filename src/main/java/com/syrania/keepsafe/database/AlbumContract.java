package com.syrania.keepsafe.database;

import android.net.Uri;

/**
 * The secret albums table: _id, buckedId, bucketName, bucketPath, coverPath, itemCount, modifyTime.
 */
public final class AlbumContract {
    public static final String AUTHORITY = "com.syrania.keepsafe.provider";
    /**
     * Also the SQLite table name that AlbumProvider creates and matches URIs against.
     */
    public static final String TABLE = "albums";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);
}
