/*
 * Builds support-library alert dialogs with a title, message, buttons and an optional key listener
 * or custom view. Each one is returned already shown, because every path ends in builder.show().
 * createDialog is a shorthand that forwards to createDialogWithKeyListener with no key listener
 * and cancelable set, so both share one builder setup.
 */
package com.syrania.keepsafe.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

/**
 * Wrapper class for AlertDialog.
 *
 */
public final class DialogUtils {

    public static AlertDialog createDialog(Context context, CharSequence title, CharSequence message, CharSequence okBtn, CharSequence cancelBtn,
            DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        return createDialogWithKeyListener(context, title, message, okBtn, cancelBtn, okListener, cancelListener, null, true); // cancelable by default
    }

    /**
     * Create dialog with a key listener.
     */
    public static AlertDialog createDialogWithKeyListener(Context context, CharSequence title, CharSequence msg, CharSequence okButton, CharSequence cancelButton,
            DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener, DialogInterface.OnKeyListener keyListener, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Passing false for cancelable stops back presses from closing the dialog, so a button or
        // the key listener must end it.
        builder.setTitle(title).setMessage(msg)
                .setPositiveButton(okButton, okListener)
                .setNegativeButton(cancelButton, cancelListener)
                .setOnKeyListener(keyListener)
                .setCancelable(cancelable);

        return builder.show();
    }

    public static AlertDialog createCancelableDialog(Context context, CharSequence title, CharSequence msg, CharSequence okButton,
            DialogInterface.OnClickListener okListener,
            DialogInterface.OnKeyListener keyListener, boolean cancelable) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg);
        builder.setTitle(title);
        // Only a positive button is added, so when cancelable is false the OK button or the key
        // listener is the only way to close it.
        builder.setPositiveButton(okButton, okListener)
                .setOnKeyListener(keyListener)
                .setCancelable(cancelable);

        return builder.show();
    }

    /**
     * Create view dialog.
     */
    public static AlertDialog createViewDialog(Context context, View customView,
            CharSequence title, CharSequence message,
            CharSequence okButtonText, DialogInterface.OnClickListener okListener,
            String cancelButtonText, DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(customView);
        // The message is skipped when null or empty, so no empty text row is added next to the
        // custom view.
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        builder.setTitle(title);
        builder.setPositiveButton(okButtonText, okListener);
        builder.setNegativeButton(cancelButtonText, cancelListener);
        return builder.show();
    }
}
