/*
 * Runs the two-pass pattern setup: the first valid drawing is remembered, the second must match
 * it, and a match is saved to Prefs and the gesture lock is enabled. Each detected pattern is
 * handed 300 ms later to a PatternSettingRunnable, and handlePattern uses the step field, 1 then
 * 2, to tell which pass it is. The listener learns the step and whether the input was accepted.
 * Its return value decides whether the host PatternSettingActivity's default next step runs.
 */
package com.syrania.keepsafe.lock;

import android.text.TextUtils;
import android.widget.TextView;

import com.syrania.keepsafe.R;
import com.syrania.keepsafe.fragment.BaseFragment;
import com.syrania.keepsafe.mgr.Prefs;
import com.syrania.keepsafe.util.Md5Encryptor;

import java.util.List;

public class PatternSettingFragment extends BaseFragment implements LockPatternView.OnPatternListener {
    public static final String TAG = "PatternSettingFragment";

    /**
     * Starts at 1 and moves to 2 only after a first pattern of at least four cells; it is never
     * reset, so after a mismatch the user is still asked for the confirmation.
     */
    int step = 1;

    TextView titleTv;

    LockPatternView lockPatternView;

    /**
     * 保存第一次成功的密码
     */
    String firstPattern;

    /**
     * 第2次输入的密码,前提是firstPattern不为空
     */
    String confirmPattern;

    SettingResultListener listener;

    // First pass records the pattern, second pass confirms and stores it
    static void handlePattern(PatternSettingFragment fragment, List list) {
        int size = list.size();
        if (fragment.step == 1) {
            // For example, a 3-cell first drawing is cleared and reported as step 1 with false,
            // and step stays 1.
            if (size < 4) {
                fragment.lockPatternView.clearPattern();
                fragment.listener.onSettingResult(fragment.step, false);
            } else {
                fragment.firstPattern = PatternUtils.patternToString(list);
                fragment.lockPatternView.clearPattern();
                fragment.titleTv.setText(R.string.set_lock_two_title);
                // The listener is called before step is incremented, so it sees step 1 for the
                // accepted first pattern.
                if (!fragment.listener.onSettingResult(fragment.step, true) && fragment.getActivity() != null) {
                    ((PatternSettingActivity) fragment.getActivity()).showStepTwo();
                }
                fragment.step++;
            }
        } else {
            fragment.lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
            fragment.confirmPattern = PatternUtils.patternToString(list);
            if (fragment.confirmPattern.equals(fragment.firstPattern)) {
                try {
                    // The MD5 form is stored and any old plain password is cleared, because
                    // LockPatternFragment prefers a non-empty plain value over the MD5 one.
                    Prefs.put("key_lock_password_md5", Md5Encryptor.md5(fragment.confirmPattern));
                    if (!TextUtils.isEmpty(Prefs.get("key_lock_password", ""))) {
                        Prefs.put("key_lock_password", "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // If hashing throws, the plain pattern is stored instead, and
                    // LockPatternFragment checks that key first.
                    Prefs.put("key_lock_password", fragment.confirmPattern);
                }
                LockManager.enableGestureLock(1);
                // A false return means the default flow: show the question screen and the third
                // step marker.
                if (!fragment.listener.onSettingResult(fragment.step, true) && fragment.getActivity() != null) {
                    PatternSettingActivity activity = (PatternSettingActivity) fragment.getActivity();
                    activity.showFragment(0);
                    activity.showStepThree();
                }
            } else {
                // A mismatch clears the grid but keeps firstPattern, so the user retries only the
                // confirmation, not the whole setup.
                fragment.lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
                fragment.lockPatternView.clearPattern();
                fragment.listener.onSettingResult(fragment.step, false);
            }
        }
    }

    public void setSettingPasswordListener(SettingResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.pm_fragment_pm_lock_setting;
    }

    @Override
    protected final void initViews() {
        lockPatternView = rootView.findViewById(R.id.lock_patter_set);
        lockPatternView.setOnPatternListener(this);
        titleTv = rootView.findViewById(R.id.title_tv);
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
        // Handling runs 300 ms later; the runnable receives this fragment and the pattern list.
        lockPatternView.postDelayed(new PatternSettingRunnable(this,pattern),300L);
    }

    /**
     * Empty or null text is ignored and the current title stays.
     */
    public void setContentTip(String string) {
        if (!TextUtils.isEmpty(string)) {
            titleTv.setText(string);
        }
    }

    /**
     * Implemented by PatternSettingActivity; a true return means the implementer handled the step
     * itself.
     */
    interface SettingResultListener {
        /**
         * step 当前是第几步
         * same 两次是否一样
         */
        boolean onSettingResult(int step, boolean same);
    }
}
