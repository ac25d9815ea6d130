package com.syrania.keepsafe.util;

import android.database.Cursor;

/**
 * Cursor helpers.
 */
public final class CursorUtils {

    /**
     * Closes the cursor; a null cursor is ignored.
     */
    public static void close(Cursor cursor) {
        // Null is accepted so a finally block can close a cursor whose query returned none.
        if (cursor != null) {
            cursor.close();
        }
    }
}
