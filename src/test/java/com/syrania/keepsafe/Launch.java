/*
 * Runs the app from its launcher entry, lets it move on by itself through at most ten screens,
 * then reports where it stopped. Each hop idles the main looper for two seconds and settles
 * background work. It then starts whatever activity the current screen asked for through
 * TestHost.startNext; a null there ends the walk. The final screen's visible texts are printed,
 * and its decor view is laid out at 1080 x 1920 and drawn into target/launch.png.
 */
package com.syrania.keepsafe;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: does the host's part, launches the manifest's LAUNCHER activity, follows the screens
 * the app opens itself, prints the one it lands on and writes target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        // Unlike the tests based on AppTest, this one calls install itself and never calls
        // TestHost.reset.
        TestHost.install();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolving ACTION_MAIN with CATEGORY_LAUNCHER, limited to the app's own package, finds
        // the manifest's entry activity by class name, which is then loaded reflectively.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        Activity screen = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
        // The limit of ten hops bounds a chain of screens that keep opening one another.
        for (int hops = 0; hops < 10; hops++) {
            ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
            TestHost.settle();
            Activity next = TestHost.startNext(screen);
            if (next == null) {
                break;
            }
            screen = next;
        }
        View decor = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : TestHost.visibleTexts(decor)) {
            System.out.println("  " + text);
        }
        // EXACTLY specs and a layout at the same size give the decor view a fixed 1080 x 1920 size
        // before it draws into a bitmap of that size.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/launch.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
