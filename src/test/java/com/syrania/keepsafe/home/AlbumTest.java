/*
 * Exercises the secret album screens. Most tests hide two pictures and a video into an album named
 * "Trip", open PhotoAlbumActivity the way the app does, and then drive the grid, pager, move,
 * delete, trash and add-menu actions with real clicks and dialog buttons. Each action is followed
 * by TestHost.settle before its assertions. Results are proven on disk by checking paths under
 * storage and by item counts in the grid. Items are found by the suffix of their file path, not by
 * a fixed grid position.
 */
package com.syrania.keepsafe.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syrania.keepsafe.AppTest;
import com.syrania.keepsafe.R;
import com.syrania.keepsafe.TestHost;
import com.syrania.keepsafe.mgr.LocalMediaManager;
import com.syrania.keepsafe.mgr.model.LocalImage;
import com.syrania.keepsafe.mgr.model.LocalVideo;
import com.syrania.keepsafe.mgr.model.SecretAlbum;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class AlbumTest extends AppTest {
    /**
     * openTrip fills this in. photoBytes keeps the original content so unhiding can be checked
     * byte for byte.
     */
    private File photo;
    private byte[] photoBytes;

    /** "Trip" with two pictures and a video; the album screen opened from its home row. */
    private PhotoAlbumActivity openTrip() {
        LocalMediaManager.getInstance().createMainAlbum("Trip");
        photo = TestHost.image(new File(storage, "DCIM"), "a.png", 100, 80);
        photoBytes = TestHost.bytes(photo);
        // hide returns 0 on success. Each of the three hides is asserted, so a failed hide stops
        // the test here rather than showing up later as a wrong count.
        assertEquals(0, new LocalImage(photo.getAbsolutePath(), 1).hide("Trip"));
        assertEquals(0, new LocalImage(TestHost.image(new File(storage, "DCIM"), "b.png", 90, 70).getAbsolutePath(), 1).hide("Trip"));
        assertEquals(0, new LocalVideo(TestHost.video(new File(storage, "Movies"), "v.mp4").getAbsolutePath(), 1).hide("Trip"));
        return open("Trip");
    }

    private PhotoAlbumActivity open(String name) {
        // Matches on folderName among the secret albums. start records an intent on the
        // application, which is then turned into a real activity. Throws if no album has that
        // name, for example if the trash album does not exist yet.
        for (SecretAlbum album : LocalMediaManager.getInstance().getSecretAlbums()) {
            if (name.equals(album.folderName)) {
                PhotoAlbumActivity.start(RuntimeEnvironment.getApplication(), album);
                Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                PhotoAlbumActivity activity = Robolectric.buildActivity(PhotoAlbumActivity.class, intent).setup().get();
                TestHost.settle();
                return activity;
            }
        }
        throw new AssertionError("no album " + name);
    }

    /**
     * Returns the first index whose filePath ends with the suffix. Hidden files carry .secmi or
     * .secmv, so callers pass names like "a.png.secmi".
     */
    private static int position(PhotoAlbumActivity album, String suffix) {
        for (int i = 0; i < album.recyclerView.getPhotoList().size(); i++) {
            if (album.recyclerView.getPhotoList().get(i).filePath.endsWith(suffix)) {
                return i;
            }
        }
        throw new AssertionError("no " + suffix);
    }

    private PicturePagerActivity pagerAt(PhotoAlbumActivity album, String suffix) {
        // Clicking a grid cell starts the pager. startNext builds the activity from that recorded
        // start.
        TestHost.clickItem(album.recyclerView, position(album, suffix));
        PicturePagerActivity pager = TestHost.startNext(album);
        TestHost.settle();
        return pager;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void albumShowsItsMediaAndCounts() {
        PhotoAlbumActivity album = openTrip();
        assertEquals(3, TestHost.itemCount(album.recyclerView));
        assertEquals("2 pictures", text(album, R.id.text_photoaibum_subscribe));
        assertEquals("1 videos", text(album, R.id.text_photoaibum_subscribe2));
        assertEquals("Trip", text(album, R.id.text_photoaibum_name));
        // Each cell keeps the item layout's height, with its thumbnail (the pictures) or without (the video's never loads).
        int cellHeight = Math.round(120 * album.getResources().getDisplayMetrics().density);
        // 120 dp is turned into pixels for the height check: density 1.0 gives 120, and 2.0 gives
        // 240.
        int video = position(album, "v.mp4.secmv");
        for (int i = 0; i < 3; i++) {
            View cell = album.recyclerView.getLayoutManager().findViewByPosition(i);
            ImageView thumbnail = (ImageView) cell.findViewById(R.id.select_media_iv);
            if (i != video) {
                // Only picture cells are waited on, because the video's thumbnail never loads and
                // waiting for it would time out. The idle afterwards lets layout settle before the
                // height is read.
                TestHost.waitFor("a thumbnail", () -> thumbnail.getDrawable() != null);
                TestHost.idle();
            }
            assertEquals(i == video, thumbnail.getDrawable() == null);
            assertEquals(cellHeight, cell.getHeight());
        }
    }

    @Test
    public void gridItemOpensThePagerDecryptedAndAVideoPlays() {
        PhotoAlbumActivity album = openTrip();
        PicturePagerActivity pager = pagerAt(album, "a.png.secmi");
        TestHost.waitFor("the picture", () -> currentImage(pager) != null);
        // 100 by 80 is the size of a.png made in openTrip, so the pager is showing the decoded
        // picture at its original size.
        assertEquals(100, currentImage(pager).getBitmap().getWidth());
        assertEquals(80, currentImage(pager).getBitmap().getHeight());
        // The title is the file name without its extension or the hidden suffix.
        assertEquals("a", pager.toolbar.getTitle().toString());

        // The grid index is reused as the pager index, which relies on both lists having the same
        // order.
        int video = position(album, "v.mp4.secmv");
        pager.viewPager.setCurrentItem(video);
        TestHost.idle();
        assertEquals("v", pager.toolbar.getTitle().toString());
        View play = pageView(pager, video).findViewById(R.id.ipi_video_flg);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        Intent intent = shadowOf(pager).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The video is opened in place from the album folder, still under its hidden name, with a
        // generic video type.
        assertTrue(intent.getData().getPath().endsWith("/Trip/Movies/v.mp4.secmv"));
        assertEquals("video/*", intent.getType());
    }

    private static View pageView(PicturePagerActivity pager, int position) {
        for (int i = 0; i < pager.viewPager.getChildCount(); i++) {
            View child = pager.viewPager.getChildAt(i);
            // The pager lays page i out at i page widths.
            if (child.getLeft() == position * pager.viewPager.getWidth()) {
                return child;
            }
        }
        throw new AssertionError("no page " + position);
    }

    private static BitmapDrawable currentImage(PicturePagerActivity pager) {
        ImageView image = (ImageView) pageView(pager, pager.viewPager.getCurrentItem()).findViewById(R.id.zoom_image_view);
        // Returns null while the page still shows no drawable or a non-bitmap one, so waitFor can
        // keep polling.
        return image.getDrawable() instanceof BitmapDrawable ? (BitmapDrawable) image.getDrawable() : null;
    }

    @Test
    public void unhideFromThePagerAndFromASelection() {
        PhotoAlbumActivity album = openTrip();
        PicturePagerActivity pager = pagerAt(album, "a.png.secmi");
        pager.findViewById(R.id.bottom_unhide_ll).performClick();
        // Unhiding from the pager asks for confirmation first.
        TestHost.pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        TestHost.settle();
        // The restored file must match the original bytes exactly, appear once in the media index,
        // and leave the grid with two items.
        assertArrayEquals(photoBytes, TestHost.bytes(photo));
        assertEquals(1, TestHost.indexed(photo.getAbsolutePath()));
        assertEquals(2, TestHost.itemCount(album.recyclerView));

        // A long click enters selection mode with b selected. Unhiding from the selection goes
        // ahead with no dialog pressed here.
        album.recyclerView.getLayoutManager().findViewByPosition(position(album, "b.png.secmi")).performLongClick();
        assertNotNull(album.actionMode);
        album.findViewById(R.id.photo_album_unhide).performClick();
        TestHost.settle();
        assertTrue(new File(storage, "DCIM/b.png").exists());
        assertEquals(1, TestHost.itemCount(album.recyclerView));
    }

    @Test
    public void moveToAnotherAlbumOrANewOne() {
        LocalMediaManager.getInstance().createMainAlbum("Home");
        PhotoAlbumActivity album = openTrip();
        PicturePagerActivity pager = pagerAt(album, "a.png.secmi");
        pager.findViewById(R.id.bottom_move_ll).performClick();
        TestHost.settle();
        ListView albums = (ListView) pager.findViewById(R.id.move_album_list);
        int home = -1;
        // The list order is not assumed, so Home is found by folderName.
        for (int i = 0; i < albums.getAdapter().getCount(); i++) {
            if ("Home".equals(((SecretAlbum) albums.getAdapter().getItem(i)).folderName)) {
                home = i;
            }
        }
        // The position is also passed as the id, and the row view is null.
        albums.performItemClick(null, home, home);
        TestHost.settle();
        // The moved file keeps its DCIM subpath under the target album's folder.
        assertTrue(new File(storage, ".KeepSecret(donot_delete!)/Home/DCIM/a.png.secmi").exists());
        // An empty back stack shows the move list was closed after the move.
        assertEquals(0, pager.getSupportFragmentManager().getBackStackEntryCount());

        PicturePagerActivity second = pagerAt(album, "b.png.secmi");
        second.findViewById(R.id.bottom_move_ll).performClick();
        TestHost.settle();
        second.findViewById(R.id.move_new_album).performClick();
        // A name containing a null character must fail. The toast shows album_create_failed with
        // the returned code in parentheses.
        TestHost.dialogInput().setText("bad\0name");
        TestHost.pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        TestHost.settle();
        assertEquals(second.getString(R.string.album_create_failed) + " (-6)", ShadowToast.getTextOfLatestToast());
        second.findViewById(R.id.move_new_album).performClick();
        // A valid name both creates the album and refreshes the list, so Fresh can be found and
        // picked just like Home.
        TestHost.dialogInput().setText("Fresh");
        TestHost.pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        TestHost.settle();
        ListView list = (ListView) second.findViewById(R.id.move_album_list);
        int fresh = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("Fresh".equals(((SecretAlbum) list.getAdapter().getItem(i)).folderName)) {
                fresh = i;
            }
        }
        list.performItemClick(null, fresh, fresh);
        TestHost.settle();
        assertTrue(new File(storage, ".KeepSecret(donot_delete!)/Fresh/DCIM/b.png.secmi").exists());
    }

    @Test
    public void deleteToTheTrashThenForGoodAndClearTheTrash() {
        PhotoAlbumActivity album = openTrip();
        PicturePagerActivity pager = pagerAt(album, "a.png.secmi");
        pager.findViewById(R.id.bottom_delete_ll).performClick();
        TestHost.pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        TestHost.settle();
        // Deleting from a normal album moves the file into __album_trash__, keeping its DCIM
        // subpath.
        File trashed = new File(storage, ".KeepSecret(donot_delete!)/__album_trash__/DCIM/a.png.secmi");
        assertTrue(trashed.exists());

        album.recyclerView.getLayoutManager().findViewByPosition(position(album, "b.png.secmi")).performLongClick();
        album.findViewById(R.id.photo_album_delete).performClick();
        TestHost.pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        TestHost.settle();
        assertTrue(new File(storage, ".KeepSecret(donot_delete!)/__album_trash__/DCIM/b.png.secmi").exists());

        PhotoAlbumActivity trash = open("__album_trash__");
        // The trash is itself a secret album, so open finds it. isTrashAlbum switches delete there
        // to permanent removal.
        assertTrue(trash.isTrashAlbum);
        assertEquals(2, TestHost.itemCount(trash.recyclerView));
        trash.recyclerView.getLayoutManager().findViewByPosition(position(trash, "a.png.secmi")).performLongClick();
        trash.findViewById(R.id.photo_album_delete).performClick();
        TestHost.pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        TestHost.settle();
        assertFalse(trashed.exists());
        assertEquals(1, TestHost.itemCount(trash.recyclerView));

        // Clearing the trash removes the last item, and the now empty screen finishes.
        trash.findViewById(R.id.photo_album_clear_trash).performClick();
        TestHost.pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        TestHost.settle();
        assertFalse(new File(storage, ".KeepSecret(donot_delete!)/__album_trash__/DCIM/b.png.secmi").exists());
        assertTrue(trash.isFinishing());
    }

    @Test
    public void addMenuOpensThePickersForThisAlbumAndSelectAllToggles() {
        PhotoAlbumActivity album = openTrip();
        // fam_add opens the menu before a choice is made. Each picker intent must carry
        // "albumname" set to this album, so hidden items end up in Trip.
        album.findViewById(R.id.fam_add).performClick();
        album.findViewById(R.id.fam_video).performClick();
        assertEquals("Trip", shadowOf(album).getNextStartedActivity().getStringExtra("albumname"));
        album.findViewById(R.id.fam_image).performClick();
        assertEquals("Trip", shadowOf(album).getNextStartedActivity().getStringExtra("albumname"));

        album.recyclerView.getLayoutManager().findViewByPosition(0).performLongClick();
        assertEquals(1, album.recyclerView.getSelectedList().size());
        // Select toggles: with one of three selected it selects all three, and a second press
        // clears the selection.
        album.menu.performIdentifierAction(R.id.m_photo_album_select, 0);
        assertEquals(3, album.recyclerView.getSelectedList().size());
        album.menu.performIdentifierAction(R.id.m_photo_album_select, 0);
        assertTrue(album.recyclerView.getSelectedList().isEmpty());
    }
}
