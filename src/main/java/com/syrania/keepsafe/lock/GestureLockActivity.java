/*
 * Hosts the lock screen the app shows when it must be unlocked. It opts out of the base class's
 * lock check, shows the forgot-password entry only when a security question answer is saved, and
 * opens a question dialog when that entry is tapped. The pattern itself is checked by
 * LockPatternFragment, which casts its host to this activity, calls showPassError on a mismatch
 * and reads the startHomeUnlocked extra that start always sets to true.
 */
package com.syrania.keepsafe.lock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syrania.keepsafe.R;
import com.syrania.keepsafe.home.BaseActivity;
import com.syrania.keepsafe.mgr.Prefs;

public class GestureLockActivity extends BaseActivity implements View.OnClickListener {

    private View appIconView;
    private TextView forgetPassView;
    private TextView contentView;
    private ForgetPasswordDialog forgetPassDialog;
    private boolean resumed;

    /**
     * Always puts startHomeUnlocked as true, so a correct pattern opens MainActivity; NEW_TASK
     * lets a non-activity context start this screen.
     */
    public static void start(Context context,boolean fromInvalidate) {
        Intent intent = new Intent(context, GestureLockActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("startHomeUnlocked", true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm_activity_pm_lock);
        appIconView = findViewById(R.id.app_icon);
        forgetPassView = findViewById(R.id.forget_pass_rt);
        contentView = findViewById(R.id.content_tv);
        forgetPassView.setOnClickListener(this);

        // PasswordProtectFragment writes this value as questionId:answer, so an empty value means
        // no security question was set and the forgot entry stays hidden.
        String answer = Prefs.get("key_question_id", "");
        if (TextUtils.isEmpty(answer)) {
            forgetPassView.setVisibility(View.GONE);
        } else {
            forgetPassView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returning false opts this screen out of the base class's lock check, since it is the lock
     * screen itself.
     */
    @Override
    protected final boolean needsLockCheck() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!resumed) {
            resumed = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        finish();
        Intent intent = new Intent();
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        try {
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.forget_pass_rt == v.getId()) {
            // The dialog is created on the first tap and reused on later taps.
            if (forgetPassDialog == null) {
                forgetPassDialog = new ForgetPasswordDialog(this);
            }
            //弹出对话框
            forgetPassDialog.showQuestionDialog();
        }
    }


    public final void showPassError(int err) {
        contentView.setText(R.string.lock_input_pass_error_tip);
    }
}
