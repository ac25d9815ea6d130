/*
 * Builds an alert dialog with a question field and an answer field and shows it as soon as it is
 * constructed. showQuestionDialog fills the question from the stored question preference, clears
 * the answer and shows the dialog again if it is hidden. The confirm and cancel listeners read
 * answerEdit and dismiss dialog through these package-private fields.
 */
package com.syrania.keepsafe.lock;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.syrania.keepsafe.R;
import com.syrania.keepsafe.mgr.Prefs;

import java.util.Arrays;
import java.util.List;

public final class ForgetPasswordDialog {

    AlertDialog dialog;
    private Context context;
    private final EditText questionEdit;
    final EditText answerEdit;

    public ForgetPasswordDialog(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.dlg_two_input_layout, null);

        String positiveText = context.getResources().getString(R.string.dlg_lock_frgt_pass_positive);
        String negativeText = context.getResources().getString(R.string.dlg_lock_frgt_pass_negative);
        String titleText = context.getResources().getString(R.string.lock_forget_pass);
        questionEdit = contentView.findViewById(R.id.select_edt_et);
        answerEdit = contentView.findViewById(R.id.edt_answer_et);
        ForgetPasswordConfirmListener confirmListener = new ForgetPasswordConfirmListener(this, context);
        ForgetPasswordCancelListener cancelListener = new ForgetPasswordCancelListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(contentView);
        builder.setTitle(titleText);
        builder.setPositiveButton(positiveText, confirmListener);
        builder.setNegativeButton(negativeText, cancelListener);
        // builder.show() both creates and displays the dialog, so constructing this object already
        // puts it on screen.
        dialog = builder.show();
    }

    public final void showQuestionDialog() {
        // With no stored question, nothing is filled and the dialog is not re-shown.
        String question = Prefs.get("key_question_id", "");
        if (!TextUtils.isEmpty(question)) {
            String[] array = question.split(":");
            if (dialog != null) {
                List<String> questions = Arrays.asList(context.getResources().getStringArray(R.array.pass_protect_list));
                // Field 0 of the stored value is the question index: for "3:x" the array entry at
                // 3 is shown, while 6 takes the separately saved custom text.
                int index = Integer.parseInt(array[0]);
                // Index 6 is the question the user typed.
                questionEdit.setText(index == 6 ? Prefs.get("key_question_text", "") : questions.get(index));
            }
            answerEdit.setText("");
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }
}
