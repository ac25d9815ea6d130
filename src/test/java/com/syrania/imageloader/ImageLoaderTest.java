/*
 * Checks two paths through ImageLoader under Robolectric with native graphics. One is a
 * synchronous load of a hidden image through the CRYPTO scheme. The other is an asynchronous
 * displayImage of a missing file, which must reach the listener's failure callback. Each test
 * relies on AppTest installing the host and storage root before it, and on TestHost.reset clearing
 * the ImageLoader singleton after it.
 */
package com.syrania.imageloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import com.syrania.imageloader.core.ImageDownloader;
import com.syrania.imageloader.core.SimpleImageLoadListener;
import com.syrania.keepsafe.AppTest;
import com.syrania.keepsafe.TestHost;
import com.syrania.keepsafe.mgr.model.LocalImage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Native graphics make Bitmap decoding real, so the 64 x 48 size and the null result for bytes
 * that are not a picture come from actual decoding.
 */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest extends AppTest {

    @Test
    public void cryptoLoadGivesTheOriginalPictureWhileTheFileStaysEncrypted() {
        File image = TestHost.image(new File(storage, "DCIM"), "x.png", 64, 48);
        LocalImage local = new LocalImage(image.getAbsolutePath(), 1);
        // local.filePath is read only after hide, so the bytes captured next are whatever hide
        // left on disk.
        local.hide("__album_main__");
        byte[] onDisk = TestHost.bytes(new File(local.filePath));
        // The CRYPTO scheme decodes in memory. The byte comparison after it shows the load did not
        // rewrite the file.
        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(ImageDownloader.Scheme.CRYPTO.wrap(local.filePath), null);
        assertEquals(64, bitmap.getWidth());
        assertEquals(48, bitmap.getHeight());
        assertArrayEquals(onDisk, TestHost.bytes(new File(local.filePath)));
        // Read as a plain file, the hidden image is no picture.
        assertEquals(null, ImageLoader.getInstance().loadImageSync(ImageDownloader.Scheme.FILE.wrap(local.filePath), null));
    }

    @Test
    public void aMissingFileReachesOnLoadFailedAndShowsTheFailImage() {
        final List<String> events = new ArrayList<>();
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ColorDrawable fail = new ColorDrawable(0xFFFF0000);
        DisplayOptions options = new DisplayOptions.DisplayOptionsBuilder().showImageOnFail(fail).build();
        // Nothing ever creates this path under storage, so the FILE scheme load fails and the view
        // should get the drawable given to showImageOnFail.
        ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(storage + "/none.png"), view, options,
                new SimpleImageLoadListener() {
                    @Override
                    public void onLoadStarted() {
                        events.add("started");
                    }

                    @Override
                    public void onLoadComplete(String imageUri, View v, Bitmap loadedImage) {
                        events.add("complete");
                    }

                    @Override
                    public void onLoadFailed() {
                        events.add("failed");
                    }
                });
        // waitFor idles the main looper between checks, which gives the load's UI part a chance to
        // run. The list must then be exactly started, failed; a complete in place of failed breaks
        // the comparison.
        TestHost.waitFor("the load", () -> events.size() == 2);
        assertEquals(List.of("started", "failed"), events);
        // assertSame requires the very drawable instance from the options, not an equal one.
        assertSame(fail, view.getDrawable());
    }
}
