/*
 * Reads device media through the MediaStore provider and manages the app's hidden albums of files
 * ending in .secmi (images) and .secmv (videos). Public image albums are grouped in SQL, and video
 * albums are grouped in Java by each file's parent path. Secret albums come from scanning the
 * hidden files and merging them with album records kept in AlbumContract, while
 * DeletedMediaContract holds a deletion time per trashed path so the trash listing can show days
 * left and hand expired items to EmptyFolderCleaner. Listing secret albums has side effects: it
 * may create the trash folder and a main album folder on volumes that lack one, each with a
 * .nomedia file and a stored record. getSecretAlbums, getSecretMedia and createMainAlbum are
 * instance methods reached through getInstance; the other public methods are static.
 */
package com.syrania.keepsafe.mgr;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.syrania.keepsafe.AppHandler;
import com.syrania.keepsafe.SafeApp;
import com.syrania.keepsafe.database.AlbumContract;
import com.syrania.keepsafe.database.DeletedMediaContract;
import com.syrania.keepsafe.mgr.model.LocalImage;
import com.syrania.keepsafe.mgr.model.LocalImageAlbum;
import com.syrania.keepsafe.mgr.model.LocalMedia;
import com.syrania.keepsafe.mgr.model.LocalVideo;
import com.syrania.keepsafe.mgr.model.LocalVideoAlbum;
import com.syrania.keepsafe.mgr.model.SecretAlbum;
import com.syrania.keepsafe.mgr.model.SecretImage;
import com.syrania.keepsafe.mgr.model.SecretMedia;
import com.syrania.keepsafe.mgr.model.SecretVideo;
import com.syrania.keepsafe.util.CursorUtils;
import com.syrania.keepsafe.util.KeyedMap;
import com.syrania.keepsafe.util.Logger;
import com.syrania.keepsafe.util.MediaIndexer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class LocalMediaManager {
    private static final String TAG = "LocalMediaManager";
    /**
     * Reserved folder names for the trash album and the main album. getSecretAlbums pulls albums
     * with these names out of the sorted list, placing main albums first and trash last.
     */
    private static final String ALBUM_TRASH = "__album_trash__";
    private static final String ALBUM_MAIN = "__album_main__";
    /**
     * Column order matters: bucket_id comes first because the image-album selection ends in GROUP
     * BY (1). MAX(_id) and COUNT(_data) are per-bucket aggregates, and in SQLite the other plain
     * columns are taken from the row that holds the MAX, which is the highest _id.
     */
    private static final String[] IMAGE_ALBUM_COLUMNS = new String[]{"bucket_id", "bucket_display_name", "MAX(_id) as _id", "date_modified", "_data", "orientation", "mime_type", "COUNT(_data) as count"};
    private static final String[] VIDEO_ALBUM_COLUMNS = new String[]{"_id", "bucket_id", "bucket_display_name", "date_modified", "_data"};
    private static final String[] SECRET_ALBUM_COLUMNS = new String[]{"date_modified", "_display_name", "_data", "_id", "bucket_display_name"};
    private static final String[] IMAGE_COLUMNS = new String[]{"_id", "_data", "mime_type", "date_modified", "orientation", "_size", "bucket_id", "bucket_display_name", "width"};
    private static final String[] VIDEO_COLUMNS = new String[]{"_id", "_data", "duration", "date_modified", "mime_type", "_size", "bucket_id", "bucket_display_name"};
    private static final String[] SECRET_MEDIA_COLUMNS = new String[]{"_id", "_data", "date_modified", "_size", "bucket_id", "bucket_display_name"};
    /**
     * Created lazily by getInstance, which is synchronized so that concurrent first calls share
     * one object.
     */
    private static LocalMediaManager instance;
    private static final String[] ALBUM_NAME_COLUMNS = new String[]{"_display_name", "MAX(_id) as _id", "date_modified", "_data", "COUNT(_data) as count"};

    public synchronized static LocalMediaManager getInstance() {
        if (instance == null) {
            instance = new LocalMediaManager();
        }
        return instance;
    }

    /**
     * Returns one album per bucket that has at least one image over 10240 bytes, with the bucket's
     * highest-id image as cover and the aggregated count. Rows with bucket id 0 or an empty name
     * are skipped. Albums are added row by row, so an exception returns those read so far.
     */
    public static List<LocalImageAlbum> getImageAlbums() {
        Cursor albumCursor = null;
        List<LocalImageAlbum> imageAlbumList = new LinkedList<>();
        try {
            //借助 selection 拼接 GROUP BY，按相册分组
            String IMAGE_FILTER = MediaStore.Images.Media.SIZE + " > 10240 ) GROUP BY (1";
            final String IMAGE_SORT_ORDER = MediaStore.Images.Media.DATE_ADDED + " DESC";
            // If the provider applies the limit parameter as an SQL LIMIT, it caps the grouped
            // rows, so at most 100 albums come back.
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendQueryParameter("limit", "100").build();
            albumCursor = SafeApp.getInstance().getContentResolver().query(uri, IMAGE_ALBUM_COLUMNS, IMAGE_FILTER,
                    null, IMAGE_SORT_ORDER);
            if (albumCursor == null) {
                return imageAlbumList;
            }
            int albumIndex = albumCursor.getColumnIndex("bucket_id");
            final int albumNameIndex = albumCursor.getColumnIndex("bucket_display_name");
            final int pathIndex = albumCursor.getColumnIndex("_data");
            final int modifyIndex = albumCursor.getColumnIndex("date_modified");
            final int idIndex = albumCursor.getColumnIndex("_id");
            final int orientationIndex = albumCursor.getColumnIndex("orientation");
            final int mimeTypeIndex = albumCursor.getColumnIndex("mime_type");
            final int countIndex = albumCursor.getColumnIndex("count");
            while (albumCursor.moveToNext()) {
                int albumId = albumCursor.getInt(albumIndex);
                String albumName = albumCursor.getString(albumNameIndex);
                if (albumId == 0 || TextUtils.isEmpty(albumName)) {
                    continue;
                }
                String path = albumCursor.getString(pathIndex);
                long modify = albumCursor.getLong(modifyIndex);
                LocalImageAlbum localAlbum = new LocalImageAlbum(albumId, albumName);
                localAlbum.lastModified = modify;
                // The count column is the COUNT(_data) aggregate for the whole bucket, for example
                // 12 for a bucket of 12 qualifying images, so one call covers the album.
                localAlbum.increaseCount(albumCursor.getInt(countIndex));
                localAlbum.path = path;
                // The cover is the MAX(_id) row's image, carrying that row's path, orientation and
                // mime type.
                LocalImage localImage = new LocalImage(path, albumCursor.getLong(idIndex));
                localImage.size = modify;
                localImage.orientation = albumCursor.getInt(orientationIndex);
                localImage.name = albumCursor.getString(mimeTypeIndex);
                localAlbum.setImage(localImage);
                imageAlbumList.add(localAlbum);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (albumCursor != null) {
                albumCursor.close();
            }
        }

        return imageAlbumList;
    }


    /**
     * Queries the Files table rather than the video table, keeping rows over 10240 bytes whose
     * path ends in one of the extensions from getVideoSuffix. Results are grouped in Java by
     * parent path. Rows arrive newest date_added first, so each album's id, name, lastModified and
     * cover video come from the newest file under that key, while mediaCount counts every
     * qualifying file.
     */
    public static List<LocalVideoAlbum> getVideoAlbums() {
        Cursor albumCursor = null;
        List<LocalVideoAlbum> list = new LinkedList<>();
        try {
            Uri contentUri = MediaStore.Files.getContentUri("external");
            final String VIDEO_FILTER = MediaStore.Files.FileColumns.SIZE + " > 10240 AND " + getVideoSuffix("_data LIKE ");
            final String VIDEO_SORT_ORDER = MediaStore.Files.FileColumns.DATE_ADDED + " DESC";
            albumCursor = SafeApp.getInstance().getContentResolver().query(contentUri, VIDEO_ALBUM_COLUMNS, VIDEO_FILTER,
                    null, VIDEO_SORT_ORDER);
            if (albumCursor == null) {
                return list;
            }
            Map<String, LocalVideoAlbum> dirMap = new KeyedMap<>(); //使用文件夹的路径作为键
            int albumIndex = albumCursor.getColumnIndex("bucket_id");
            final int albumNameIndex = albumCursor.getColumnIndex("bucket_display_name");
            final int pathIndex = albumCursor.getColumnIndex("_data");
            final int idIndex = albumCursor.getColumnIndex("_id");
            final int modifyIndex = albumCursor.getColumnIndex("date_modified");
            while (albumCursor.moveToNext()) {
                int albumId = albumCursor.getInt(albumIndex);
                String albumName = albumCursor.getString(albumNameIndex);
                if (albumId == 0 || TextUtils.isEmpty(albumName)) {
                    continue;
                }
                String path = albumCursor.getString(pathIndex);
                long modify = albumCursor.getLong(modifyIndex);
                // Albums are keyed by what getParentPath returns for each file, so files that map
                // to the same key share one album, and mediaCount ends up as the number of such
                // rows.
                String dirPath = MediaIndexer.getParentPath(path);
                Logger.debug(TAG, "getVideoAlbumList dirPath: %s", dirPath);
                LocalVideoAlbum localAlbum = dirMap.get(dirPath);
                // For a new key, get returned null, so the album is built here from this first,
                // newest row.
                if (!dirMap.containsKey(dirPath)) {
                    localAlbum = new LocalVideoAlbum(albumId, albumName);
                    localAlbum.lastModified = modify;
                    dirMap.put(dirPath, localAlbum);
                }
                localAlbum.mediaCount++;
                if (!localAlbum.hasVideo()) { //如果没设置过第一个视频
                    localAlbum.setVideo(new LocalVideo(path, albumCursor.getLong(idIndex)));
                }
            }
            // Albums are copied out only after the loop finishes, so an exception while reading
            // rows leaves the returned list empty.
            list.addAll(dirMap.values());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (albumCursor != null) {
                albumCursor.close();
            }
        }
        Logger.debug("LocalMediaManager", "getVideoAlbumList" + list.size());
        return list;
    }

    /**
     * Builds the secret-album list in four passes. First it scans hidden files into per-folder
     * albums with counts and covers. Then it merges those with stored AlbumContract records,
     * splits out the main and trash albums, and creates any missing trash album or per-volume main
     * album. Scan errors are printed and the method continues, so stored records still appear.
     */
    public final List<SecretAlbum> getSecretAlbums() {
        List<SecretAlbum> list = new ArrayList<>();
        Uri uri = MediaStore.Files.getContentUri("external");
        String filter = "_data LIKE '%.secmi' or _data LIKE '%.secmv'";
        Cursor cursor = null;
        Map<String, SecretImage> secretImageMap = new KeyedMap<>();
        Map<String, SecretVideo> secretVideoMap = new KeyedMap<>();
        Map<String, SecretAlbum> secretAlbumMap = new KeyedMap<>();
        try {
            cursor = SafeApp.getInstance().getContentResolver().query(uri, SECRET_ALBUM_COLUMNS, filter, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
            // getCount() > 0 ensures moveToFirst lands on a row, which the do-while needs because
            // its body runs before the first moveToNext.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                    long size = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED));
                    String folderPath = MediaIndexer.getParentPath(path);
                    String folderName = MediaIndexer.getSecretFolderName(folderPath);
                    // Covers are keyed by folder name, not full path, so same-named folders on
                    // different volumes share one cover and one album. Because rows come newest
                    // date_added first, the first image and the first video seen for each name
                    // become the cover candidates.
                    SecretImage secretImage = secretImageMap.get(folderName);
                    SecretVideo secretVideo = secretVideoMap.get(folderName);

                    boolean isSecretImage = path.endsWith(".secmi");

                    if (secretImage == null && isSecretImage) { //没有缓存的数据
                        secretImage = new SecretImage(path, id);
                        secretImage.size = size;
                        secretImageMap.put(folderName, secretImage);
                    } else if (!isSecretImage && secretVideo == null) {
                        secretVideo = new SecretVideo(path, id);
                        secretVideo.size = size;
                        secretVideoMap.put(folderName, secretVideo);
                    }

                    SecretAlbum secretAlbum;
                    // The map key is the folder name alone, so the album's folderPath comes from
                    // the first file seen under that name.
                    if (!secretAlbumMap.containsKey(folderName)) {
                        // Trims folderPath to end at the album folder under the secret root; for
                        // "/sdcard/.KeepSecret(donot_delete!)/vault/a" the path becomes
                        // "/sdcard/.KeepSecret(donot_delete!)/vault".
                        String albumDir = SecretAlbum.buildSecretPath(folderName);
                        int albumIndex = folderPath.indexOf(albumDir);
                        // When the secret path is not found, or is found at index 0, the fallback
                        // cuts folderPath right after the first occurrence of the folder name.
                        folderPath = albumIndex > 0 ? folderPath.substring(0, albumIndex + albumDir.length())
                                : folderPath.substring(0, folderPath.indexOf(folderName) + folderName.length());
                        secretAlbum = new SecretAlbum(folderName, folderPath);
                        secretAlbumMap.put(folderName, secretAlbum);
                    } else {
                        secretAlbum = secretAlbumMap.get(folderName);
                    }
                    // Each row is counted once, either as an image or as a video.
                    if (isSecretImage) {
                        secretAlbum.addImageCount(1);
                    } else {
                        secretAlbum.addVideoCount(1);
                    }

                    // Covers are filled only while empty, so the first-found image and video for a
                    // name stay in place. A folder with only videos keeps coverImage null.
                    if (secretImage != null && secretAlbum.coverImage == null) {
                        secretAlbum.coverImage = secretImage;
                    }
                    if (secretVideo != null && secretAlbum.coverVideo == null) {
                        secretAlbum.coverVideo = secretVideo;
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CursorUtils.close(cursor);
        }

        // A stored record whose folder name was scanned lends its coverPath and modifyTime to the
        // scanned album and is then dropped. A record with no match is kept with mediaCount 0
        // because no hidden files were found for it.
        List<SecretAlbum> secretAlbumList = loadSecretAlbums();
        Iterator<SecretAlbum> iterator = secretAlbumList.iterator();
        while (iterator.hasNext()) {
            SecretAlbum next = iterator.next();
            if (secretAlbumMap.containsKey(next.folderName)) {
                secretAlbumMap.get(next.folderName).coverPath = next.coverPath;
                secretAlbumMap.get(next.folderName).modifyTime = next.modifyTime;
                iterator.remove();
            } else {
                next.mediaCount = 0;
            }
        }
        list.addAll(secretAlbumList);
        list.addAll(secretAlbumMap.values());
        Map<String, SecretAlbum> mainAlbumMap = new KeyedMap<>();
        Map<String, SecretAlbum> trashAlbumMap = new KeyedMap<>();
        Iterator<SecretAlbum> allIterator = list.iterator();
        while (allIterator.hasNext()) {
            SecretAlbum next = allIterator.next();
            // A trash album is kept only when it has media, keyed by folder path; an empty trash
            // is dropped here and may be rebuilt below. Main albums are always kept, keyed by
            // folder path so the volume check can match them by prefix.
            if (ALBUM_TRASH.equals(next.folderName)) {
                if (next.mediaCount > 0) {
                    trashAlbumMap.put(next.folderPath, next);
                }
                allIterator.remove();
                continue;
            } else if (ALBUM_MAIN.equals(next.folderName)) {
                mainAlbumMap.put(next.folderPath, next);
                allIterator.remove();
            }
        }


        // Main and trash albums were removed above, so only the remaining albums are compared
        // here.
        Collections.sort(list, new SecretAlbumComparator(this));
        // If no non-empty trash is left, a trash folder is created under primary external storage,
        // or reused if it already exists. If creation fails, the list has no trash album.
        if (trashAlbumMap.isEmpty()) {
            String defaultTrash = ALBUM_TRASH;
            AlbumResult result = createMainAlbum(defaultTrash);
            if (result.resultCode == 0) {
                trashAlbumMap.put(defaultTrash, result.album);
            }
        }

        // Resulting order is main albums, then the sorted albums, then trash. Main albums created
        // below go in front of all of these.
        list.addAll(0, mainAlbumMap.values());
        list.addAll(trashAlbumMap.values());
        List<String> sdcardPathArray = new ArrayList<>();
        // For each volume root, a main album counts as present when its folderPath starts with
        // that root. For example, with roots /storage/A and /storage/B and one main album under
        // /storage/A, only /storage/B is passed on for creation.
        String[] sdcardArray = MediaIndexer.getVolumePaths(SafeApp.getInstance());
        if (sdcardArray != null && sdcardArray.length > 0) {
            for (String sdcard : sdcardArray) {
                boolean hasSysAlbum = false;
                for (String album : mainAlbumMap.keySet()) {
                    if (album.startsWith(sdcard)) {
                        hasSysAlbum = true;
                    }
                }
                if (!hasSysAlbum) {
                    sdcardPathArray.add(sdcard);
                }
            }
            if (!sdcardPathArray.isEmpty()) {
                //创建
                list.addAll(0, createMainAlbums(sdcardPathArray));
            }
        }

        return list;
    }

    /**
     * Returns one parenthesized OR of LIKE patterns over 17 video extensions, with columnName put
     * before each one, for example "(_data LIKE '%.mp4' or _data LIKE '%.avi' or ...)". The outer
     * parentheses keep the ORs grouped when callers join this with AND. SQLite LIKE is
     * case-insensitive for ASCII, so .MP4 also matches.
     */
    private static String getVideoSuffix(String columnName) {
        return "(" + columnName + "'%.mp4' or " + columnName + "'%.avi' or " + columnName
                + "'%.mpe' or " + columnName + "'%.rm' or " + columnName + "'%.wmv' or " + columnName
                + "'%.vob' or " + columnName + "'%.mov' or " + columnName + "'%.mpg' or " + columnName
                + "'%.mpeg' or " + columnName + "'%.flv' or " + columnName + "'%.f4v' or " + columnName
                + "'%.3gp' or " + columnName + "'%.asf' or " + columnName + "'%.m4v' or " + columnName
                + "'%.rmvb' or " + columnName + "'%.mkv' or " + columnName + "'%.ts')";
    }


    /**
     * Lists the images in one bucket: the path argument is bound to bucket_id=?, so callers pass
     * the bucket id as text. Only images over 10240 bytes are returned, newest date_added first.
     * Images are added row by row, so on any exception, including a missing column from
     * getColumnIndexOrThrow, those read so far are returned.
     */
    public static List<LocalMedia> getImages(String path) {
        ArrayList<LocalMedia> list = new ArrayList<>();
        String IMAGE_FILTER = "bucket_id=? and _size > 10240";
        Cursor cursor = null;
        try {
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            cursor = SafeApp.getInstance().getContentResolver().query(uri, IMAGE_COLUMNS, IMAGE_FILTER, new String[]{path}, MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int dataIndex = cursor.getColumnIndexOrThrow("_data");
                    int rotationIndex = cursor.getColumnIndexOrThrow("orientation");
                    int typeIndex = cursor.getColumnIndexOrThrow("mime_type");
                    int idIndex = cursor.getColumnIndexOrThrow("_id");
                    int pathIndex = cursor.getColumnIndexOrThrow("bucket_id");
                    int sizeIndex = cursor.getColumnIndexOrThrow("_size");

                    String filePath = cursor.getString(dataIndex);
                    String fileType = cursor.getString(typeIndex);
                    long fileId = cursor.getLong(idIndex);
                    LocalImage image = new LocalImage(filePath, fileId);
                    image.orientation = cursor.getInt(rotationIndex);
                    image.name = fileType;
                    // status carries the bucket id and extra the bucket name, the same fields that
                    // getVideos and getSecretMedia fill.
                    image.status = cursor.getInt(pathIndex);
                    image.dateModified = cursor.getLong(sizeIndex);
                    image.extra = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
                    list.add(image);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Works like getImages but over the Files table, so the extension filter from getVideoSuffix
     * decides what counts as a video. The path argument is again bound to bucket_id, and results
     * come newest date_added first.
     */
    public static List<LocalMedia> getVideos(String path) {
        List<LocalMedia> list = new ArrayList<>();
        String VIDEO_FILTER = "bucket_id=? and _size > 10240 and " + getVideoSuffix("_data LIKE ");
        Cursor cursor = null;
        try {
            Uri contentUri = MediaStore.Files.getContentUri("external");
            cursor = SafeApp.getInstance().getContentResolver().query(contentUri, VIDEO_COLUMNS, VIDEO_FILTER, new String[]{path}, MediaStore.Video.Media.DATE_ADDED + " DESC");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int pathIndex = cursor.getColumnIndexOrThrow("_data");
                    int idIndex = cursor.getColumnIndexOrThrow("_id");

                    String filePath = cursor.getString(pathIndex);
                    int fileId = cursor.getInt(idIndex);
                    long duration = cursor.getLong(cursor.getColumnIndex("duration"));
                    LocalVideo video = new LocalVideo(filePath, fileId);
                    video.status = cursor.getInt(cursor.getColumnIndex("bucket_id"));
                    video.extra = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
                    video.name = cursor.getString(cursor.getColumnIndex("mime_type"));
                    video.dateModified = cursor.getLong(cursor.getColumnIndex("_size"));
                    video.setDuration(duration);
                    list.add(video);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Lists hidden files for an album by matching any path that contains /folderName/. For
     * example, folderName "vault" binds "%/vault/%" and matches /x/vault/a.secmi on any volume.
     * For the trash album, filterTrash then reworks the list in place.
     */
    public final List<SecretMedia> getSecretMedia(String folderName) {
        List<SecretMedia> list = new ArrayList<>();
        Uri uri = MediaStore.Files.getContentUri("external");
        String FILTER = "_data LIKE ? and (_data LIKE '%.secmi' or _data LIKE '%.secmv')";
        Cursor cursor = null;
        try {
            cursor = SafeApp.getInstance().getContentResolver().query(uri, SECRET_MEDIA_COLUMNS, FILTER, new String[]{"%/" + folderName + "/%"}, MediaStore.MediaColumns.DATE_ADDED + " DESC");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int pathIndex = cursor.getColumnIndexOrThrow("_data");
                    int sizeIndex = cursor.getColumnIndexOrThrow("_size");
                    int idIndex = cursor.getColumnIndexOrThrow("_id");
                    int pathIdIndex = cursor.getColumnIndexOrThrow("bucket_id");
                    int bucketNameIndex = cursor.getColumnIndexOrThrow("bucket_display_name");

                    String filePath = cursor.getString(pathIndex);
                    long fileId = cursor.getLong(idIndex);
                    SecretMedia media = null;
                    if (filePath.endsWith(".secmi")) {
                        media = new SecretImage(filePath, fileId);
                    } else if (filePath.endsWith(".secmv")) {

                        media = new SecretVideo(filePath, fileId);
                    }
                    if (media != null) {
                        media.dateModified = cursor.getLong(sizeIndex);
                        media.status = cursor.getInt(pathIdIndex);
                        media.dateModified = cursor.getLong(sizeIndex);
                        media.extra = cursor.getString(bucketNameIndex);
                    }
                    if (media != null) {
                        list.add(media);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // filterTrash runs after the cursor is closed. Its own query errors are not caught, so
        // they propagate to the caller.
        if (ALBUM_TRASH.equals(folderName)) {
            filterTrash(list);
        }
        return list;
    }


    /**
     * Creates or reuses the named album under the primary external storage directory. A null
     * directory gives result code -3 with no album.
     */
    public final AlbumResult createMainAlbum(String albumName) {
        AlbumResult result;
        File storageFile = Environment.getExternalStorageDirectory();
        if (storageFile != null) {
            result = createAlbumAt(albumName, storageFile.getAbsolutePath());
        } else {
            result = new AlbumResult();
            result.resultCode = AlbumResult.RESULT_FAIL_NO_MOUNTED_MEMORY;
        }
        return result;
    }


    /**
     * 记录删除的媒体
     */
    public static void recordDeletedPaths(List<String> deletePathArray) {
        // Each path's old row is deleted first so that a re-deleted file gets a fresh del_time,
        // and all new rows then go in with one bulkInsert. Each row takes its own
        // currentTimeMillis. The deletes all run before the bulk insert, so a path listed twice in
        // one call is inserted twice.
        ContentResolver contentResolver = SafeApp.getInstance().getContentResolver();
        ContentValues[] insertArray = new ContentValues[deletePathArray.size()];
        for (int i = 0; i < deletePathArray.size(); i++) {
            String deletePath = deletePathArray.get(i);
            contentResolver.delete(DeletedMediaContract.CONTENT_URI, "_data = ?", new String[]{deletePath});

            ContentValues contentValues = new ContentValues();
            contentValues.put("_data", deletePath);
            contentValues.put("del_time", System.currentTimeMillis());
            insertArray[i] = contentValues;
        }
        contentResolver.bulkInsert(DeletedMediaContract.CONTENT_URI, insertArray);
    }

    /**
     * Once the record is dropped, a file still in the trash folder is treated as newly trashed by
     * the next trash listing and stamped with the current time.
     */
    public static void removeDeletedPath(String deletePath) {
        ContentResolver contentResolver = SafeApp.getInstance().getContentResolver();
        contentResolver.delete(DeletedMediaContract.CONTENT_URI, "_data = ?", new String[]{deletePath});
    }

    /**
     * Reworks a trash listing in place. Items with a deletion record get size set to the deletion
     * time and sortIndex set to the days left. Those with days left stay; those at 0 leave the
     * result and go to EmptyFolderCleaner. Items with no record are treated as trashed now,
     * recorded, and shown with a full period, and the merged list is sorted by
     * SecretMediaComparator.
     */
    private void filterTrash(List<SecretMedia> list) {
        List<SecretMedia> recoverTrash = new ArrayList<>();
        List<SecretMedia> removeTrash = new ArrayList<>();
        ContentResolver contentResolver = SafeApp.getInstance().getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(DeletedMediaContract.CONTENT_URI, null, null, null, null);
            // Each record is compared against every remaining item. A matched item leaves the
            // list, so a later record for the same path cannot match it again.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String deletePath = cursor.getString(cursor.getColumnIndex("_data"));
                    long deleteTime = cursor.getLong(cursor.getColumnIndex("del_time"));
                    Iterator<SecretMedia> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        SecretMedia next = iterator.next();
                        if (next.filePath.equals(deletePath)) {
                            next.size = deleteTime;
                            next.sortIndex = computeRemainingDays(deleteTime);
                            iterator.remove();
                            if (next.sortIndex > 0) {
                                recoverTrash.add(next);
                            } else {
                                removeTrash.add(next);
                            }
                        }
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            CursorUtils.close(cursor);
        }

        // After the loop, list holds only items that have no deletion record, and their paths are
        // collected for recording below.
        List<String> deletePathArray = new ArrayList<>();
        for (SecretMedia media : list) {
            deletePathArray.add(media.filePath);
        }
        for (SecretMedia trash : list) {
            // Stamping with the current time gives 30 days left if the clock has not advanced
            // between the two reads, or 29 if even 1 ms passed, since (2592000000 - 1) / 86400000
            // truncates to 29.
            trash.size = System.currentTimeMillis();
            trash.sortIndex = computeRemainingDays(trash.size);
        }
        list.addAll(recoverTrash);
        Collections.sort(list, new SecretMediaComparator(this));

        // Recording these paths lets the next listing find them and keep this first-seen time.
        // Cleanup of expired items is posted to AppHandler rather than run in this call.
        recordDeletedPaths(deletePathArray);
        AppHandler.post(new EmptyFolderCleaner(this, removeTrash));
    }

    //回收站保留30天，返回剩余天数
    private static int computeRemainingDays(long deleteTime) {
        // 2592000000 ms is 30 days (30 x 86400000). For example, an item deleted 10.5 days ago has
        // duration 907200000, so (2592000000 - 907200000) / 86400000 = 19.5, which the chained
        // integer divisions truncate to 19.
        long remainingDays = 2592000000L;
        long duration = System.currentTimeMillis() - deleteTime;
        if (duration >= 0) {
            remainingDays = (2592000000L - duration) / 24 / 60 / 60 / 1000;
            // Past 30 days the result goes negative and is clamped to 0, which filterTrash treats
            // as expired.
            if (remainingDays < 0) {
                remainingDays = 0;
            }
            if (remainingDays > 2592000000L) {
                remainingDays = 2592000000L;
            }
            return (int) remainingDays;
        } else {
            // A deletion time in the future, such as after the clock was set back, reports the
            // full 30 days.
            return 30;
        }
    }




    /**
     * Ensures the folder albumPath/buildSecretPath(folderName) exists with a .nomedia file, then
     * upserts its AlbumContract record keyed by buckedId. The result code starts at -3, becomes -6
     * when mkdirs or createNewFile reports failure, and becomes 0 once the folder step passes.
     * Errors while writing the record are printed and do not change the code.
     */
    private AlbumResult createAlbumAt(String folderName, String albumPath) {
        AlbumResult result = new AlbumResult();
        result.resultCode = AlbumResult.RESULT_FAIL_NO_MOUNTED_MEMORY;
        File mainAlbumFile = new File(albumPath + File.separator + SecretAlbum.buildSecretPath(folderName));
        if (!mainAlbumFile.exists() && !mainAlbumFile.mkdirs()) {
            Logger.error("LocalMediaManager", "createMainAlbum mainAlbumFile mkdirs fail. %s", albumPath);
            result.resultCode = AlbumResult.RESULT_FAIL_SD_FAIL;
            return result;
        } else {
            // .nomedia is the Android marker that tells the media scanner to skip the files in
            // this folder.
            File noMedia = new File(mainAlbumFile, ".nomedia");
            if (!noMedia.exists()) {
                try {
                    if (!noMedia.createNewFile()) {
                        Logger.error("LocalMediaManager", "createMainAlbum noMedia createNewFile fail. %s", albumPath);
                        result.resultCode = AlbumResult.RESULT_FAIL_SD_FAIL;
                        return result;
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        SecretAlbum album = new SecretAlbum(folderName, mainAlbumFile.getAbsolutePath());
        result.album = album;
        result.resultCode = AlbumResult.RESULT_SUCCESS;
        ContentValues values = new ContentValues();
        values.put("buckedId", album.bucketId);
        values.put("bucketName", album.name);
        values.put("bucketPath", album.folderPath);
        // coverPath and itemCount are put only when set, so an update leaves the stored values of
        // any omitted columns unchanged.
        if (!TextUtils.isEmpty(album.coverPath)) {
            values.put("coverPath", album.coverPath);
        }
        if (album.mediaCount >= 0) {
            values.put("itemCount", album.mediaCount);
        }

        ContentResolver contentResolver = SafeApp.getInstance().getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(AlbumContract.CONTENT_URI, new String[]{"_id"},
                    "buckedId = ?", new String[]{String.valueOf(album.bucketId)}, null);
            // modifyTime is written only on insert; an update keeps the original time, which
            // getSecretAlbums copies onto the scanned album.
            if (cursor != null && cursor.getCount() > 0) {
                Logger.debug("LocalMediaManager", "updateSecretAlbum");
                contentResolver.update(AlbumContract.CONTENT_URI, values,
                        "buckedId = ?", new String[]{String.valueOf(album.bucketId)});
            } else {
                Logger.debug("LocalMediaManager", "insertSecretAlbum");
                values.put("modifyTime", System.currentTimeMillis());
                contentResolver.insert(AlbumContract.CONTENT_URI, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CursorUtils.close(cursor);
        }
        return result;
    }

    /**
     * Reads every stored album record, newest modifyTime first, into SecretAlbum objects built
     * from bucketName and bucketPath. getSecretAlbums compares their folderName with the scanned
     * names. A missing column or other error is printed and the records read so far are returned.
     */
    private static List<SecretAlbum> loadSecretAlbums() {
        List<SecretAlbum> list = new ArrayList<>();
        ContentResolver contentResolver = SafeApp.getInstance().getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(AlbumContract.CONTENT_URI, null, null, null, "modifyTime desc");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int bucketId = cursor.getInt(cursor.getColumnIndex("buckedId"));
                    String bucketName = cursor.getString(cursor.getColumnIndex("bucketName"));
                    String bucketPath = cursor.getString(cursor.getColumnIndex("bucketPath"));
                    SecretAlbum album = new SecretAlbum(bucketName, bucketPath);
                    album.coverPath = cursor.getString(cursor.getColumnIndex("coverPath"));
                    album.modifyTime = cursor.getLong(cursor.getColumnIndex("modifyTime"));
                    album.mediaCount = cursor.getInt(cursor.getColumnIndex("itemCount"));
                    list.add(album);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CursorUtils.close(cursor);
        }
        return list;
    }
    /**
     * Creates the main album at each given volume root. Roots that fail are left out, so the
     * result can be shorter than the input, and an empty input only logs an error.
     */
    private List<SecretAlbum> createMainAlbums(List<String> sdcardArray) {
        List<SecretAlbum> resultArray = new ArrayList<>();
        if (sdcardArray.isEmpty()) {
            Logger.error("LocalMediaManager", "createMainAlbum sdcardArray is empty.");
        } else {
            for (String storageRoot : sdcardArray) {
                // Each entry is a storage volume root; the main album is created at that root.
                AlbumResult albumResult = createAlbumAt(ALBUM_MAIN, storageRoot);
                if (albumResult.resultCode == 0) {
                    resultArray.add(albumResult.album);
                }
            }
        }

        return resultArray;
    }
    /**
     * Outcome of album creation. resultCode is 0 on success, -6 when the folder or .nomedia file
     * could not be made, and -3 when no external storage directory was found; callers compare
     * against the literal 0. album is set only on success.
     */
    public static final class AlbumResult {
        private static final int RESULT_SUCCESS = 0;
        public SecretAlbum album;
        private static final int RESULT_FAIL_SD_FAIL = -6;
        private static final int RESULT_FAIL_NO_MOUNTED_MEMORY = -3;

        public int resultCode;

    }
}
