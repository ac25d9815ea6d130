package com.syrania.keepsafe.lock;

import android.view.View;

/**
 * Forwards clicks to the fragment's showQuestionPopup handler, which receives the clicked view.
 */
final class PasswordProtectClickListener implements View.OnClickListener {
    final PasswordProtectFragment fragment;

    PasswordProtectClickListener(PasswordProtectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        PasswordProtectFragment.showQuestionPopup(fragment, v);
    }
}
