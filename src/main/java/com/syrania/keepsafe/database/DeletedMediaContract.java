package com.syrania.keepsafe.database;

import android.net.Uri;

/**
 * The trash records: _id, _data (the file in the trash), del_time (when it was deleted).
 */
public final class DeletedMediaContract {
    public static final String TABLE = "deleted_media";
    /**
     * Same authority as AlbumContract, so one provider serves both tables.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AlbumContract.AUTHORITY + "/" + TABLE);
}
