/*
 * Checks a pattern drawn on the lock screen against the saved one and unlocks the app on a match.
 * onPatternDetected defers the work by 300 ms by posting a LockPatternRunnable that carries the
 * fragment and the pattern. verifyPattern compares the drawing with either a plain stored password
 * or, when that is empty, an MD5 stored password. It then either finishes the host
 * GestureLockActivity, opening MainActivity first when openHomeOnUnlock is set, or shows an error
 * and clears the grid.
 */
package com.syrania.keepsafe.lock;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.syrania.keepsafe.R;
import com.syrania.keepsafe.fragment.BaseFragment;
import com.syrania.keepsafe.home.MainActivity;
import com.syrania.keepsafe.mgr.Prefs;
import com.syrania.keepsafe.util.Md5Encryptor;

import java.util.List;

public class LockPatternFragment extends BaseFragment implements LockPatternView.OnPatternListener {
    public static final String TAG = "LockPatternFragment";

    LockPatternView lockPatternView;

    /**
     * Holds the form of the last pattern compared: the plain pattern string or its MD5, matching
     * whichever stored key is in use.
     */
    String patternHash;

    boolean openHomeOnUnlock;

    // Compares the drawn pattern with the stored password (plain or md5) and unlocks on a match
    static void verifyPattern(LockPatternFragment fragment, List list) {
        // Patterns of fewer than four cells are rejected before preferences are read; for example,
        // a 3-cell stroke shows the error tip and clears the grid.
        if (list.size() < 4) {
            if (fragment.getActivity() != null) {
                ((GestureLockActivity) fragment.getActivity()).showPassError(R.string.lock_input_pass_error_tip);
            }
            fragment.lockPatternView.clearPattern();
            return;
        }
        // A non-empty plain password takes precedence; only when it is empty is the MD5 key read
        // and the drawn pattern hashed for comparison.
        String stored = Prefs.get("key_lock_password", "");
        if (TextUtils.isEmpty(stored)) {
            stored = Prefs.get("key_lock_password_md5", "");
            try {
                fragment.patternHash = Md5Encryptor.md5(PatternUtils.patternToString(list));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            fragment.patternHash = PatternUtils.patternToString(list);
        }
        // An empty stored value never matches, so with neither key set no pattern unlocks here.
        if (!TextUtils.isEmpty(stored) && stored.equals(fragment.patternHash)) {
            LockManager.setSkipGestureLock(true);
            if (fragment.getActivity() != null) {
                if (fragment.openHomeOnUnlock) {
                    Intent intent = new Intent(fragment.getActivity(), MainActivity.class);
                    fragment.getActivity().startActivity(intent);
                }
                // The custom open and close animations are set before finish so they replace the
                // default transition out of the lock screen.
                fragment.getActivity()
                        .overridePendingTransition(R.anim.activity_lock_open_enter, R.anim.activity_lock_close_exit);
                fragment.getActivity().finish();
            }
        } else {
            if (fragment.getActivity() != null) {
                ((GestureLockActivity) fragment.getActivity()).showPassError(R.string.lock_input_pass_error_tip);
            }
            fragment.lockPatternView.clearPattern();
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.pm_lock_pattern_fragment_layout;
    }

    @Override
    protected final void initViews() {
        lockPatternView = (LockPatternView) findView(R.id.lock_view);
        lockPatternView.setOnPatternListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            // Read once the host is attached; a missing extra gives false, so unlocking then only
            // finishes the lock screen.
            openHomeOnUnlock = getActivity().getIntent().getBooleanExtra("startHomeUnlocked", false);
        }
    }

    @Override
    public void onPatternStart() {
    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.PatternCell> pattern) {
    }

    @Override
    public void onPatternDetected(List<LockPatternView.PatternCell> pattern) {
        // The check runs 300 ms later through LockPatternRunnable, not inside this listener
        // callback.
        lockPatternView.postDelayed(new LockPatternRunnable(this,pattern),300L);
    }

}
