/*
 * Lets the user pick videos from one local video bucket and hide them. The bucket id and album
 * name come in as extras, a VideoListLoader fills the recycler view in the background, and taps on
 * items or the select-all menu item edit the view's selected list. The confirm button shows a
 * loading state and passes the selection to a VideoExportTask.
 */
package com.syrania.keepsafe.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.syrania.keepsafe.AppHandler;
import com.syrania.keepsafe.R;
import com.syrania.keepsafe.SafeApp;
import com.syrania.keepsafe.home.view.SelectMediaRecyclerView;
import com.syrania.keepsafe.mgr.model.LocalMedia;
import com.baidu.mobstat.StatService;

import java.util.List;

public class VideoSelectActivity extends BaseActivity  implements View.OnClickListener, SelectMediaRecyclerView.OnItemClickListener {

    static final String TAG = ImageSelectFolderActivity.class.getSimpleName();
    /**
     * The picker is started for a result with this code; VideoSelectFolderActivity reacts to a
     * RESULT_OK result whatever the code.
     */
    private static final int REQUEST_CODE_ADD = 100;
    String     albumId;
    String     albumName;
    SelectMediaRecyclerView recyclerView;
    private Button confirmButton;
    private Toolbar toolbar;
    private MenuItem selectAllItem;

    public static void start(Activity activity, String id, String name) {
        Intent intent = new Intent(activity, VideoSelectActivity.class);
        intent.putExtra("localimagealbum_id", id);
        intent.putExtra("aibumname", name);
        activity.startActivityForResult(intent, REQUEST_CODE_ADD);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoselect);
        // The extra keys must match those written by start, including "aibumname" as spelled.
        albumId = getIntent().getStringExtra("localimagealbum_id");
        albumName = getIntent().getStringExtra("aibumname");

        toolbar = findViewById(R.id.avs_addvideo_toolbar);
        toolbar.setTitle(R.string.add_video);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ic_action_back);
        toolbar.setTitleTextColor(ContextCompat.getColor(this,R.color.white));
        toolbar.setBackgroundResource(R.color.colorPrimary);
        toolbar.setNavigationOnClickListener(new VideoSelectCloseClickListener(this));
        recyclerView = findViewById(R.id.recyclerview);
        confirmButton = findViewById(R.id.btn_hide);
        recyclerView.setOnItemClickListener(this);
        confirmButton.setOnClickListener(this);
        // Without an album id nothing is loaded and the list stays empty.
        if (albumId != null) {
            AppHandler.execute(new VideoListLoader(this));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_album_action_menu, menu);
        // Kept so updateTitle can swap the select-all icon.
        selectAllItem = menu.findItem(R.id.m_photo_album_select);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() ==  R.id.m_photo_album_select) {

            List<LocalMedia> list = recyclerView.getDataList();
            List<LocalMedia> selectedList = recyclerView.getSelectedList();
            // Acts as a toggle: if every item is selected the selection is cleared, otherwise all
            // items are selected. For example, with 5 items, 5 selected become 0 and 3 selected
            // become 5; an empty list stays empty.
            if (list.size() == selectedList.size()) {
                selectedList.clear();
            } else {
                selectedList.clear();
                selectedList.addAll(list);
            }
            updateTitle();
            // The recycler view is refreshed after the title so the checkmarks match the new
            // selection.
            recyclerView.notifyDataChange();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn_hide:
                boolean hasVideoSelected = true;
                int selectCount = recyclerView.getSelectedList().size();
                // With nothing selected a toast is shown and no task starts.
                if (selectCount <= 0) {
                    Toast.makeText(this, getString(R.string.album_unselected_video), Toast.LENGTH_SHORT).show();
                    hasVideoSelected = false;
                }

                if (hasVideoSelected) {
                    StatService.onEvent(SafeApp.getAppContext(), "home", "add-video");
                    List<LocalMedia> selectedList = recyclerView.getSelectedList();
                    // The flag passed to showLoading is true only when more than one video is
                    // selected.
                    showLoading(getResources().getString(R.string.hide_vid_process),
                            selectedList.size() > 1);
                    VideoExportTask task = new VideoExportTask(this,
                            selectedList);
                    AppHandler.execute(task);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the plain title when nothing is selected, otherwise adds a selected/total count such
     * as "(2/7)". The select-all icon is checked only when all items are selected. With both lists
     * empty the icon is left unchanged.
     */
    private void updateTitle() {
        List<LocalMedia> list = recyclerView.getDataList();
        List<LocalMedia> selectedList = recyclerView.getSelectedList();
        if (recyclerView.getSelectedList().size() <= 0) {
            toolbar.setTitle(getString(R.string.add_video));
            if (list.size() > selectedList.size()) {
                selectAllItem.setIcon(R.drawable.select_img_checkbox_normal);
            }
        } else {
            if (list.size() > selectedList.size()) {
                selectAllItem.setIcon(R.drawable.select_img_checkbox_normal);
            } else {
                selectAllItem.setIcon(R.drawable.select_img_checkbox_checked);
            }
            toolbar.setTitle(getString(R.string.add_video) + "(" + selectedList.size() + "/" + list.size() + ")");
        }
    }

    @Override
    public final void onItemClick(int position) {
        // The row's check view is used as the selection state: visible means selected.
        View v = recyclerView.getLayoutManager().findViewByPosition(position);
        ImageButton checkView = v.findViewById(R.id.img_selection);

        List<LocalMedia> list = recyclerView.getDataList();
        // Positions outside the data list are ignored; a valid tap flips the check view and adds
        // or removes that item from the selected list.
        if (position >= 0 && position < list.size()) {
            if (checkView.getVisibility() == View.VISIBLE) {
                checkView.setVisibility(View.GONE);
                recyclerView.getSelectedList().remove(list.get(position));
            } else {
                checkView.setVisibility(View.VISIBLE);
                recyclerView.getSelectedList().add(list.get(position));
            }
            updateTitle();
        }
    }
}
