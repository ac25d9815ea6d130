/*
 * A full-width, centered modal progress dialog with a message and an optional count line, created
 * and shown in one step through showLoading. The layout is inflated in the constructor, so the
 * message and count setters work both before and after showing. onCreate then installs that layout
 * in the window and sets its size, gravity and offset. The overridden show, dismiss and back
 * handling keep the dialog from appearing over a finishing Activity, from throwing on dismissal
 * and from being closed by the back key.
 */
package com.syrania.keepsafe.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.syrania.keepsafe.R;

public final class LoadingDialog extends Dialog {

    private Context context;
    private LayoutInflater inflater;
    private View contentView;
    private TextView messageView;
    private final TextView countView;

    private int yOffset = 0;

    public static LoadingDialog showLoading(Context context, String message) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setMessage(message);
        dialog.show();
        return dialog;
    }

    private LoadingDialog(Context context) {
        this(context, 0);
    }

    private LoadingDialog(final Context context, final int totalCount) {
        super(context, R.style.LoadingDialog);

        this.context = context;
        inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.loading_dialog_layout, null);
        messageView = contentView.findViewById(R.id.msgTextView);

        countView = contentView.findViewById(R.id.msg_count_tv);

        this.yOffset = 0;
    }

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window window = getWindow();
        window.setContentView(contentView);
        final WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        // yOffset is set to 0 and never changed, so the window keeps its default vertical
        // position.
        params.y += yOffset;
        window.setAttributes(params);
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    public final void show() {
        // A dialog cannot be shown over an Activity that is finishing, so the call returns without
        // showing.
        if (context instanceof Activity) {
            boolean isFinishing = ((Activity) context).isFinishing();
            if (isFinishing) {
                return;
            }
        }
        if (isShowing()) {
            dismiss();
        }
        super.show();
    }

    @Override
    public final void dismiss() {
        try {
            // Any exception from the base dismiss is swallowed, so callers can dismiss without
            // checking the dialog's state first.
            super.dismiss();
        } catch (Exception e) {
            // ignore
        }
    }

    public final LoadingDialog setMessage(final String message) {
        messageView.setText(message);
        return this;
    }

    public final LoadingDialog setCount(final String countString) {
        countView.setText(countString);
        return this;
    }

    public final LoadingDialog setCountVisible(boolean isVisible) {
        if (isVisible) {
            countView.setVisibility(View.VISIBLE);
        } else {
            countView.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Left empty so the back key never closes the dialog; with touch-outside cancel also off, only
     * code can dismiss it.
     */
    @Override
    public final void onBackPressed() {
        // do nothing
    }
}
