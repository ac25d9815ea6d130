/*
 * Lets the user set a security question and answer for password recovery, or skip that step. The
 * view tree and the question popup are built once and kept in protectView, so later onCreateView
 * calls return the same view. Taps on the question field go to PasswordProtectClickListener, and
 * showQuestionPopup drops the list below an anchor view. Choosing an item fills the field or, for
 * the custom option, makes it editable. Saving stores questionId:answer in Prefs, plus the custom
 * question text for id 6, and moves on to MainActivity. GestureLockActivity checks that stored
 * value to decide whether to show its forgot-password entry.
 */
package com.syrania.keepsafe.lock;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.syrania.keepsafe.R;
import com.syrania.keepsafe.fragment.BaseFragment;
import com.syrania.keepsafe.home.MainActivity;
import com.syrania.keepsafe.mgr.Prefs;

/**
 * 密码保护界面
 */
public class PasswordProtectFragment extends BaseFragment implements View.OnClickListener, QuestionPopupWindowView.OnSelectItemClickListener {

    //return value
    private View protectView;

    /**
     * Created once in onCreateView; showQuestionPopup configures and shows it, and dismissPopup
     * closes it after any button click or list choice.
     */
    PopupWindow questionPopup;
    //context
    private Context appContext;

    //解析layout
    private LayoutInflater inflater;

    //选择问题
    private ProfileEditText selectQuestionEdt;

    QuestionPopupWindowView questionListView;

    private EditText answerEdt;

    private View skipButton;

    View saveButton;

    private boolean saved;

    // Shows the question list popup below the given anchor view
    static void showQuestionPopup(PasswordProtectFragment fragment, View view) {
        // Every call re-applies size, touch and background settings; a non-null background
        // drawable together with outside touch lets a tap outside close the popup.
        fragment.questionPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        fragment.questionPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        fragment.questionPopup.setOutsideTouchable(true);
        fragment.questionPopup.setTouchable(true);
        fragment.questionPopup.setFocusable(true);
        fragment.questionPopup.setBackgroundDrawable(new BitmapDrawable());
        fragment.questionPopup.setContentView(fragment.questionListView);
        fragment.questionPopup.setAnimationStyle(R.style.PopupListAnimUpDown);
        fragment.questionPopup.showAsDropDown(view, 0, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        appContext = getAppContext();

        // The view is inflated only on the first call and reused later, so the fields, listeners
        // and popup are not rebuilt when the fragment view is recreated.
        if (protectView == null) {
            protectView = LayoutInflater.from(getAppContext()).inflate(R.layout.pm_password_protect_layout, null);
            questionPopup = new PopupWindow(appContext);
            //解析选择问题box
            this.inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            questionListView = (QuestionPopupWindowView) this.inflater.inflate(
                    R.layout.pm_pass_protect_ques_sel_popu, null);
            questionListView.setPopuSelectItemClick(this);

            answerEdt = protectView.findViewById(R.id.edt_answer_et);
            answerEdt.addTextChangedListener(new PasswordTextWatcher(this));

            skipButton = protectView.findViewById(R.id.skp_bt);
            skipButton.setOnClickListener(this);
            saveButton = protectView.findViewById(R.id.save_bt);
            saveButton.setOnClickListener(this);
            // Save starts disabled; no code in this class enables it, and saveButton is
            // package-visible for the listener classes attached here.
            saveButton.setEnabled(false);

            selectQuestionEdt = protectView.findViewById(R.id.select_edt_et);
            // The field starts with the popup's current selection and TYPE_NULL input, so it acts
            // as a tap target until the custom question is chosen.
            selectQuestionEdt.setText(questionListView.selectQuestion());
            selectQuestionEdt.setInputType(InputType.TYPE_NULL);
            //选择问题并弹出
            selectQuestionEdt.setOnClickListener(new PasswordProtectClickListener(this));
        }
        return protectView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.skp_bt:
                //跳过开启主界面
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                }
                break;
            case R.id.save_bt:
                //保存密码保护
                saved = true;
                int questionId = questionListView.selectQuestionId();
                String answer = String.valueOf(answerEdt.getText()).trim();
                // An empty or whitespace-only answer stores nothing and stays on this screen; for
                // example, question 2 with answer " cat " is saved as "2:cat".
                if (!TextUtils.isEmpty(answer)) {
                    Prefs.put("key_question_id", questionId + ":" + answer);
                    // Id 6 is the custom question the user typed into the question field, so that
                    // text is saved under its own key.
                    if (questionId == 6) {
                        // 自己输入的问题
                        Prefs.put("key_question_text", String.valueOf(selectQuestionEdt.getText()).trim());
                    }
                    //跳转到主界面
                    if (getActivity() != null) {
                        getActivity().finish();
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        getActivity().startActivity(intent);
                    }
                }
                break;
            default:
                break;
        }
        // Runs after every branch, including Skip, so an open question popup does not outlive a
        // button click.
        dismissPopup();
    }

    private void dismissPopup() {
        if (questionPopup != null) {
            questionPopup.dismiss();
        }
    }

    @Override
    public void onSelectItemClickLister(View v) {
        dismissPopup();
        int id = v.getId();
        // The custom entry clears the field, makes it a text field with a hint and removes the tap
        // listener, so taps edit the text instead of reopening the list.
        if (id == R.id.quest_tv_6) {
            //自己输入
            selectQuestionEdt.setInputType(InputType.TYPE_CLASS_TEXT);
            selectQuestionEdt.requestFocus();
            selectQuestionEdt.setHint(R.string.input_pass_prot_tip);
            selectQuestionEdt.setText("");
            selectQuestionEdt.setOnClickListener(null);
        } else {
            // Any other entry restores the read-only, tap-to-open behaviour, undoing an earlier
            // switch to custom input.
            selectQuestionEdt.setText(questionListView.selectQuestion());
            selectQuestionEdt.setInputType(InputType.TYPE_NULL);
            //选择问题并弹出
            selectQuestionEdt.setOnClickListener(new PasswordProtectClickListener(this));
        }
    }

}
