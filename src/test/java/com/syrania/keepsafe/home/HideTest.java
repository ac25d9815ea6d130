/*
 * Checks hiding media from the home screen's add menu. The test writes real image or video files
 * under storage and walks the folder picker and item picker by clicks. It then verifies on disk
 * that the chosen files moved under the main album folder with a .secmi or .secmv suffix, that the
 * originals and their index entries are gone, and that the home row's count matches. Pictures end
 * up with changed bytes, while the video keeps its bytes exactly.
 */
package com.syrania.keepsafe.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.syrania.keepsafe.AppTest;
import com.syrania.keepsafe.R;
import com.syrania.keepsafe.TestHost;
import com.syrania.keepsafe.mgr.model.SecretAlbum;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

public class HideTest extends AppTest {

    private MainActivity home() {
        // The home screen is built directly, without an intent, and settled so its album rows
        // exist before a test reads them.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestHost.settle();
        return main;
    }

    /**
     * Scans the home rows for the one titled main_main_album and parses its count. The test fails
     * if no row has that title.
     */
    private static int mainAlbumCount(MainActivity main) {
        for (int i = 0; i < TestHost.itemCount(main.albumRecyclerView); i++) {
            TextView name = (TextView) main.albumRecyclerView.getLayoutManager().findViewByPosition(i)
                    .findViewById(R.id.home_album_name_tv);
            if (main.getString(R.string.main_main_album).equals(name.getText().toString())) {
                return Integer.parseInt(((TextView) main.albumRecyclerView.getLayoutManager().findViewByPosition(i)
                        .findViewById(R.id.home_album_count_tv)).getText().toString());
            }
        }
        throw new AssertionError("no main album");
    }

    @Test
    public void hideImagesFromTheAddMenu() {
        File camera = new File(storage, "DCIM/Camera");
        File[] images = {TestHost.image(camera, "a.png", 120, 100), TestHost.image(camera, "b.png", 120, 100),
                TestHost.image(camera, "c.png", 120, 100)};
        // Original bytes are kept by file name to show later that the hidden copies differ.
        java.util.Map<String, byte[]> originals = new java.util.HashMap<>();
        for (File image : images) {
            originals.put(image.getName(), TestHost.bytes(image));
        }
        MainActivity main = home();
        main.findViewById(R.id.fam_add).performClick();
        main.findViewById(R.id.fam_image).performClick();
        ImageSelectFolderActivity folders = TestHost.startNext(main);
        // The folder scan finishes later, so the test waits until a single folder, Camera, is
        // listed.
        TestHost.waitFor("the image folders", () -> TestHost.itemCount(folders.folderRecyclerView) == 1);
        RecyclerView.LayoutManager rows = folders.folderRecyclerView.getLayoutManager();
        assertEquals("Camera", ((TextView) rows.findViewByPosition(0).findViewById(R.id.folder_name_tv)).getText().toString());
        assertEquals("3", ((TextView) rows.findViewByPosition(0).findViewById(R.id.folder_count_tv)).getText().toString());
        TestHost.clickItem(folders.folderRecyclerView, 0);
        ImageSelectActivity picker = TestHost.startNext(folders);
        TestHost.waitFor("the images", () -> TestHost.itemCount(picker.recyclerView) == 3);

        picker.findViewById(R.id.btn_hide).performClick();
        // Hiding with nothing selected only shows the album_unselected_image toast.
        assertEquals(picker.getString(R.string.album_unselected_image), ShadowToast.getTextOfLatestToast());
        shadowOf(picker).clickMenuItem(R.id.m_photo_album_select);
        assertEquals(3, picker.recyclerView.getSelectedList().size());
        shadowOf(picker).clickMenuItem(R.id.m_photo_album_select);
        assertTrue(picker.recyclerView.getSelectedList().isEmpty());

        // The list is newest first: pick two, then hide them.
        TestHost.clickItem(picker.recyclerView, 0);
        // Which two files these rows hold is not assumed, so the loop below counts whichever ones
        // were hidden.
        TestHost.clickItem(picker.recyclerView, 1);
        assertEquals(2, picker.recyclerView.getSelectedList().size());
        picker.findViewById(R.id.btn_hide).performClick();
        TestHost.waitFor("both pickers to close", () -> picker.isFinishing() && folders.isFinishing());
        TestHost.settle();

        int hidden = 0;
        for (File image : images) {
            File secret = new File(storage, ".KeepSecret(donot_delete!)/__album_main__/DCIM/Camera/" + image.getName() + ".secmi");
            // For each hidden picture, the original is deleted, its path has no index entry, the
            // new path is indexed once, and the stored bytes differ from the original.
            if (secret.exists()) {
                hidden++;
                assertFalse(image.exists());
                assertEquals(0, TestHost.indexed(image.getAbsolutePath()));
                assertEquals(1, TestHost.indexed(secret.getAbsolutePath()));
                assertFalse(Arrays.equals(originals.get(image.getName()), TestHost.bytes(secret)));
            }
        }
        assertEquals(2, hidden);
        assertEquals(2, mainAlbumCount(main));
    }

    @Test
    public void hideVideosFromTheAddMenu() {
        File movies = new File(storage, "Movies");
        File clip = TestHost.video(movies, "clip.mp4");
        byte[] original = TestHost.bytes(clip);
        TestHost.video(movies, "other.mp4");
        MainActivity main = home();
        main.findViewById(R.id.fam_add).performClick();
        main.findViewById(R.id.fam_video).performClick();
        VideoSelectFolderActivity folders = TestHost.startNext(main);
        TestHost.waitFor("the video folders", () -> TestHost.itemCount(folders.recyclerView) == 1);
        assertEquals("2", ((TextView) folders.recyclerView.getLayoutManager().findViewByPosition(0)
                .findViewById(R.id.folder_count_tv)).getText().toString());
        TestHost.clickItem(folders.recyclerView, 0);
        // peek keeps the request without consuming it, so startNext can still build the picker.
        // The request is kept to send the result back below.
        android.content.Intent request = shadowOf(folders).peekNextStartedActivity();
        VideoSelectActivity picker = TestHost.startNext(folders);
        TestHost.waitFor("the videos", () -> TestHost.itemCount(picker.recyclerView) == 2);
        // The list order is not assumed, so the test picks whichever row holds clip.mp4.
        int position = picker.recyclerView.getDataList().get(0).filePath.endsWith("clip.mp4") ? 0 : 1;
        TestHost.clickItem(picker.recyclerView, position);
        picker.findViewById(R.id.btn_hide).performClick();
        TestHost.waitFor("both pickers to close", () -> picker.isFinishing() && folders.isFinishing());
        TestHost.settle();
        // The picker's result reaches the folder screen, which passes its own on.
        shadowOf(folders).receiveResult(request, shadowOf(picker).getResultCode(), null);
        assertEquals(100, shadowOf(folders).getResultCode());

        File secret = new File(storage, ".KeepSecret(donot_delete!)/__album_main__/Movies/clip.mp4.secmv");
        assertTrue(secret.exists());
        assertFalse(clip.exists());
        assertEquals(0, TestHost.indexed(clip.getAbsolutePath()));
        // The video is stored with exactly the original bytes, unlike the pictures above.
        assertArrayEquals(original, TestHost.bytes(secret));
        assertEquals(1, mainAlbumCount(main));
    }
}
