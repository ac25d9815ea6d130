/*
 * A vertical list of secret albums, showing each album's cover, shown name and media count.
 * setDataList replaces the albums, and setAdItemData stores a native ad with its banner and
 * refreshes the list. Once an ad is set, an extra row of view type 1 sits at adPosition. Album
 * rows map their positions back past that row. Row and menu clicks, and each bind of the ad row,
 * go to the listener.
 */
package com.syrania.keepsafe.home.view;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.syrania.keepsafe.ad.NativeAdInfo;
import com.syrania.keepsafe.mgr.model.SecretAlbum;
import com.syrania.keepsafe.util.ImageDisplayerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The home list: one row per secret album with its cover, name and count, and an ad row after the
 * first album once an ad is set.
 */
public class HomeRecyclerView extends RecyclerView {

    public interface OperationClickListener {
        void onOperationClick(RecyclerView.ViewHolder holder, SecretAlbum album);

        void onAlbumClick(SecretAlbum album);

        void onAdViewCreated(View adView);
    }

    private final List<SecretAlbum> albums = new ArrayList<>();
    /**
     * Covers are cached in memory only and drawn through the small thumbnail displayer.
     */
    private final DisplayOptions coverOptions = new DisplayOptions.DisplayOptionsBuilder()
            .cacheInMemory(true).displayer(ImageDisplayerFactory.getSmallThumbnailSize()).build();
    private OperationClickListener listener;
    private NativeAdInfo adInfo;
    /**
     * Only the banner is kept; the logo passed to setAdItemData is not stored.
     */
    private Bitmap adBanner;

    public HomeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new AlbumAdapter());
    }

    public void setOperationClickListener(OperationClickListener listener) {
        this.listener = listener;
    }

    public void setDataList(List<SecretAlbum> list) {
        albums.clear();
        // The albums are copied into this view's own list, so later changes to the caller's list
        // do not show up until the next call.
        albums.addAll(list);
        getAdapter().notifyDataSetChanged();
    }

    public void setAdItemData(NativeAdInfo adInfo, Bitmap logo, Bitmap banner) {
        this.adInfo = adInfo;
        this.adBanner = banner;
        getAdapter().notifyDataSetChanged();
    }

    /**
     * The main and trash albums by their shown names, the others by their folder names.
     */
    public static String displayName(Context context, String folderName) {
        // The two internal folder names map to string resources; any other folder name, including
        // null, is returned unchanged.
        return "__album_main__".equals(folderName) ? context.getString(R.string.main_main_album)
                : "__album_trash__".equals(folderName) ? context.getString(R.string.main_trash_album) : folderName;
    }

    private int adPosition() {
        // The ad row comes after the first album. With 5 albums it sits at 1, with 0 albums at 0.
        // Without an ad the value is -1, which matches no position.
        return adInfo == null ? -1 : Math.min(1, albums.size());
    }

    private final class AlbumAdapter extends Adapter<ViewHolder> {
        @Override
        public int getItemCount() {
            // The count is one more than the albums when an ad is set. For example, 5 albums plus
            // an ad gives 6 rows.
            return albums.size() + (adInfo == null ? 0 : 1);
        }

        @Override
        public int getItemViewType(int position) {
            return position == adPosition() ? 1 : 0;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(
                    viewType == 1 ? R.layout.item_home_ad : R.layout.item_home_album, parent, false);
            // An empty anonymous subclass is used because RecyclerView.ViewHolder is abstract.
            return new ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            View view = holder.itemView;
            // The ad row is filled from adInfo, which is non-null here because the type-1 row
            // exists only while an ad is set.
            if (getItemViewType(position) == 1) {
                ((ImageView) view.findViewById(R.id.home_ad_banner_iv)).setImageBitmap(adBanner);
                ((TextView) view.findViewById(R.id.home_ad_title_tv)).setText(adInfo.getTitle());
                ((TextView) view.findViewById(R.id.home_ad_desc_tv)).setText(adInfo.getDescription());
                ((TextView) view.findViewById(R.id.home_ad_action_tv)).setText(adInfo.getCallToAction());
                if (listener != null) {
                    // Called on every bind of the ad row, not only when it is first created.
                    listener.onAdViewCreated(view);
                }
                return;
            }
            int adPosition = adPosition();
            // Positions after the ad row shift back by one. With 3 albums and the ad at 1,
            // positions 0, 2 and 3 map to albums 0, 1 and 2.
            final SecretAlbum album = albums.get(adPosition >= 0 && position > adPosition ? position - 1 : position);
            ((TextView) view.findViewById(R.id.home_album_name_tv)).setText(displayName(getContext(), album.folderName));
            ((TextView) view.findViewById(R.id.home_album_count_tv)).setText(String.valueOf(album.mediaCount));
            ImageLoader.getInstance().displayImage(album.getUri(), (ImageView) view.findViewById(R.id.home_album_cover_iv), coverOptions);
            // The click handlers capture this row's album and check the listener at click time, so
            // a listener set after binding still gets the click.
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAlbumClick(album);
                }
            });
            view.findViewById(R.id.img_main_oper).setOnClickListener(v -> {
                if (listener != null) {
                    listener.onOperationClick(holder, album);
                }
            });
        }
    }
}
