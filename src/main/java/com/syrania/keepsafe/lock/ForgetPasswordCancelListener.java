/*
 * Dismisses the forget-password dialog through the AlertDialog held in that object, not through
 * the DialogInterface passed to onClick.
 */
package com.syrania.keepsafe.lock;

import android.content.DialogInterface;

final class ForgetPasswordCancelListener implements DialogInterface.OnClickListener {
    final ForgetPasswordDialog dialog;

    ForgetPasswordCancelListener(ForgetPasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialog.dialog.dismiss();
    }
}
