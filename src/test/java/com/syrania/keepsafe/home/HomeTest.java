/*
 * Robolectric tests for the home screen's album list, checked through the rendered rows rather
 * than the adapter's data. Each test first hides images with LocalImage.hide under the storage
 * root from AppTest, then builds MainActivity with home(), so the albums exist before the first
 * load. The tests drive the add menu, a row's operation popup and the options menu, then call
 * TestHost.settle before reading rows again. rows turns every row into a "name count" string, and
 * row finds one row by its name.
 */
package com.syrania.keepsafe.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrania.keepsafe.AppTest;
import com.syrania.keepsafe.R;
import com.syrania.keepsafe.TestHost;
import com.syrania.keepsafe.mgr.LocalMediaManager;
import com.syrania.keepsafe.mgr.model.LocalImage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeTest extends AppTest {

    /**
     * Makes a 100x80 test image under storage/DCIM and hides it into the named album. Asserting
     * the 0 result here stops a failed hide at once, instead of showing up later as a wrong count.
     */
    private void hide(String album, String name) {
        File image = TestHost.image(new File(storage, "DCIM"), name, 100, 80);
        assertEquals(0, new LocalImage(image.getAbsolutePath(), 1).hide(album));
    }

    private MainActivity home() {
        // setup takes the activity through create, start and resume; settle then lets the album
        // load finish, so loadingView is gone and the rows are bound.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestHost.settle();
        return main;
    }

    /** Each row as "name count". */
    private static List<String> rows(MainActivity main) {
        List<String> rows = new ArrayList<>();
        // Relies on every position being laid out: findViewByPosition returns null for a position
        // without a view, and the cast below would then throw.
        for (int i = 0; i < TestHost.itemCount(main.albumRecyclerView); i++) {
            View row = main.albumRecyclerView.getLayoutManager().findViewByPosition(i);
            rows.add(((TextView) row.findViewById(R.id.home_album_name_tv)).getText() + " "
                    + ((TextView) row.findViewById(R.id.home_album_count_tv)).getText());
        }
        return rows;
    }

    private static View row(MainActivity main, String name) {
        List<String> rows = rows(main);
        for (int i = 0; i < rows.size(); i++) {
            // The trailing space keeps "Trip" from matching a row such as "Trips 0". The first
            // matching row wins.
            if (rows.get(i).startsWith(name + " ")) {
                return main.albumRecyclerView.getLayoutManager().findViewByPosition(i);
            }
        }
        // The message lists every row so a failure shows what was there instead.
        throw new AssertionError("no row " + name + " in " + rows);
    }

    @Test
    public void listShowsMainUserAndTrashAlbumsWithCoversAndCounts() {
        // The "__album_main__" folder is shown as "Main album", and the trash is always expected
        // as the last row.
        hide("__album_main__", "a.png");
        hide("__album_main__", "b.png");
        LocalMediaManager.getInstance().createMainAlbum("Trip");
        hide("Trip", "c.png");
        // User albums go oldest first, however far apart.
        LocalMediaManager.getInstance().createMainAlbum("Older");
        // Trip was created before Older, but Older's folder is backdated 30 days, so it must come
        // first. The order therefore follows folder modification time, not creation order.
        new File(storage, ".KeepSecret(donot_delete!)/Older").setLastModified(System.currentTimeMillis() - 30L * 24 * 3600 * 1000);
        MainActivity main = home();
        assertEquals(View.GONE, main.loadingView.getVisibility());
        List<String> rows = rows(main);
        assertEquals("Main album 2", rows.get(0));
        assertEquals("Older 0", rows.get(1));
        assertEquals("Trip 1", rows.get(2));
        assertEquals("Trash 0", rows.get(rows.size() - 1));
        // Covers load after the rows appear, so the test polls until Trip's cover ImageView holds
        // a drawable.
        TestHost.waitFor("the covers", () -> ((ImageView) row(main, "Trip").findViewById(R.id.home_album_cover_iv)).getDrawable() != null);
    }

    @Test
    public void createAlbumFromTheAddMenu() {
        MainActivity main = home();
        // fam_add opens the add menu, and fam_album then opens the dialog that asks for a name.
        main.findViewById(R.id.fam_add).performClick();
        main.findViewById(R.id.fam_album).performClick();
        TestHost.dialogInput().setText("Holiday");
        TestHost.pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        TestHost.settle();
        assertTrue(rows(main).contains("Holiday 0"));

        main.findViewById(R.id.fam_add).performClick();
        main.findViewById(R.id.fam_album).performClick();
        // A NUL character cannot be in a folder name. The toast appends createMainAlbum's result
        // code in parentheses, and StorageTest expects the same -6 for this name.
        TestHost.dialogInput().setText("bad\0name");
        TestHost.pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        TestHost.settle();
        assertEquals(main.getString(R.string.album_create_failed) + " (-6)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renameAlbumFromItsPopup() {
        LocalMediaManager.getInstance().createMainAlbum("Trip");
        hide("Trip", "c.png");
        MainActivity main = home();
        // img_main_oper on a row opens operationPopup for that album.
        row(main, "Trip").findViewById(R.id.img_main_oper).performClick();
        assertTrue(main.operationPopup.isShowing());
        main.operationPopup.getContentView().findViewById(R.id.popup_rename).performClick();
        // An empty name is confirmed, and the album must keep its name and its one file.
        TestHost.dialogInput().setText("");
        TestHost.pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        TestHost.settle();
        assertTrue(rows(main).contains("Trip 1"));

        row(main, "Trip").findViewById(R.id.img_main_oper).performClick();
        main.operationPopup.getContentView().findViewById(R.id.popup_rename).performClick();
        TestHost.dialogInput().setText("Travel");
        TestHost.pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        TestHost.settle();
        assertTrue(rows(main).contains("Travel 1"));
        assertFalse(rows(main).contains("Trip 1"));
        // The hidden file moves with the folder and keeps the layout album/DCIM/c.png.secmi, which
        // mirrors the DCIM folder it was hidden from.
        assertTrue(new File(storage, ".KeepSecret(donot_delete!)/Travel/DCIM/c.png.secmi").exists());

        // Confirming the name it already has keeps the album and its hidden file.
        row(main, "Travel").findViewById(R.id.img_main_oper).performClick();
        main.operationPopup.getContentView().findViewById(R.id.popup_rename).performClick();
        assertEquals("Travel", TestHost.dialogInput().getText().toString());
        TestHost.pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        TestHost.settle();
        assertTrue(rows(main).contains("Travel 1"));
        assertTrue(new File(storage, ".KeepSecret(donot_delete!)/Travel/DCIM/c.png.secmi").exists());

        // The main album's dialog starts from its shown name.
        row(main, "Main album").findViewById(R.id.img_main_oper).performClick();
        main.operationPopup.getContentView().findViewById(R.id.popup_rename).performClick();
        assertEquals("Main album", TestHost.dialogInput().getText().toString());
    }

    @Test
    public void deleteAlbumFromItsPopupMovesItsMediaToTheTrash() {
        LocalMediaManager.getInstance().createMainAlbum("Trip");
        hide("Trip", "c.png");
        MainActivity main = home();
        row(main, "Trip").findViewById(R.id.img_main_oper).performClick();
        main.operationPopup.getContentView().findViewById(R.id.popup_delete).performClick();
        // The delete confirmation is accepted, then two settle passes let work queued during the
        // first pass run before the rows are read.
        TestHost.pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        TestHost.settle();
        TestHost.settle();
        List<String> rows = rows(main);
        assertFalse(rows.toString(), rows.contains("Trip 1"));
        assertEquals("Trash 1", rows.get(rows.size() - 1));
        // trashAlbum must be backed by the "__album_trash__" folder.
        assertEquals("__album_trash__", main.trashAlbum.folderName);

        // A file that cannot move to the trash stays in its album.
        LocalMediaManager.getInstance().createMainAlbum("Work");
        hide("Work", "d.png");
        // A directory with a child now sits at the exact path the trash copy of d.png would take.
        // Moving there must fail, so the file has to stay in Work.
        new File(storage, ".KeepSecret(donot_delete!)/__album_trash__/DCIM/d.png.secmi/taken").mkdirs();
        // home() loaded before Work existed, so the list is reloaded to show it.
        main.refreshAlbums();
        TestHost.settle();
        row(main, "Work").findViewById(R.id.img_main_oper).performClick();
        main.operationPopup.getContentView().findViewById(R.id.popup_delete).performClick();
        TestHost.pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        TestHost.settle();
        TestHost.settle();
        assertTrue(new File(storage, ".KeepSecret(donot_delete!)/Work/DCIM/d.png.secmi").exists());
        assertTrue(rows(main).contains("Work 1"));
    }

    @Test
    public void rowOpensTheAlbumAndTheMenuOpensAbout() {
        MainActivity main = home();
        row(main, "Main album").performClick();
        // The shadow application records started intents; this takes the one the row click
        // started.
        Intent album = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PhotoAlbumActivity.class.getName(), album.getComponent().getClassName());
        // The album itself travels to PhotoAlbumActivity as the "secretalbum" parcelable extra.
        assertNotNull(album.getParcelableExtra("secretalbum"));

        shadowOf(main).clickMenuItem(R.id.main_menu_about);
        // startNext builds the activity that main started, here AboutActivity, so its views can be
        // inspected.
        AboutActivity about = TestHost.startNext(main);
        assertTrue(TestHost.visibleTexts(about.getWindow().getDecorView()).contains(
                about.getString(R.string.app_name)));
        about.getActionBar();
        ((android.widget.Toolbar) about.findViewById(R.id.about_toolbar)).getChildAt(1).performClick();
        // Clicking the toolbar's second child must finish the About screen.
        assertTrue(about.isFinishing());
    }
}
