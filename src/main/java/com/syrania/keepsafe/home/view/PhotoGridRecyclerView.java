/*
 * Shows an album's media as a three-column grid of thumbnails and keeps a second list of the
 * selected items. setDataList, selectAll, deselectAll and toggle each change the lists and then
 * call notifyDataSetChanged, so every visible cell is bound again. Binding reads selectedList to
 * show or hide img_selection and passes clicks and long clicks to the listener as positions, which
 * toggle also takes.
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
import com.syrania.keepsafe.mgr.model.SecretMedia;
import com.syrania.keepsafe.util.ImageDisplayerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * An album's hidden media in a grid; in selection mode a cell's img_selection shows while it is
 * selected.
 */
public class PhotoGridRecyclerView extends RecyclerView {

    public interface OnMediaClickListener {
        void onMediaClick(int position);

        void onMediaLongClick(int position);
    }

    private final List<SecretMedia> photoList = new ArrayList<>();
    private final List<SecretMedia> selectedList = new ArrayList<>();
    /**
     * Built once and shared by every cell: thumbnails are cached in memory and drawn at the small
     * thumbnail size.
     */
    private final DisplayOptions thumbnailOptions = new DisplayOptions.DisplayOptionsBuilder()
            .cacheInMemory(true).displayer(ImageDisplayerFactory.getSmallThumbnailSize()).build();
    private OnMediaClickListener listener;

    public PhotoGridRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new GridLayoutManager(context, 3));
        setAdapter(new PhotoAdapter());
    }

    public void setOnMediaClickListener(OnMediaClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the backing list itself, not a copy; changes made through it appear only after the
     * adapter is notified.
     */
    public List<SecretMedia> getPhotoList() {
        return photoList;
    }

    public List<SecretMedia> getSelectedList() {
        return selectedList;
    }

    public void setDataList(List<SecretMedia> list) {
        photoList.clear();
        photoList.addAll(list);
        // Drops selections whose media is no longer in the new list, compared with equals, so
        // selectedList stays a subset of photoList.
        selectedList.retainAll(photoList);
        getAdapter().notifyDataSetChanged();
    }

    public void selectAll() {
        selectedList.clear();
        selectedList.addAll(photoList);
        getAdapter().notifyDataSetChanged();
    }

    public void deselectAll() {
        selectedList.clear();
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Selects or deselects one cell.
     */
    public void toggle(int position) {
        SecretMedia media = photoList.get(position);
        // remove returns false only when the item was not selected, and that is the case that adds
        // it, so one call flips the state either way.
        if (!selectedList.remove(media)) {
            selectedList.add(media);
        }
        getAdapter().notifyDataSetChanged();
    }

    private final class PhotoAdapter extends Adapter<ViewHolder> {
        @Override
        public int getItemCount() {
            return photoList.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_select_media, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            SecretMedia media = photoList.get(position);
            View view = holder.itemView;
            view.findViewById(R.id.img_selection).setVisibility(selectedList.contains(media) ? VISIBLE : GONE);
            ImageLoader.getInstance().displayImage(media.getUri(), (ImageView) view.findViewById(R.id.select_media_iv), thumbnailOptions);
            // The position is captured at bind time; every change made here rebinds all cells,
            // which keeps it in step with photoList.
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onMediaClick(position);
                }
            });
            view.setOnLongClickListener(v -> {
                if (listener != null) {
                    listener.onMediaLongClick(position);
                }
                // Returning true consumes the long press, so the same touch does not also fire the
                // click listener.
                return true;
            });
        }
    }
}
