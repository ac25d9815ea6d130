/*
 * Video model that formats a duration for display and hides a video by moving it under the
 * volume's .KeepSecret(donot_delete!) directory with a .secmv suffix. Unlike images, the video is
 * not encrypted. getUri uses the image loader's video-file scheme for the path.
 */
package com.syrania.keepsafe.mgr.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.syrania.imageloader.core.ImageDownloader;
import com.syrania.keepsafe.util.MediaIndexer;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class LocalVideo extends LocalMedia implements Parcelable {
    public static final Creator<LocalVideo> CREATOR = new LocalVideoCreator();
    public String durationText;
    protected long duration;

    public LocalVideo(String filePath, long mediaId) {
        super(filePath, mediaId);
        fileName = MediaIndexer.getFileName(filePath);
        baseName = MediaIndexer.getFileNameWithoutExtension(filePath);
    }

    /**
     * Builds durationText as MM:SS, with an hours field only when there is at least one full hour.
     * Hours use two digits up to 99 and are padded to three beyond that. Example: 3725000 ms gives
     * 3725 s, which is 1 hour with 125 s left, then 2 minutes and 5 seconds, so 01:02:05. 59999 ms
     * gives 00:59, because leftover milliseconds are dropped.
     */
    public final void setDuration(long millis) {
        duration = millis;

        long totalSeconds = millis / 1000;
        long hours = TimeUnit.SECONDS.toHours(totalSeconds);
        long remainSeconds = totalSeconds - (TimeUnit.HOURS.toSeconds(hours));
        StringBuilder durationBuilder = new StringBuilder();
        if (hours > 0) {
            if (hours > 99) {
                durationBuilder
                        .append(String.format(Locale.US, "%03d", hours))
                        .append(":");
            } else {
                durationBuilder
                        .append(String.format(Locale.US, "%02d", hours))
                        .append(":");
            }
        }
        long minutes = TimeUnit.SECONDS.toMinutes(remainSeconds);
        durationBuilder
                .append(String.format(Locale.US, "%02d", minutes))
                .append(":");
        long seconds = remainSeconds - TimeUnit.MINUTES.toSeconds(minutes);
        durationBuilder
                .append(String.format(Locale.US, "%02d", seconds));

        durationText = durationBuilder.toString();
    }

    @Override
    public final int hide(String folder) {
        if (filePath.endsWith(".secmv")) return -7;
        String desRoot = ".KeepSecret(donot_delete!)" + File.separator + folder;
        String storageRoot = findStorageRoot(filePath);
        if (TextUtils.isEmpty(storageRoot)) return -3;
        // Keeps the folders below the volume root, so the hidden file mirrors the original layout
        // inside the named folder.
        desRoot += rootDir.substring(storageRoot.length());
        int err = renameWithSuffix(desRoot, ".secmv");

        if (err == 0) {
            // filePath is already the new .secmv path, which is the path that gets registered and
            // the folder where the .nomedia marker is placed.
            MediaIndexer.saveFileMediaEntry(filePath, context);
			// 附带创建.nomedia文件
			File file = new File(filePath);
            File parentDir = file.getParentFile();
            File nomedia = new File(parentDir, ".nomedia");
            if (!nomedia.exists()) {
                try {
                    nomedia.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return err;
    }


    @Override
    public final boolean isImage() {
        return false;
    }

    @Override
    public final String getUri() {
		return ImageDownloader.Scheme.VIDEOFILE.wrap(filePath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the id, path parts and duration fields. Size, times, status and name are not
        // part of a parcelled video.
        dest.writeLong(mediaId);
        dest.writeString(filePath);
        dest.writeString(baseName);
        dest.writeString(fileName);
        dest.writeString(rootDir);
        dest.writeLong(duration);
        dest.writeString(durationText);
    }

}
