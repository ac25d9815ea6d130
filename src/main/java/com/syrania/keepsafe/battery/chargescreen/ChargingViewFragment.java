/*
 * Charging page of the charge screen. It shows the clock and date, battery level, estimated
 * remaining time, a charge stage with an icon and a colored level bar, bubble animation, pulsing
 * gradient views and a banner ad. On resume it registers itself with the battery monitor manager
 * as a battery-state listener and schedules a RefreshTask every second on the shared timer. On
 * pause it unregisters, cancels the task and stops the animations. Battery changes call
 * updateBatteryUi, which needs the views looked up in onViewCreated.
 */
package com.syrania.keepsafe.battery.chargescreen;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrania.keepsafe.AppHandler;
import com.syrania.keepsafe.R;
import com.syrania.keepsafe.SafeApp;
import com.syrania.keepsafe.battery.manager.BatteryManagerRegistry;
import com.syrania.keepsafe.battery.manager.BatteryMonitorManager;
import com.syrania.keepsafe.battery.model.BatteryInfo;
import com.syrania.keepsafe.battery.model.BatteryRange;
import com.syrania.keepsafe.battery.model.BatteryReceiverInfo;
import com.syrania.keepsafe.battery.receiver.BatteryReceiver;
import com.syrania.keepsafe.battery.receiver.BatteryStateListener;
import com.syrania.keepsafe.battery.view.ChargeAd;
import com.baidu.mobstat.StatService;
import com.ralnevo.update.UpdateAgent;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimerTask;

public class ChargingViewFragment extends BaseBatteryFragment
        implements View.OnClickListener, BatteryStateListener {
    //*****: Fields declaration
    public static String[] days = SafeApp.getContext().getResources().getStringArray(R.array.days_of_week);
    /*****************
     * UI references *
     *****************/
    TextView dateTv, timeTv;
    private ImageView batteryIv;
    /**
     * Replaced with a new ClipDrawable on every updateBatteryUi call.
     */
    private ClipDrawable batteryDrawable;
    private TextView levelTv;
    private TextView timeRemainTv;
    private TextView statusTv;
    private ImageView statusIconIv;
    private ChargeAd banner;
    private BatteryMonitorManager manager;
    private View alphaViewTop, alphaViewBetween, alphaViewBottom;
    private ChargingBubbleAnimator bubbleAnimator;
    /**
     * One task per resume; null while the fragment is paused.
     */
    private RefreshTask refreshTask;
    /**
     * Non-null while the gradient pulse is running. updateBatteryUi builds a new set only when
     * this is null, so repeated calls do not stack animations.
     */
    private AnimatorSet set;
    /**
     * The same object is passed to dispatchStartEvent and dispatchEndEvent, so the listener
     * removed on pause is the one added on resume.
     */
    private BatteryReceiverInfo info;

    /**
     * Shows the current time and date on the given fragment.
     */
    static void updateClock(ChargingViewFragment fragment) {
        // Calendar.MONTH is zero-based, so it is printed as month + 1. DAY_OF_WEEK runs from 1
        // (Sunday) to 7 and indexes days with an offset of one.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        if (!DateFormat.is24HourFormat(UpdateAgent.getContext())) {
            // 12-hour conversion: hour 0 gives 12 AM, 12 gives 12 PM, and 13 with minute 5 gives
            // "1:05 PM". Output always uses English AM/PM, and minutes are padded to two digits.
            String amPm = hour >= 12 ? "PM" : "AM";
            // convert to 12-hour clock
            int hour12 = hour % 12 == 0 ? 12 : hour % 12;
            fragment.timeTv.setText(String.format(Locale.ENGLISH, "%d:%02d %s", hour12, minute, amPm));
        } else {
            fragment.timeTv.setText(String.format(Locale.ENGLISH, "%d:%02d", hour, minute));
        }

        // The weekday name is added only when days has an entry for that day. Otherwise only
        // year/month/day is shown, with the month unpadded and the day padded to two digits.
        if (dayOfWeek <= days.length) {
            fragment.dateTv.setText(String.format(Locale.ENGLISH, "%d/%d/%02d %s", year, month + 1, day,
                    days[dayOfWeek - 1]));
        } else {
            fragment.dateTv.setText(String.format(Locale.ENGLISH, "%d/%d/%02d", year, month + 1, day));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params are not resolved against the
        // container and the view is not attached here.
        View v = inflater.inflate(R.layout.fg_charging_screen, null);

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        timeTv = view.findViewById(R.id.csp_time_tv);
        dateTv = view.findViewById(R.id.csp_date_tv);

        batteryIv = view.findViewById(R.id.csp_battery_iv);
        levelTv = view.findViewById(R.id.csp_battery_level_tv);
        timeRemainTv = view.findViewById(R.id.csp_battery_time_remain);
        statusTv = view.findViewById(R.id.csp_battery_status);
        statusIconIv = view.findViewById(R.id.csp_battery_status_icon);

        bubbleAnimator = new ChargingBubbleAnimator(view);

        banner = view.findViewById(R.id.banner_ad);
        //attach animation alpha
        alphaViewTop = view.findViewById(R.id.fcs_charge_gradient_v);
        // The middle gradient view lives inside the banner's own layout, so it is looked up
        // through the banner rather than the fragment view.
        alphaViewBetween = banner.findViewById(R.id.cal_large_line_v);
        alphaViewBottom = view.findViewById(R.id.fcs_bottom_gradient_v);

        banner.loadAd();

        // Reports a "screen_show" event under "adclick" each time this view is created.
        StatService.onEvent(SafeApp.getContext(), "adclick", "screen_show");

        // The registry creates the monitor manager on first request and returns the same instance
        // afterwards, so this cast holds for this id.
        manager = (BatteryMonitorManager) BatteryManagerRegistry.getManager("battery_monitor_mgr");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Battery-state events from the receiver now reach onBatteryChanged until onPause removes
        // this same info.
        info = new BatteryReceiverInfo(BatteryReceiver.TYPE_BATTERY_STATE, this);
        manager.dispatchStartEvent(info);

        refreshTask = new RefreshTask(this);
        // Starts at once and repeats every 1000 ms on the timer thread. The task moves its work to
        // the main thread before touching views.
        AppHandler.getTimer().scheduleAtFixedRate(refreshTask, 0, 1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops listening first, so no battery callback rebuilds the animations after they are
        // stopped below.
        manager.dispatchEndEvent(info);
        bubbleAnimator.stop();
        // The refresh after onResume builds the alpha animation again.
        stopAnimation();
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
        // Removes the cancelled task from the shared timer's queue.
        AppHandler.getTimer().purge();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The banner exists only if onViewCreated ran.
        if (banner != null)
            banner.releaseAd();
    }

    /**
     * Refreshes every battery view from the monitor manager. Level 100 or more shows the full
     * text. Otherwise the remaining-time range holds hours as its min and minutes as its max. With
     * AC power and 50 percent on newer Android, 3200 × 50 / 100 = 1600, 1600 / 950 = 1 hour, and
     * 650 / 950 × 60 = 41 minutes.
     */
    final void updateBatteryUi() {
        BatteryMonitorManager monitor = (BatteryMonitorManager) BatteryManagerRegistry
                .getManager("battery_monitor_mgr");
        // Try get level
        int level = monitor.getLevel();
        levelTv.setText(String.valueOf(level));

        if (level >= 100) {
            timeRemainTv.setText(R.string.charge_full);
        } else {
            BatteryRange range = monitor.getRemainTime();
            timeRemainTv.setText(Html.fromHtml(getString(R.string.charge_remain_time_tip, range.getMinLevel(), range.getMaxLevel())));
        }

        int percent = monitor.getPercent();

        // Stage thresholds: 0–20 percent is stage 0 (red, normal), 21–80 is stage 1 (yellow,
        // continuous), and 81 and above is stage 2 (green, trickle).
        int stage = percent < 21 ? 0 : percent < 81 ? 1 : 2;
        Drawable d = null;

        switch (stage) {
            case 0:
                statusTv.setText(R.string.charge_status_normal);
                statusIconIv.setImageResource(R.mipmap.charge_normal);
                d = UpdateAgent.getContext().getResources().getDrawable(R.drawable.csp_level_red_bg);
                break;
            case 1:
                statusTv.setText(R.string.charge_status_continuous);
                statusIconIv.setImageResource(R.mipmap.charge_lianxu);
                d = UpdateAgent.getContext().getResources().getDrawable(R.drawable.csp_level_yellow_bg);
                break;
            case 2:
                statusTv.setText(R.string.charge_status_trickle);
                statusIconIv.setImageResource(R.mipmap.charge_juanliu);
                d = UpdateAgent.getContext().getResources().getDrawable(R.drawable.csp_level_green_bg);
                break;
            default:
                break;
        }
        // A ClipDrawable's level runs 0–10000, so level × 100 maps 0–100 onto it. For example, 45
        // gives 4500 and shows 45 percent of the bar from the left.
        batteryDrawable = new ClipDrawable(d, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        batteryIv.setImageDrawable(batteryDrawable);
        ((ClipDrawable) batteryIv.getDrawable()).setLevel(level * 100);
        bubbleAnimator.setBatteryLevel(level);

        // The static flag is set when power is connected and cleared when it is disconnected. The
        // bubble and gradient animations run only while it is set.
        if (BatteryMonitorManager.isChargeScreenShown()) {
            bubbleAnimator.start();
            if (set == null) {
                stopAnimation();
                // One alpha holder, 0.6 to 0, is shared by all three animators. Each runs 2000 ms,
                // reverses and repeats forever, so the three gradients pulse in step on a 4-second
                // cycle.
                PropertyValuesHolder topHolder = PropertyValuesHolder.ofFloat(View.ALPHA, 0.6f, 0.0f);
                ObjectAnimator topAnim = ObjectAnimator.ofPropertyValuesHolder(alphaViewTop, topHolder);
                topAnim.setDuration(2000);
                topAnim.setRepeatMode(ObjectAnimator.REVERSE);
                topAnim.setRepeatCount(ObjectAnimator.INFINITE);
                topAnim.setInterpolator(new LinearInterpolator());

                ObjectAnimator middleAnim = ObjectAnimator.ofPropertyValuesHolder(alphaViewBetween, topHolder);
                middleAnim.setDuration(2000);
                middleAnim.setRepeatMode(ObjectAnimator.REVERSE);
                middleAnim.setRepeatCount(ObjectAnimator.INFINITE);
                middleAnim.setInterpolator(new LinearInterpolator());

                ObjectAnimator bottomAnim = ObjectAnimator.ofPropertyValuesHolder(alphaViewBottom, topHolder);
                bottomAnim.setDuration(2000);
                bottomAnim.setRepeatMode(ObjectAnimator.REVERSE);
                bottomAnim.setRepeatCount(ObjectAnimator.INFINITE);
                bottomAnim.setInterpolator(new LinearInterpolator());

                set = new AnimatorSet();
                set.playTogether(topAnim, middleAnim, bottomAnim);
                set.start();
            }
        } else {
            // When not charging, both animations stop and set is cleared, so the next charging
            // update builds a fresh pulse.
            bubbleAnimator.stop();
            stopAnimation();
        }

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBatteryChanged(BatteryInfo info) {
        updateBatteryUi();
    }

    @Override
    public void onBatteryLow(BatteryInfo info) {

    }

    @Override
    public void onBatteryOkay(BatteryInfo info) {

    }

    /**
     * Ends the set and drops it. This is also what lets the next updateBatteryUi call build the
     * pulse again.
     */
    private void stopAnimation() {
        if (set != null) {
            set.end();
            set = null;
        }
    }


    /**
     * Holds the fragment weakly, so the shared timer's reference to the task does not keep the
     * fragment alive.
     */
    static final class RefreshTask extends TimerTask {
        WeakReference<ChargingViewFragment> ref;

        RefreshTask(ChargingViewFragment fragment) {
            ref = new WeakReference<>(fragment);
        }

        @Override
        public final void run() {
            // Runs on the timer thread. It only posts work to the main thread while the fragment
            // is still reachable, and it passes the task itself, not the fragment.
            if (ref.get() != null)
                AppHandler.runOnMainThread(new ChargingRestartTask(this));
        }
    }
}
