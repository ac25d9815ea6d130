/*
 * Maps the albums and deleted_media table URIs onto two tables of one SQLite database and forwards
 * each query, insert, update and delete straight to that table. The table name always comes from
 * table(), which rejects any URI the matcher does not know. The helper is built in onCreate and
 * opens the database lazily on first read or write.
 */
package com.syrania.keepsafe.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Serves AlbumContract and DeletedMediaContract from the app's SQLite database.
 */
public class AlbumProvider extends ContentProvider {
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Codes 0 and 1 are what table() switches on; both contracts share one authority, so only
        // the path tells them apart.
        MATCHER.addURI(AlbumContract.AUTHORITY, AlbumContract.TABLE, 0);
        MATCHER.addURI(AlbumContract.AUTHORITY, DeletedMediaContract.TABLE, 1);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // Returning true marks the provider as loaded; the database file is not opened until a
        // query or write asks for it.
        helper = new DatabaseHelper(getContext());
        return true;
    }

    private static String table(Uri uri) {
        switch (MATCHER.match(uri)) {
            case 0:
                return AlbumContract.TABLE;
            case 1:
                return DeletedMediaContract.TABLE;
            default:
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Selection, arguments and sort order pass through unchanged; no grouping or having clause
        // is ever applied.
        return helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd.keepsafe." + table(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(table(uri), null, values);
        return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }

    private static final class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, "keepsafe.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file is first created, so both tables appear together.
            db.execSQL("CREATE TABLE " + AlbumContract.TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "buckedId INTEGER, bucketName TEXT, bucketPath TEXT, coverPath TEXT, "
                    + "itemCount INTEGER, modifyTime INTEGER)");
            db.execSQL("CREATE TABLE " + DeletedMediaContract.TABLE
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, del_time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
