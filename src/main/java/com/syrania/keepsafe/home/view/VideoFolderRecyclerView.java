/*
 * Lists local albums one per row, each with its name, media count and cover thumbnail. setDataList
 * replaces the rows and rebinds them all, and a tap on a row reports its position to the
 * OperationClickListener.
 */
package com.syrania.keepsafe.home.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrania.imageloader.DisplayOptions;
import com.syrania.imageloader.ImageLoader;
import com.syrania.keepsafe.R;
import com.syrania.keepsafe.mgr.model.LocalAlbum;
import com.syrania.keepsafe.util.ImageDisplayerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The gallery's folders, video or image, each with its cover, name and count.
 */
public class VideoFolderRecyclerView extends RecyclerView {

    public interface OperationClickListener {
        void onOperationClick(int position);
    }

    /**
     * Holds the albums from the last setDataList call in a list of its own, so later changes to
     * the caller's list are not shown.
     */
    private final List<LocalAlbum> folders = new ArrayList<>();
    /**
     * Shared by every row: covers are cached in memory at the small thumbnail size.
     */
    private final DisplayOptions coverOptions = new DisplayOptions.DisplayOptionsBuilder()
            .cacheInMemory(true).displayer(ImageDisplayerFactory.getSmallThumbnailSize()).build();
    private OperationClickListener listener;

    public VideoFolderRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A LinearLayoutManager made this way lays rows out vertically.
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new FolderAdapter());
    }

    public void setOperationClickListener(OperationClickListener listener) {
        this.listener = listener;
    }

    public void setDataList(List<? extends LocalAlbum> list) {
        folders.clear();
        folders.addAll(list);
        getAdapter().notifyDataSetChanged();
    }

    private final class FolderAdapter extends Adapter<ViewHolder> {
        @Override
        public int getItemCount() {
            return folders.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_media_folder, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            LocalAlbum folder = folders.get(position);
            // The count below is turned into text first, because TextView.setText(int) would read
            // a number as a string resource id.
            View view = holder.itemView;
            ((TextView) view.findViewById(R.id.folder_name_tv)).setText(folder.name);
            ((TextView) view.findViewById(R.id.folder_count_tv)).setText(String.valueOf(folder.mediaCount));
            // A tap anywhere on the row passes its bound position, an index into the list last
            // given to setDataList, to the listener if one is set.
            ImageLoader.getInstance().displayImage(folder.getUri(), (ImageView) view.findViewById(R.id.folder_cover_iv), coverOptions);
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onOperationClick(position);
                }
            });
        }
    }
}
