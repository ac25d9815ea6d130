/*
 * Enables the fragment's save button only while the watched text is non-empty, updating it on
 * every change; the before and after callbacks do nothing.
 */
package com.syrania.keepsafe.lock;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class PasswordTextWatcher implements TextWatcher {
    final PasswordProtectFragment fragment;

    PasswordTextWatcher(PasswordProtectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // A lone space counts as non-empty, since TextUtils.isEmpty checks only for null or zero
        // length.
        if (TextUtils.isEmpty(charSequence)) {
            fragment.saveButton.setEnabled(false);
        } else {
            fragment.saveButton.setEnabled(true);
        }
    }

    @Override
    public final void afterTextChanged(Editable editable) {

    }
}
