package com.syrania.keepsafe.lock;

import android.view.View;

/**
 * Forwards to the same showQuestionPopup handler as PasswordProtectClickListener. The view argument
 * tells the two apart.
 */
final class PasswordProtectClickListener2 implements View.OnClickListener {
    final PasswordProtectFragment fragment;

    PasswordProtectClickListener2(PasswordProtectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        PasswordProtectFragment.showQuestionPopup(fragment, v);
    }
}
