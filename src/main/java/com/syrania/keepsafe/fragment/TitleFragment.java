/*
 * Header fragment for an album: it shows the album's display name, image and video counts and a
 * cover image, and its text, background and dot colors can be changed. The album comes from the
 * arguments Bundle that start fills; initViews reads it along with the views and the image loader
 * options. Later, setDataList recounts images and videos from a given media list and may replace
 * the cover. The setters and color methods all need initViews to have run first.
 */
package com.syrania.keepsafe.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrania.imageloader.DisplayOptions;
import com.syrania.imageloader.ImageLoader;
import com.syrania.imageloader.core.FixedBitmapDisplayer;
import com.syrania.imageloader.core.ImageScaleType;
import com.syrania.keepsafe.R;
import com.syrania.keepsafe.SafeApp;
import com.syrania.keepsafe.mgr.model.SecretAlbum;
import com.syrania.keepsafe.mgr.model.SecretMedia;
import com.syrania.keepsafe.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件title的fragment
 */
public class TitleFragment extends BaseFragment {

    private static final String TAG = TitleFragment.class.getSimpleName();
    private TextView titleText;
    private TextView imgCountText;
    private TextView videoCountText;
    private TextView subscribe3Text;
    private ImageView mainImage;
    private ImageView dot1, dot2;
    private View bgView;

    /**
     * Private copy of the last list given to setDataList; it is cleared and refilled on each call.
     */
    private List<SecretMedia> mediaList = new ArrayList<>();

    /**
     * Built once in initViews and reused by every cover load, including setImagePath.
     */
    private DisplayOptions imageOptions;
    private ImageLoader imageLoader;
    /**
     * Read from the arguments in initViews; when it is null, the title and counts are not filled.
     */
    private SecretAlbum album;

    public TitleFragment() {

    }

    public static TitleFragment start(SecretAlbum album) {
        TitleFragment f = new TitleFragment();
        Bundle b = new Bundle();
        // This key must match the one initViews reads back; the fragment keeps its arguments when
        // it is re-created.
        b.putParcelable("secretalbum", album);
        f.setArguments(b);
        return f;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_title_layout;
    }

    @Override
    protected final void initViews() {
        titleText = (TextView) this.findView(R.id.text_photoaibum_name);
        imgCountText = (TextView) this.findView(R.id.text_photoaibum_subscribe);
        videoCountText = (TextView) this.findView(R.id.text_photoaibum_subscribe2);
        subscribe3Text = (TextView) this.findView(R.id.text_photoaibum_subscribe3);
        dot1 = (ImageView) this.findView(R.id.imgdot1);
        dot2 = (ImageView) this.findView(R.id.imgdot2);
        bgView = this.findView(R.id.view_bg);
        mainImage = (ImageView) this.findView(R.id.main_img);

        // Assumes the fragment was built by start; without arguments, getArguments returns null
        // and this line throws.
        album = this.getArguments().getParcelable("secretalbum");
        // Caches in memory and on disk, follows EXIF orientation, and decodes to RGB_565, which
        // uses 2 bytes per pixel instead of 4.
        imageOptions = new DisplayOptions.DisplayOptionsBuilder()
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new FixedBitmapDisplayer(100))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
        imageLoader = ImageLoader.getInstance();

        if (album != null && titleText != null) {
            // The two reserved folder names map to localized strings; for example,
            // "__album_trash__" shows main_trash_album, while "Holiday" shows as Holiday.
            String albumName = album.folderName.equals("__album_main__") ? this.getString(R.string.main_main_album) : album.folderName.equals("__album_trash__") ? this.getString(R.string.main_trash_album) : album.folderName;
            titleText.setText(albumName);
            // These counts come from the album's stored imageCount and videoCount, not from its
            // media.
            imgCountText.setText(String.format(this.getString(R.string.album_title_fragment_subscribe1), album.imageCount));
            videoCountText.setText(String.format(this.getString(R.string.album_title_fragment_subscribe2), album.videoCount));

            imageLoader.displayImage(album.getUri(), mainImage, imageOptions);
        }
    }


    public void setTextImg(String text) {
        imgCountText.setText(text);
    }

    public void setTextVideo(String text) {
        videoCountText.setText(text);
    }

    public void setTextTitle(String text) {
        titleText.setText(text);
    }

    public void setImagePath(String mediaPath) {
        ImageLoader.getInstance().displayImage(mediaPath, mainImage, imageOptions);
    }

    /**
     * colorRes is a color resource id, not a color value.
     */
    public void setTitleColors(int colorRes) {
        Logger.debug(TAG, "setTitleColor");
        // Resolves the resource id to a color value through the application context.
        int color = ContextCompat.getColor(SafeApp.getInstance(), colorRes);
        titleText.setTextColor(color);
    }

    public void setTextColors(int colorRes) {
        Logger.debug(TAG, "setTextColors");
        int color = ContextCompat.getColor(SafeApp.getInstance(), colorRes);
        // The same color goes to all three subtitle texts.
        videoCountText.setTextColor(color);
        imgCountText.setTextColor(color);
        subscribe3Text.setTextColor(color);
    }

    public void setBackgroundColors(int colorRes) {
        Logger.debug(TAG, "setBackgroudColors");
        int color = ContextCompat.getColor(SafeApp.getInstance(), colorRes);
        bgView.setBackgroundColor(color);
        // The new background fades in over 500 milliseconds.
        TitleFragment.animate(bgView, 500);
    }

    public void setImageDotResourcs(int res) {
        Logger.debug(TAG, "setBackgroudColors");
        Drawable drawable = ContextCompat.getDrawable(SafeApp.getInstance(), res);
        // Both dots get the same drawable instance.
        dot1.setImageDrawable(drawable);
        dot2.setImageDrawable(drawable);
    }

    /**
     * Replaces mediaList with the given items and, when an album and a title view exist, redraws
     * the name, counts and cover from that list.
     */
    public void setDataList(List<SecretMedia> datas) {
        mediaList.clear();
        mediaList.addAll(datas);
        if (album != null && titleText != null) {
            int img = 0;
            int video = 0;
            String albumName = album.folderName.equals("__album_main__") ? this.getString(R.string.main_main_album) : album.folderName.equals("__album_trash__") ? this.getString(R.string.main_trash_album) : album.folderName;
            titleText.setText(albumName);
            // Anything for which isImage is false counts as a video; for example, two images and
            // one other item give counts 2 and 1.
            for (int x = 0; x < mediaList.size(); x++) {
                if (mediaList.get(x).isImage()) {
                    img = img + 1;
                } else {
                    video = video + 1;
                }
            }
            imgCountText.setText(String.format(this.getString(R.string.album_title_fragment_subscribe1), img));
            videoCountText.setText(String.format(this.getString(R.string.album_title_fragment_subscribe2), video));
            // An empty list leaves the previous cover in place.
            if (mediaList.size() > 0) {
                imageLoader.displayImage(mediaList.get(0).getUri(), mainImage, imageOptions);
            }
        }
    }

    // Animation
    public static void animate(View target, int duration) {
        // A null target is ignored.
        if (target != null) {
            // Fades from fully transparent to opaque; setDuration takes milliseconds, and the
            // decelerate interpolator starts fast and slows toward the end.
            AlphaAnimation fadeIn = new AlphaAnimation(0.0F, 1.0F);
            fadeIn.setDuration(duration);
            fadeIn.setInterpolator(new DecelerateInterpolator());
            target.startAnimation(fadeIn);
        }
    }


}
