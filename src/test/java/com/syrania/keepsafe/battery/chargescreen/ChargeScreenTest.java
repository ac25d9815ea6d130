/*
 * Drives the charge screen end to end under Robolectric. A power-connected broadcast must start
 * ChargeScreenActivity, which is then built from that same intent and checked for battery level,
 * remaining-time text, status, battery image and a clickable promo banner. Reflection reads
 * ChargingViewFragment's private bubble animator and light AnimatorSet so the test can follow them
 * across pause, resume and unplugging. Choreographer frames stay paused for the whole test, so
 * animations advance only when the main looper is idled, and the @After method restores normal
 * frames.
 */
package com.syrania.keepsafe.battery.chargescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrania.keepsafe.AppTest;
import com.syrania.keepsafe.R;
import com.syrania.keepsafe.TestHost;
import com.syrania.keepsafe.battery.info.BatteryTimeEstimator;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;

@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ChargeScreenTest extends AppTest {

    /** Sends the broadcast as the system does, then gives the app two seconds to open a screen. */
    private static Intent broadcastAndWait(String action) {
        // Polls up to 20 times with 100 ms of fake main-looper time each, so about two seconds. It
        // returns the first recorded activity start, or null if none came. Reading
        // getNextStartedActivity consumes that start, so later calls in the test will not see it
        // again.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                return started;
            }
        }
        return null;
    }

    private static String text(ChargeScreenActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @After
    public void resumeFrames() {
        // @After runs even when the test fails, so the setPaused(true) below never leaks into
        // later tests in the same run.
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void pluggingInShowsTheChargeScreenUntilSwipedAway() throws Exception {
        // The bubbles never end: frames run only as the test moves the clock.
        ShadowChoreographer.setPaused(true);
        // The returned intent is used to build the activity, so the screen sees exactly what the
        // app launched instead of a hand-made intent.
        Intent intent = broadcastAndWait(Intent.ACTION_POWER_CONNECTED);
        assertEquals(ChargeScreenActivity.class.getName(), intent.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<ChargeScreenActivity> screen =
                Robolectric.buildActivity(ChargeScreenActivity.class, intent).setup();
        ChargeScreenActivity activity = screen.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The level text is filled in after setup, so the test polls until it reads 45 instead of
        // asserting straight away.
        TestHost.waitFor("the battery level", () -> "45".equals(text(activity, R.id.csp_battery_level_tv)));

        // The expected text is computed with the same estimator, here for AC at 45, so the check
        // covers formatting and wiring rather than the estimate itself. Html.fromHtml strips the
        // markup the same way the view's text does.
        Integer[] remain = BatteryTimeEstimator.estimateRemainTime(BatteryManager.BATTERY_PLUGGED_AC, 45);
        assertEquals(Html.fromHtml(activity.getString(R.string.charge_remain_time_tip, remain[0], remain[1])).toString(),
                text(activity, R.id.csp_battery_time_remain));
        assertEquals(activity.getString(R.string.charge_status_continuous), text(activity, R.id.csp_battery_status));
        assertNotNull(((ImageView) activity.findViewById(R.id.csp_battery_iv)).getDrawable());
        // No SDK ad comes: the charge ad shows the slot's promo item.
        TestHost.waitFor("the promo item", () ->
                ((ImageView) activity.findViewById(R.id.cal_banner_iv)).getDrawable() != null);
        assertTrue(activity.findViewById(R.id.cal_banner_iv).hasOnClickListeners());

        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
        // this finds the fragment shown at page 1.
        ChargingViewFragment fragment = (ChargingViewFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.battery_viewpager + ":1");
        // bubbleAnimator and set are private, so renaming either field breaks this test only at
        // run time, not at compile time.
        Field animator = ChargingViewFragment.class.getDeclaredField("bubbleAnimator");
        animator.setAccessible(true);
        ChargingBubbleAnimator bubbles = (ChargingBubbleAnimator) animator.get(fragment);
        assertFalse(bubbles.cancelled);

        // The fading lights stop while the screen is paused and start again when it resumes.
        Field lights = ChargingViewFragment.class.getDeclaredField("set");
        lights.setAccessible(true);
        android.animation.AnimatorSet shown = (android.animation.AnimatorSet) lights.get(fragment);
        assertTrue(shown.isRunning());
        screen.pause();
        assertFalse(shown.isRunning());
        screen.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The field is read again on every poll rather than reusing shown, so the check still
        // passes if resume puts a new AnimatorSet there. The null check covers the moment the
        // field is empty.
        TestHost.waitFor("the lights again", () -> {
            try {
                return lights.get(fragment) != null && ((android.animation.AnimatorSet) lights.get(fragment)).isRunning();
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });

        // Still plugged: the screen coming on shows it again.
        assertEquals(ChargeScreenActivity.class.getName(),
                broadcastAndWait(Intent.ACTION_SCREEN_ON).getComponent().getClassName());

        // After unplugging, a battery status broadcast is sent so the fragment can react and
        // cancel its bubbles.
        broadcastAndWait(Intent.ACTION_POWER_DISCONNECTED);
        RuntimeEnvironment.getApplication().sendBroadcast(TestHost.batteryIntent(46, 100, 0));
        TestHost.waitFor("the bubbles to stop", () -> bubbles.cancelled);
        // Once unplugged, screen-on must start nothing, so broadcastAndWait runs its full two
        // seconds and returns null.
        assertEquals(null, broadcastAndWait(Intent.ACTION_SCREEN_ON));

        ((ViewPager) activity.findViewById(R.id.battery_viewpager)).setCurrentItem(0);
        // Going back to page 0 is what closes the screen. The 300 ms lets the page change finish
        // before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(activity.isFinishing());
    }
}
