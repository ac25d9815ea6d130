/*
 * Shows a folder's local images or videos as a three-column grid and marks the chosen ones.
 * Nothing here changes the selection: a caller edits the list from getSelectedList() in answer to
 * onItemClick and then calls notifyDataChange, so the cells are bound again with img_selection
 * shown or hidden.
 */
package com.syrania.keepsafe.home.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syrania.imageloader.DisplayOptions;
import com.syrania.imageloader.ImageLoader;
import com.syrania.keepsafe.R;
import com.syrania.keepsafe.mgr.model.LocalMedia;
import com.syrania.keepsafe.util.ImageDisplayerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder's images or videos in a grid; a cell's img_selection shows while it is selected.
 */
public class SelectMediaRecyclerView extends RecyclerView {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final List<LocalMedia> dataList = new ArrayList<>();
    private final List<LocalMedia> selectedList = new ArrayList<>();
    private final DisplayOptions thumbnailOptions = new DisplayOptions.DisplayOptionsBuilder()
            .cacheInMemory(true).displayer(ImageDisplayerFactory.getSmallThumbnailSize()).build();
    private OnItemClickListener listener;

    public SelectMediaRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new GridLayoutManager(context, 3));
        setAdapter(new MediaAdapter());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public List<LocalMedia> getDataList() {
        return dataList;
    }

    /**
     * Returns the live selection list, not a copy; edits to it are drawn only after
     * notifyDataChange().
     */
    public List<LocalMedia> getSelectedList() {
        return selectedList;
    }

    public void setDataList(List<LocalMedia> list) {
        dataList.clear();
        dataList.addAll(list);
        // Keeps only the selections still present in the new data, compared with equals.
        selectedList.retainAll(dataList);
        notifyDataChange();
    }

    /**
     * Redraws the cells from the selected list.
     */
    public void notifyDataChange() {
        getAdapter().notifyDataSetChanged();
    }

    private final class MediaAdapter extends Adapter<ViewHolder> {
        @Override
        public int getItemCount() {
            return dataList.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_select_media, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            LocalMedia media = dataList.get(position);
            View view = holder.itemView;
            // contains compares with equals, so a selected item shows as selected when it equals
            // the entry in dataList, even if it is a different object.
            view.findViewById(R.id.img_selection).setVisibility(selectedList.contains(media) ? VISIBLE : GONE);
            ImageLoader.getInstance().displayImage(media.getUri(), (ImageView) view.findViewById(R.id.select_media_iv), thumbnailOptions);
            // Reports the position bound here; notifyDataChange rebinds every cell, which keeps
            // that position current after data changes.
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            });
        }
    }
}
