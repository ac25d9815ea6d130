/*
 * Lets the user pick a local image folder. The folder's image selection then opens for the chosen
 * folder. Loading the folders goes through ImageAlbumLoader on AppHandler's executor. A click on a
 * row reads the `albums` entry at that position and opens ImageSelectActivity with the folder's
 * bucket id and the album name that came in with the intent. A StatusEvent with status 0 closes
 * this screen, and any other status reloads the folders. When the picker comes back with
 * RESULT_OK, this screen reports REQUEST_CODE_HANDLE to its own caller and finishes.
 */
package com.syrania.keepsafe.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;

import com.syrania.keepsafe.AppHandler;
import com.syrania.keepsafe.R;
import com.syrania.keepsafe.util.Logger;
import com.syrania.keepsafe.eventbus.EventBus;
import com.syrania.keepsafe.eventbus.event.StatusEvent;
import com.syrania.keepsafe.home.view.VideoFolderRecyclerView;
import com.syrania.keepsafe.mgr.model.LocalImageAlbum;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists local image folders; picking one opens ImageSelectActivity for that folder's bucket.
 */
public class ImageSelectFolderActivity extends BaseActivity implements VideoFolderRecyclerView.OperationClickListener {
    private static final String TAG = ImageSelectFolderActivity.class
            .getSimpleName();
    /**
     * Serves twice: as the request code when this screen is started, and as the result code it
     * hands back in onActivityResult.
     */
    private static final int REQUEST_CODE_HANDLE = 100;

    /**
     * Indexed by the clicked row position in onOperationClick, so it must hold the folders in the
     * same order as the rows shown.
     */
    List<LocalImageAlbum> albums = new ArrayList<>();
    VideoFolderRecyclerView folderRecyclerView;
    private String albumName;

    public static void start(Activity activity, String name) {
        Intent intent = new Intent(activity, ImageSelectFolderActivity.class);
        // The "albumname" key must match the one read in onCreate, which forwards the value
        // unchanged to ImageSelectActivity.
        intent.putExtra("albumname", name);
        activity.startActivityForResult(intent, REQUEST_CODE_HANDLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addsecretimage);

        albumName = getIntent().getStringExtra("albumname");
        Toolbar toolbar = findViewById(R.id.aai_addimage_toolbar);
        toolbar.setTitle(R.string.add_image);
        setSupportActionBar(toolbar);

        toolbar.setBackgroundResource(R.color.colorPrimary);
        toolbar.setTitleTextColor(ContextCompat.getColor(this,R.color.white));
        toolbar.setNavigationIcon(R.mipmap.ic_action_back);
        toolbar.setNavigationOnClickListener(new ImageFolderCloseListener(this));
        folderRecyclerView = findViewById(R.id.recyclerview);

        folderRecyclerView.setOperationClickListener(this);
        loadAlbums();
        // Registered after the first load has started, and unregistered in onDestroy so the bus
        // stops delivering events to a destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(StatusEvent event) {
        Logger.debug(TAG, "onEventMainThread, event: ", event);
        // Status 0 ends this screen. Every other status, including the 2 that PhotoAlbumActivity
        // posts, triggers a fresh folder load.
        if (event.status == 0) {
            finish();
        } else {
            loadAlbums();
        }
    }


    private void loadAlbums() {
        AppHandler.execute(new ImageAlbumLoader(this));
    }

    @Override
    public final void onOperationClick(int pos) {
        // The bucket id goes over as a string. The album name lets the picker know where the
        // chosen images belong.
        ImageSelectActivity.start(this,
                String.valueOf(albums.get(pos).bucketId),
                this.albumName);
    }


    @Override
    protected void onActivityResult(int re, int result, Intent intent) {
        super.onActivityResult(re, result, intent);
        // When the picker hid its selection, passes REQUEST_CODE_HANDLE back as its own result
        // and closes.
        if (result == Activity.RESULT_OK) {
            Logger.debug(TAG, "datahaschange");
            // The caller sees the custom code 100 rather than RESULT_OK.
            setResult(REQUEST_CODE_HANDLE);
            finish();
        }
    }

}
