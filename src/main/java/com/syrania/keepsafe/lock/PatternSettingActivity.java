/*
 * Hosts the setup flow for the lock pattern and the recovery question, and picks the first
 * fragment and the step indicator mode from the from_id extra. PatternSettingFragment reports each
 * attempt through onSettingResult, and the boolean returned tells it whether this activity already
 * handled that step. When the return is false, the fragment advances the default flow itself by
 * calling showStepTwo, or showFragment(0) followed by showStepThree. The modify and forget flows
 * handle confirmation here and use the two-marker indicator.
 */
package com.syrania.keepsafe.lock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.syrania.keepsafe.R;
import com.syrania.keepsafe.home.BaseActivity;
import com.syrania.keepsafe.util.DialogUtils;
import com.syrania.keepsafe.util.Logger;

public class PatternSettingActivity extends BaseActivity implements PatternSettingFragment.SettingResultListener {

    private String fromId;
    private PasswordSettingProcessView processView;
    private FrameLayout fragmentContainer;
    private PasswordProtectFragment passwordProtectFragment;
    private FragmentManager fragmentManager;
    private PatternSettingFragment patternSettingFragment;


    /**
     * from_id is added only when non-empty; an absent extra gets the same navigation and first
     * fragment as open_pass_ques_id.
     */
    public static void start(Context context, String fromId) {
        Intent intent = new Intent(context, PatternSettingActivity.class);
        if (!TextUtils.isEmpty(fromId)) {
            intent.putExtra("from_id", fromId);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm_activity_pm_lock_setting);

        Toolbar toolbar = findViewById(R.id.lock_setting_toolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));

        getSupportActionBar().setDisplayShowTitleEnabled(true);

        fromId = getIntent().getStringExtra("from_id");

        // The first-time and open flows get no back navigation; the others get a back icon handled
        // by CancelClickListener.
        if (TextUtils.isEmpty(fromId) || "open_pass_ques_id".equals(fromId)) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        } else {
            toolbar.setNavigationIcon(R.mipmap.ic_action_back);
            toolbar.setNavigationOnClickListener(new CancelClickListener(this));
        }


        processView = findViewById(R.id.pass_process);
        fragmentContainer = findViewById(R.id.fragment_view);

        // Both fragments are created up front so showFragment can swap between them, and the
        // listener is attached below whichever one shows first.
        passwordProtectFragment = new PasswordProtectFragment();
        patternSettingFragment = new PatternSettingFragment();

        //controller the process ui
        if ("password_protect_ques_id".equals(fromId)) {
            processView.setVisibility(View.GONE);
            showFragment(0);
        } else if ("modify_pass_ques_id".equals(fromId)) {
            processView.setVisibility(View.VISIBLE);
            processView.setStepOneOnlyPassword();
            showFragment(1);
        } else if ("forget_pass_ques_id".equals(fromId)) {
            processView.setVisibility(View.VISIBLE);
            processView.setStepOneOnlyPassword();
            showFragment(1);
        } else {
            processView.setVisibility(View.VISIBLE);
            showFragment(1);
        }

        // Must be set before the user draws, since handlePattern calls the listener with no null
        // check.
        patternSettingFragment.setSettingPasswordListener(this);
    }

    @Override
    protected final boolean needsLockCheck() {
        return false;
    }

    public final void showFragment(int index) {
        // Fetched on the first call and reused for later swaps.
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }

        FragmentTransaction fragTransaction = fragmentManager.beginTransaction();

        // Index 0 is the question screen and 1 the pattern screen; any other index begins a
        // transaction and commits nothing.
        if (0 == index) {
            fragTransaction.replace(R.id.fragment_view, passwordProtectFragment);
            fragTransaction.commit();
            Logger.debug("PatternSettingActivity", "password protect setting");
        } else if (1 == index) {
            fragTransaction.replace(R.id.fragment_view, patternSettingFragment);
            fragTransaction.commit();
            Logger.debug("PatternSettingActivity", "password lock setting");
        }
    }

    public final void showStepTwo() {
        if (processView != null) {
            processView.setStepTwo();
        }
    }

    public final void showStepThree() {
        if (processView != null) {
            processView.setStepThree();
        }
    }

    @Override
    public final boolean onSettingResult(int step, boolean same) {

        // In the open flow a mismatch only updates the tip text; returning false lets the fragment
        // move on to step two and then the question screen.
        if ("open_pass_ques_id".equals(fromId)) {
            if (!same) {
                if (patternSettingFragment != null) {
                    patternSettingFragment.setContentTip(this.getResources().getString(R.string.tip_no_the_same_pswd));
                }
            }
            return false;
        } else if ("modify_pass_ques_id".equals(fromId)) {
            // Modify flow: a matching confirmation at step 2 closes the screen, a mismatch shows
            // the tip, and an accepted step 1 switches the indicator to its second marker.
            if (step == 2) {
                if (!same) {
                    if (patternSettingFragment != null) {
                        patternSettingFragment.setContentTip(this.getResources().getString(R.string.tip_no_the_same_pswd));
                    }
                } else {
                    finish();
                }

            } else if (same) {
                processView.setStepTwonlyPassword();
            }
        } else if ("forget_pass_ques_id".equals(fromId)) {
            // Forget flow: a matching confirmation shows a cancelable dialog whose button goes to
            // FinishDialogClickListener, and calls LockManager.enableGestureLock(1) again after
            // the fragment already did.
            if (step == 2) {
                if (!same) {
                    if (patternSettingFragment != null) {
                        patternSettingFragment.setContentTip(this.getResources().getString(R.string.tip_no_the_same_pswd));
                    }
                } else {
                    DialogUtils.createCancelableDialog(this, null,
                            getResources().getString(R.string.rest_pass_dlg_content),
                            getResources().getString(R.string.rest_pass_dlg_btn),
                            new FinishDialogClickListener(this), null, true);
                    LockManager.enableGestureLock(1);
                }
            } else if (same) {
                processView.setStepTwonlyPassword();
            }
        } else {
            // Any other from_id, including none, leaves all handling to the fragment.
            return false;
        }
        return true;

    }
}
