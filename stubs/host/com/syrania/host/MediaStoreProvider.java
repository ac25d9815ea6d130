// Stand-in for the host's MediaStore provider (authority "media"), which Robolectric lacks: the
// gallery's index on SQLite, filled as a device's media store fills it. Registered by the start and
// the tests.
package com.syrania.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

public class MediaStoreProvider extends ContentProvider {
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_VIDEO = 3;

    private SQLiteOpenHelper helper;

    /**
     * Indexes a file as the media scanner would.
     */
    public static Uri scanFile(Context context, File file) {
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        // The row is written at once here, whereas the platform's media scanner works in the
        // background and reports back through a callback.
        return context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
    }

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "media-host.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The width and duration columns stay empty unless a caller supplies them, since
                // nothing here reads the file itself, whereas the device's media scanner fills
                // them from the media.
                db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, "
                        + "_display_name TEXT, title TEXT, _size INTEGER, mime_type TEXT, media_type INTEGER, "
                        + "bucket_id INTEGER, bucket_display_name TEXT, date_added INTEGER, date_modified INTEGER, "
                        + "orientation INTEGER DEFAULT 0, width INTEGER, duration INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The media type a uri is limited to: images, videos, or 0 for every file. */
    private static int typeOf(Uri uri) {
        String path = uri.getPath();
        return path.contains("/images/") ? TYPE_IMAGE : path.contains("/video/") ? TYPE_VIDEO : 0;
    }

    private static String where(Uri uri, String selection) {
        int type = typeOf(uri);
        if (type == 0) {
            return selection;
        }
        return "media_type = " + type + (selection == null ? "" : " AND (" + selection + ")");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("files");
        // Not strict: the app's selections carry their own ") GROUP BY (" and top-level "or".
        builder.setStrict(false);
        if (typeOf(uri) != 0) {
            builder.appendWhere("media_type = " + typeOf(uri));
        }
        return builder.query(helper.getReadableDatabase(), projection, selection, selectionArgs, null, null,
                sortOrder, uri.getQueryParameter("limit"));
    }

    @Override
    public String getType(Uri uri) {
        // Null for every uri in this stub, whereas the platform's media provider answers its uris
        // with a MIME type.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        File file = new File(row.getAsString("_data"));
        File parent = file.getParentFile();
        String mimeType = row.getAsString("mime_type");
        if (mimeType == null) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
            row.put("mime_type", mimeType);
        }
        int type = typeOf(uri);
        if (type == 0 && mimeType != null) {
            type = mimeType.startsWith("image/") ? TYPE_IMAGE : mimeType.startsWith("video/") ? TYPE_VIDEO : 0;
        }
        row.put("media_type", type);
        putIfAbsent(row, "_display_name", file.getName());
        putIfAbsent(row, "title", file.getName());
        putIfAbsent(row, "_size", file.length());
        putIfAbsent(row, "bucket_id", parent.getAbsolutePath().toLowerCase(Locale.US).hashCode());
        putIfAbsent(row, "bucket_display_name", parent.getName());
        long now = System.currentTimeMillis() / 1000;
        putIfAbsent(row, "date_added", now);
        putIfAbsent(row, "date_modified", file.lastModified() / 1000);
        long id = helper.getWritableDatabase().insert("files", null, row);
        return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    private static void putIfAbsent(ContentValues row, String key, Object value) {
        if (!row.containsKey(key)) {
            if (value instanceof String) {
                row.put(key, (String) value);
            } else if (value instanceof Integer) {
                row.put(key, (Integer) value);
            } else {
                row.put(key, (Long) value);
            }
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete("files", where(uri, selection), selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update("files", values, where(uri, selection), selectionArgs);
    }
}
