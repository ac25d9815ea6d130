/*
 * Lists every other secret album and moves the media passed to instance into whichever one the
 * user taps, on a background thread behind a progress dialog. A button opens a dialog with a text
 * field for creating a new album, and a cancel button closes the sheet. The album list is filled
 * after the views exist, through a task posted on the root view, and later reloads go through
 * reloadAlbums on a worker thread. The nested tasks reach the fragment through package fields,
 * which is why the lists and the adapter are not private.
 */
package com.syrania.keepsafe.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syrania.keepsafe.AppHandler;
import com.syrania.keepsafe.R;
import com.syrania.keepsafe.home.view.HomeRecyclerView;
import com.syrania.keepsafe.mgr.model.SecretAlbum;
import com.syrania.keepsafe.mgr.model.SecretMedia;
import com.syrania.keepsafe.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The sheet that moves media to another secret album, or to a new one made here.
 */
public class AlbumMoveFragment extends BaseFragment {
    public static final String TAG = "AlbumMoveFragment";

    /**
     * Filled only by instance, which copies the given list's elements into this one.
     */
    final List<SecretMedia> selectedMedia = new ArrayList<>();
    /** Every secret album but the one the media are in. */
    final List<SecretAlbum> albums = new ArrayList<>();
    /**
     * Reads albums directly, so after that list changes the adapter must be notified for the view
     * to update.
     */
    final BaseAdapter adapter = new AlbumAdapter();

    public static AlbumMoveFragment instance(List<SecretMedia> media) {
        AlbumMoveFragment fragment = new AlbumMoveFragment();
        fragment.selectedMedia.addAll(media);
        return fragment;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_album_move;
    }

    @Override
    protected final void initViews() {
        ListView list = (ListView) findView(R.id.move_album_list);
        list.setAdapter(adapter);
        // Positions from the list index albums directly, because the adapter shows albums in list
        // order.
        list.setOnItemClickListener(new MoveTask(this));
        findView(R.id.move_new_album).setOnClickListener(v -> {
            EditText input = new EditText(activity);
            DialogUtils.createViewDialog(activity, input, getString(R.string.add_album), null,
                    getString(R.string.main_yes), new CreateAlbumClickListener(this, input),
                    getString(R.string.main_cancel), new CancelClickListener(this));
        });
        findView(R.id.move_cancel).setOnClickListener(new MoveClickListener(this));
        // Posting defers the album refresh to the view's message queue, after initViews returns.
        rootView.post(new RefreshAlbumsTask(this));
    }

    static void reloadAlbums(AlbumMoveFragment fragment) {
        AppHandler.execute(new LoadAlbumsTask(fragment));
    }

    static void showCreateAlbumFailed(AlbumMoveFragment fragment, int code) {
        // Code 3 shows the failure string followed by " (3)".
        fragment.getActivity().runOnUiThread(new ShowToastTask(fragment,
                fragment.getAppContext().getString(R.string.album_create_failed) + " (" + code + ")"));
    }

    /**
     * Picking an album moves the media there.
     */
    static final class MoveTask implements AdapterView.OnItemClickListener {
        final AlbumMoveFragment fragment;

        MoveTask(AlbumMoveFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            fragment.showProgress(fragment.getString(R.string.moving_progress), false);
            // Only the chosen album's folderName is handed to the move task; the work itself runs
            // on the shared executor.
            AppHandler.execute(new MoveMediaTask(this, fragment.albums.get(position).folderName));
        }
    }

    private final class AlbumAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return albums.size();
        }

        @Override
        public Object getItem(int position) {
            return albums.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, not database ids, so they change whenever albums is reordered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when given one; the framework's simple_list_item_1 layout has
            // a TextView as its root, which makes the cast hold.
            TextView view = (TextView) (convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
            view.setText(HomeRecyclerView.displayName(parent.getContext(), albums.get(position).folderName));
            return view;
        }
    }
}
