/*
 * Shows a full-screen charging screen over the lock screen as a two-page ViewPager. Page 1, the
 * charging view, opens first, and swiping to page 0, an empty page, finishes the activity a short
 * time later. startChargeScreen launches it through a delayed post on the shared handler. onCreate
 * sets the window flags and clears pager fragments restored from an earlier instance before it
 * attaches the adapter. The pages array is filled in onCreate and read by the inner adapter, so
 * the adapter works only after onCreate has run.
 */
package com.syrania.keepsafe.battery.chargescreen;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;

import com.syrania.keepsafe.AppHandler;
import com.syrania.keepsafe.R;
import com.syrania.keepsafe.battery.view.EmptyFragment;
import com.syrania.keepsafe.home.BaseActivity;

/**
 * Description: Holds fragments to show charging screen.
 */
public class ChargeScreenActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    //*****: Fields declaration

    private static final String TAG = ChargeScreenActivity.class.getSimpleName();
    // hold page status
    private ChargePage[] pages = new ChargePage[2];
    private ViewPager viewPager;

    /**
     * Starts charge screen.
     *
     * @param context
     */
    public static void startChargeScreen(Context context) {
        Intent intent = new Intent(context, ChargeScreenActivity.class);
        // The new-task flag is needed because callers such as BatteryMonitorManager pass the
        // application context rather than an Activity, and starting an activity from a
        // non-Activity context requires it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // start charge screen UI with delay
        AppHandler.getHandler().postDelayed(
                new StartActivityRunnable(context, intent), 500);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features and flags are set before setContentView, because requestWindowFeature
        // throws once content has been added.
        super.onCreate(savedInstanceState);

        // Fullscreen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Lets this window appear above the keyguard even when the keyguard is not dismissed.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);


        // Dismiss the keyguard only when no secure lock is set up.
        boolean lockScreenSetup = false;
        // isKeyguardSecure needs Jelly Bean. On older versions lockScreenSetup stays false, so the
        // keyguard is always dismissed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            if (keyguardManager != null)
                lockScreenSetup = keyguardManager.isKeyguardSecure();
        }
        if (!lockScreenSetup)
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        /*****************
         * Create layout *
         *****************/
        setContentView(R.layout.activity_charging_screen);

        // Page 0 holds only an EmptyFragment and works as the swipe-to-close page: onPageSelected
        // finishes the activity when it is selected.
        ChargePage dismissPage = new ChargePage();
        dismissPage.title = "type_0";
        dismissPage.fragment = new EmptyFragment();
        pages[0] = dismissPage;

        ChargePage chargingPage = new ChargePage();
        chargingPage.title = "type_1";
        chargingPage.fragment = new ChargingViewFragment();
        pages[1] = chargingPage;


        // Clear fragments
        FragmentManager fm = getSupportFragmentManager();

        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>" and
        // reuses a restored fragment with that tag instead of calling getItem. Removing the
        // restored fragments makes the adapter take the new instances from pages. Any exception
        // from this transaction is swallowed, so the pager is set up either way.
        try {
            FragmentTransaction ft = fm.beginTransaction();
            for (int i = 0; i < pages.length; i++) {
                Fragment f = fm.findFragmentByTag("android:switcher:" + R.id.battery_viewpager + ":" + i);
                if (f != null) {
                    ft.remove(f);
                }
            }
            ft.commit();
        } catch (Exception ignored) {}

        viewPager = findViewById(R.id.battery_viewpager);
        viewPager.setAdapter(new ChargePagerAdapter(getSupportFragmentManager()));
        // An offscreen limit of 1 keeps both pages alive at the same time.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(1);
        // The listener is added after setCurrentItem(1), so the initial move to page 1 is never
        // reported to onPageSelected.
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The immersive flags used by HideSystemUiRunnable need KitKat. The hide is posted one
        // second later and repeated on each resume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            AppHandler.getHandler().postDelayed(new HideSystemUiRunnable(this),1000);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only page 0 closes the screen. The finish is posted 250 ms later instead of being called
        // during the page change callback.
        if (position == 0)
            AppHandler.getHandler().postDelayed(new FinishActivityRunnable(this), 250);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Serves the activity's pages array: getItem, getPageTitle and getCount all index or measure
     * that array, so positions run 0 to 1.
     */
    final class ChargePagerAdapter extends FragmentPagerAdapter {

        public ChargePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position) {
            // Returns the instance created in onCreate. The adapter calls this only when no
            // fragment with the position's tag is attached.
            return pages[position].fragment;
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            return pages[position].title;
        }

        @Override
        public final int getCount() {
            return pages.length;
        }
    }


    /**
     * Overrides the BaseActivity hook with false for this screen.
     */
    @Override
    protected final boolean needsLockCheck() {
        return false;
    }


    /**
     * Pairs the title returned by getPageTitle with the fragment returned by getItem for one pager
     * position.
     */
    final class ChargePage {
        String title;
        BaseBatteryFragment fragment;
    }


}
