/*
 * Works with file paths and the MediaStore index. Pure string helpers split a path into its name,
 * its name without extensions, its parent and its secret-folder segment. The other methods add,
 * update or remove MediaStore rows matched by their file path column. The save and image methods
 * try an update first and insert only when no row changed, swallowing resolver exceptions, while
 * the video insert and both delete methods let exceptions propagate. Storage volume paths are read
 * through reflection.
 */
package com.syrania.keepsafe.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.storage.StorageManager;
import android.provider.MediaStore;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * File operation tool class.
 *
 */
public final class MediaIndexer {

    /**
     * Column names for MediaStore queries, in this order: display name, file path, row id and
     * containing folder name.
     */
    public static final String[] MEDIA_PROJECTION = new String[]{
        "_display_name",
        "_data",
        "_id",
        "bucket_display_name"
    };

    public static String getFileName(String pathandname) {
        if (pathandname != null) {
            // Returns the text after the last '/', so "/a/b.jpg" gives "b.jpg"; a null path, or
            // one with no '/', gives an empty string rather than the whole input.
            int start = pathandname.lastIndexOf("/");
            if (start != -1) {
                return pathandname.substring(start + 1);
            }
        }
        return "";
    }

    public static String getFileNameWithoutExtension(String pathandname) {
        if (pathandname != null) {
            int start = pathandname.lastIndexOf("/");
            if (start >= 0) {
                String fileNameWithExt = pathandname.substring(start + 1);
                // A leading dot is dropped, then up to two trailing extensions are removed:
                // "/x/.photo.jpg.enc" gives "photo" and "/x/a.b.c" gives "a". A path with no '/'
                // gives an empty string.
                if (fileNameWithExt.startsWith(".")) {
                    fileNameWithExt = fileNameWithExt.substring(1);
                    int end = fileNameWithExt.lastIndexOf(".");
                    if (end >= 0) {
                        fileNameWithExt = fileNameWithExt.substring(0, end);

                        end = fileNameWithExt.lastIndexOf(".");
                        if (end >= 0) {
                            fileNameWithExt = fileNameWithExt.substring(0, end);
                        }
                    }
                } else {
                    int end = fileNameWithExt.lastIndexOf(".");
                    if (end >= 0) {
                        fileNameWithExt = fileNameWithExt.substring(0, end);

                        end = fileNameWithExt.lastIndexOf(".");
                        if (end >= 0) {
                            fileNameWithExt = fileNameWithExt.substring(0, end);
                        }
                    }
                }

                return fileNameWithExt;
            }
        }
        return "";
    }

    /**
     * Get path of parent of the file represented by a specified file path.
     *
     * @return path of parent.
     */
    public static String getParentPath(String pathandname) {
        if (pathandname != null) {
            int start = pathandname.lastIndexOf("/");
            if (start >= 0) {
                // "/a/b.jpg" gives "/a"; a root-level "/b.jpg" gives an empty string, the same
                // result as a null path or one with no '/'.
                return pathandname.substring(0, start);
            }
        }
        return "";
    }

    /**
     * Get name of secret root folder on SDCard.
     */
    public static String getSecretFolderName(String pathandname) {
        if (pathandname != null) {
            String subStr = ".KeepSecret(donot_delete!)" + File.separator;
            int start = pathandname.indexOf(subStr);
            // The match must start after index 0, so a path that begins with the marker folder
            // yields an empty string.
            if (start > 0) {
                String remaining = pathandname.substring(start + subStr.length());
                int endIndex = remaining.indexOf(File.separator);
                // Returns the first segment after the marker, so "/sd/<marker>/Photos/x.jpg" gives
                // "Photos"; when no separator follows, the whole remainder, such as a file name,
                // is returned.
                if (endIndex > 0) { // has subfolder
                    remaining = remaining.substring(0, endIndex);
                }
                return remaining;
            }
        }
        return "";
    }

    /**
     * Delete specified file or folder
     */
    public static void deleteFileMedia(String filePath, Context mediaContext) {

        if (filePath != null) {
            String where = MediaStore.Files.FileColumns.DATA + " = ?";
            String[] selectionArgs = new String[]{
                filePath
            };
            Uri filesUri = MediaStore.Files.getContentUri("external");
            // Only rows whose _data column equals filePath exactly are matched. The count is
            // logged through Logger.error, which prints even when logging is disabled.
            int result = mediaContext.getContentResolver().delete(filesUri,
                    where, selectionArgs);

            Logger.error("deleteFileMedia", "result----:" + result);
        }
    }

    /**
     * At first, try to update the file media item,
     * if failed. add a new file media item to DB.
     */
    public static Uri saveFileMediaEntry(String path, Context context) {
        Uri uri = null;
        ContentValues values = new ContentValues();
        File f = new File(path);
        values.put(MediaStore.MediaColumns.TITLE, f.getName());

        values.put(MediaStore.MediaColumns.DISPLAY_NAME, f.getName());
        // The size comes from File.length, which is 0 for a missing file.
        values.put(MediaStore.MediaColumns.SIZE, f.length());
        values.put(MediaStore.MediaColumns.DATA, path);
        ContentResolver contentResolver = context.getContentResolver();
        Uri filesUri = MediaStore.Files.getContentUri("external");
        String where = MediaStore.MediaColumns.DATA + " = ?";
        String[] selectionArgs = new String[]{
            path
        };
        boolean updateSuccess = false;
        try {
            int num = contentResolver.update(filesUri, values, where,
                    selectionArgs);
            // Zero updated rows and a thrown exception both lead to the insert below. After a
            // successful update, uri stays null, so a null result does not by itself mean failure.
            if (num > 0) {

                Logger.debug("FileOperationUtil", "saveFileMediaEntry, "
                        + "update successful.");
                updateSuccess = true;
            }
        } catch (Exception ex) {
        }
        if (!updateSuccess) {
            try {
                uri = contentResolver.insert(filesUri,
                        values);
            } catch (Exception ex) {
            }
        }

        return uri;
    }

    /**
     * Delete media files of specified path.
     */
    public static void deleteFileMediaByPath(final String path, Context context) {
        String where = MediaStore.Files.FileColumns.DATA + " = ?";
        String[] selectionArgs = new String[]{
            path
        };
        Uri filesUri = MediaStore.Files.getContentUri("external");
        // The same exact-path delete as deleteFileMedia, but without the null check or the result
        // logging.
        context.getContentResolver().delete(filesUri,
                where, selectionArgs);
    }

    /**
     * Add video file's meta data to MediaStore database.
     */
    public static Uri insertVideoMedia(String filePath, Context context) {
        ContentValues values = new ContentValues();
        // The MIME type is always video/mp4, whatever the file's real format.
        values.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");
        File f = new File(filePath);
        File parentFile = f.getParentFile();
        // The bucket id is the hash code of the lowercased parent path, the same rule
        // insertImageMedia uses, so videos and images in one folder share an id. filePath must
        // have a parent; otherwise getParentFile returns null and this line throws.
        String bucketId = parentFile.toString().toLowerCase();
        String folderName = parentFile.getName().toLowerCase();
        values.put(MediaStore.Video.Media.TITLE, f.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, f.getName());
        values.put(MediaStore.Video.Media.BUCKET_ID, bucketId.hashCode());
        values.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, folderName);
        values.put(MediaStore.Video.Media.SIZE, f.length());
        values.put(MediaStore.Video.Media.DATA, filePath);
        // Inserts without first trying an update, and resolver exceptions reach the caller.
        return
                context.getContentResolver().insert(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * At first, try to update the file media item,
     * if failed. add a new file media item to DB.
     */
    public static Uri insertImageMedia(String filePath, Context context) {
        Uri uri = null;
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        File f = new File(filePath);
        File parentFile = f.getParentFile();

        String bucketId = parentFile.toString().toLowerCase();
        String folderName = parentFile.getName().toLowerCase();
        values.put(MediaStore.MediaColumns.TITLE, f.getName());

        values.put(MediaStore.MediaColumns.DISPLAY_NAME, f.getName());
        values.put(MediaStore.Images.ImageColumns.BUCKET_ID, bucketId.hashCode());
        values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, folderName);
        values.put(MediaStore.MediaColumns.SIZE, f.length());
        values.put(MediaStore.MediaColumns.DATA, filePath);
        ContentResolver contentResolver = context.getContentResolver();
        // Unlike saveFileMediaEntry, this works on the images table and also sets the MIME type
        // and bucket columns. The update-then-insert flow, and its null result after a successful
        // update, are the same.
        Uri filesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String where = MediaStore.MediaColumns.DATA + " = ?";
        String[] selectionArgs = new String[]{
            filePath
        };
        boolean updateSuccess = false;
        try {
            int num = contentResolver.update(filesUri, values, where,
                    selectionArgs);
            if (num > 0) {

                Logger.debug("FileOperationUtil", "saveFileMediaEntry, "
                        + "update successful.");
                updateSuccess = true;
            }
        } catch (Exception ex) {
        }
        if (!updateSuccess) {
            try {
                uri = contentResolver.insert(filesUri,
                        values);
            } catch (Exception ex) {
            }
        }
        return uri;
    }

    /**
     * Get paths of the storage volumes via the hidden StorageManager.getVolumePaths.
     *
     * @return volume paths, or null if they can't be read.
     */
    public static String[] getVolumePaths(Context mediaContext) {
        StorageManager storageManager = (StorageManager) mediaContext.getSystemService(Context.STORAGE_SERVICE);
        Method getVolumePathsMethod = null;
        try {
            // The method is looked up by name at runtime; if it does not exist, the trace is
            // printed and null is returned.
            getVolumePathsMethod = StorageManager.class.getMethod("getVolumePaths");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        if (getVolumePathsMethod != null) {
            try {
                // The result is cast to String[]; reflection failures are printed and fall through
                // to the final return of null.
                return (String[]) getVolumePathsMethod.invoke(storageManager);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            
        }

        return null;
    }

}
