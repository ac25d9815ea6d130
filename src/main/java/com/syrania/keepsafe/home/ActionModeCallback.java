/*
 * Drives the contextual selection bar of PhotoAlbumActivity. It inflates the action menu, hands
 * the live ActionMode and Menu to the activity, and toggles between selecting every photo and
 * none. The activity's actionMode and menu fields hold values only while the mode is active and
 * are nulled when it ends, which is what the finish tasks check before calling finish().
 */
package com.syrania.keepsafe.home;

import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.syrania.keepsafe.R;
import com.syrania.keepsafe.mgr.model.SecretMedia;

import java.util.List;

final class ActionModeCallback implements ActionMode.Callback {
    final PhotoAlbumActivity activity;

    ActionModeCallback(PhotoAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        activity.getMenuInflater().inflate(R.menu.photo_album_action_menu, menu);
        return true;
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // This runs each time the mode is prepared, so the activity's references and selection
        // state are refreshed here. Returning false tells the framework the menu itself was not
        // changed.
        activity.actionMode = mode;
        activity.menu = menu;
        PhotoAlbumActivity.enterSelection(activity);
        return false;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (item.getItemId() == R.id.m_photo_album_select) {
            final List<SecretMedia> list = activity.recyclerView.getPhotoList();
            final List<SecretMedia> selectedList = activity.recyclerView.getSelectedList();
            // The toggle is decided by count. With 5 photos and 5 selected, the selection is
            // cleared; with 3 of 5 selected, it is replaced by all 5, and clearing first keeps
            // addAll from adding duplicates.
            if (selectedList.size() == list.size()) {
                // All selected, clear all
                selectedList.clear();
                activity.recyclerView.deselectAll();
            } else {
                selectedList.clear();
                selectedList.addAll(list);
                activity.recyclerView.selectAll();
            }
            activity.updateSelectionTitle();
        }
        // Returns true for every item id, including ids other than the select one, which are
        // otherwise left unhandled.
        return true;
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode) {
        activity.actionMode = null;
        activity.menu = null;
        PhotoAlbumActivity.leaveSelection(activity);
    }
}
