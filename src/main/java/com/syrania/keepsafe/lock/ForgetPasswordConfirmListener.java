/*
 * Checks the answer typed into the forget-password dialog against the stored one; on a match it
 * sets LockManager's skip flag and opens the pattern-setting screen. A blank answer skips the
 * check, and the dialog is dismissed either way.
 */
package com.syrania.keepsafe.lock;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.syrania.keepsafe.mgr.Prefs;

final class ForgetPasswordConfirmListener implements DialogInterface.OnClickListener {
    final ForgetPasswordDialog dialog;
    final Context context;

    ForgetPasswordConfirmListener(ForgetPasswordDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String input = String.valueOf(this.dialog.answerEdit.getText()).trim();
        if (!TextUtils.isEmpty(input)) {
            String questionId = Prefs.get("key_question_id", "");
            String[] array = questionId.split(":");
            // The stored value is split on colons and field 1 is the expected answer: for
            // "2:blue", a typed " blue " trims to "blue" and matches.
            if (input.equals(array[1])) {
                LockManager.setSkipGestureLock(true);
                PatternSettingActivity.start(context, "forget_pass_ques_id");
            }
        }
        this.dialog.dialog.dismiss();
    }
}
