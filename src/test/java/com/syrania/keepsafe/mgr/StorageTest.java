/*
 * Tests LocalMediaManager and the media models against the files under
 * storage/.KeepSecret(donot_delete!) and the two content-provider tables: albums and deleted
 * media. They check that an album is both a folder and a table row. Hiding an image scrambles its
 * bytes, and restoring puts back the exact original. The trash records deletion times and drops
 * entries older than thirty days. An album with mixed media keeps both an image cover and a video
 * cover. hideImage makes a DCIM test image and hides it, asserting success.
 */
package com.syrania.keepsafe.mgr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import com.syrania.keepsafe.AppTest;
import com.syrania.keepsafe.TestHost;
import com.syrania.keepsafe.database.AlbumContract;
import com.syrania.keepsafe.database.DeletedMediaContract;
import com.syrania.keepsafe.mgr.model.LocalImage;
import com.syrania.keepsafe.mgr.model.LocalVideo;
import com.syrania.keepsafe.mgr.model.SecretAlbum;
import com.syrania.keepsafe.mgr.model.SecretMedia;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class StorageTest extends AppTest {

    /**
     * The shared manager instance serves every test in the class.
     */
    private final LocalMediaManager manager = LocalMediaManager.getInstance();

    private LocalImage hideImage(String album, String name) {
        File image = TestHost.image(new File(storage, "DCIM"), name, 100, 80);
        LocalImage local = new LocalImage(image.getAbsolutePath(), 1);
        assertEquals(0, local.hide(album));
        return local;
    }

    @Test
    public void createdAlbumStandsOnDiskAndInTheAlbumTable() {
        LocalMediaManager.AlbumResult result = manager.createMainAlbum("Trip");
        assertEquals(0, result.resultCode);
        File folder = new File(storage, ".KeepSecret(donot_delete!)/Trip");
        // The album folder gets a .nomedia file.
        assertTrue(new File(folder, ".nomedia").exists());
        // The album row is keyed by "buckedId", the hashCode of the folder's lowercased absolute
        // path, and bucketName holds the folder name.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(AlbumContract.CONTENT_URI,
                null, "buckedId = ?", new String[]{String.valueOf(folder.getAbsolutePath().toLowerCase().hashCode())}, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("Trip", cursor.getString(cursor.getColumnIndex("bucketName")));
        }
        boolean listed = false;
        for (SecretAlbum album : manager.getSecretAlbums()) {
            // Ors over every album, so any match with that folder name counts.
            listed |= "Trip".equals(album.folderName);
        }
        assertTrue(listed);
        // A name whose folder cannot be made is refused.
        assertEquals(-6, manager.createMainAlbum("bad\0name").resultCode);
    }

    @Test
    public void hiddenImageIsScrambledAndRestoresToItsBytes() {
        File image = TestHost.image(new File(storage, "DCIM"), "p.png", 100, 80);
        byte[] original = TestHost.bytes(image);
        LocalImage local = new LocalImage(image.getAbsolutePath(), 1);
        assertEquals(0, local.hide("__album_main__"));
        File secret = new File(local.filePath);
        // Hiding adds ".secmi" after the full original name, so "p.png" becomes "p.png.secmi".
        assertTrue(secret.getName().endsWith(".png.secmi"));
        assertFalse(Arrays.equals(original, TestHost.bytes(secret)));

        SecretMedia media = manager.getSecretMedia("__album_main__").get(0);
        // Restore returns 0 on success, writes back the exact original bytes, and uses the
        // original DCIM path and name.
        assertEquals(0, media.restore());
        assertArrayEquals(original, TestHost.bytes(new File(media.filePath)));
        assertTrue(media.filePath.endsWith("/DCIM/p.png"));
        // After restoring, TestHost.indexed reports the restored path once and the hidden path not
        // at all.
        assertEquals(1, TestHost.indexed(media.filePath));
        assertEquals(0, TestHost.indexed(secret.getAbsolutePath()));
    }

    @Test
    public void trashKeepsItsDeletionTimeAndExpiresAfterThirtyDays() {
        hideImage("__album_main__", "old.png");
        SecretMedia media = manager.getSecretMedia("__album_main__").get(0);
        // before is read ahead of the move, so del_time must be no earlier. Just after deletion,
        // thirty days minus a few milliseconds remain; rounded down, that is the 29 asserted
        // below.
        long before = System.currentTimeMillis();
        assertEquals(0, media.moveToAlbum("__album_trash__"));
        List<SecretMedia> trash = manager.getSecretMedia("__album_trash__");
        assertEquals(1, trash.size());
        // Whole days left, rounded down.
        assertEquals(29, trash.get(0).sortIndex);
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(DeletedMediaContract.CONTENT_URI,
                null, "_data = ?", new String[]{media.filePath}, null)) {
            assertTrue(cursor.moveToFirst());
            assertTrue(cursor.getLong(cursor.getColumnIndex("del_time")) >= before);
        }

        ContentValues old = new ContentValues();
        // Backdating every deleted row by 31 days puts it past the thirty-day limit, so the trash
        // listing comes back empty.
        old.put("del_time", System.currentTimeMillis() - 31L * 24 * 3600 * 1000);
        RuntimeEnvironment.getApplication().getContentResolver().update(DeletedMediaContract.CONTENT_URI, old, null, null);
        assertTrue(manager.getSecretMedia("__album_trash__").isEmpty());
        // The expired file is removed only after settling, so its deletion runs after the listing
        // has returned.
        TestHost.settle();
        assertFalse(new File(media.filePath).exists());
    }

    @Test
    public void anAlbumsVideoCoverIsAVideo() {
        hideImage("Mixed", "one.png");
        hideImage("Mixed", "two.png");
        // A hidden video gets the ".secmv" ending, while images get ".secmi".
        LocalVideo video = new LocalVideo(TestHost.video(new File(storage, "Movies"), "v.mp4").getAbsolutePath(), 1);
        assertEquals(0, video.hide("Mixed"));
        for (SecretAlbum album : manager.getSecretAlbums()) {
            if ("Mixed".equals(album.folderName)) {
                // With two images and one video, the album has a video cover, an image cover and a
                // count of 3.
                assertTrue(album.coverVideo.filePath.endsWith(".secmv"));
                assertTrue(album.coverImage.filePath.endsWith(".secmi"));
                assertEquals(3, album.mediaCount);
                return;
            }
        }
        // Reached only when no album has the folder name "Mixed".
        throw new AssertionError("no album Mixed");
    }
}
