/*
 * Draws a step indicator for password setup, with three numbered markers joined by two connector
 * views. Its children come from inflating a layout into this RelativeLayout in onFinishInflate.
 * That method runs only when the view is inflated from XML, so the setStep methods need that
 * first; before it the TextView fields are null. The full flow shows steps one to three, while the
 * OnlyPassword variants hide the third marker and second connector for flows that set only the
 * pattern.
 */
package com.syrania.keepsafe.lock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrania.keepsafe.R;

public class PasswordSettingProcessView extends RelativeLayout {

    private final Context mContext;

    private TextView mOneTv,mTwoTv,mThreeTv,mOneLineTv,mTwoLineTv;

    public PasswordSettingProcessView(Context context) {
        this(context,null);
    }

    public PasswordSettingProcessView(Context context,AttributeSet attrs) {
        super(context, attrs);
        // The context is kept for the inflation done later in onFinishInflate.
        this.mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflating with this view as root attaches the step layout as children, so findViewById
        // in onInitUI can reach them.
        LayoutInflater.from(mContext).inflate(R.layout.pm_passw_set_process_layout,this);
        onInitUI();
    }

    private void onInitUI() {
        mOneTv = findViewById(R.id.one_tv);
        mTwoTv = findViewById(R.id.two_tv);
        mThreeTv = findViewById(R.id.three_tv);
        mOneLineTv = findViewById(R.id.one_line_tv);
        mTwoLineTv = findViewById(R.id.two_line_tv);
        setStepOne();
    }

    /**
     * Later markers lose their numbers; every background uses the same normal image, so progress
     * shows only through the numbers.
     */
    public void setStepOne(){
        mOneTv.setBackgroundResource(R.mipmap.pm_set_step_normal);
        mTwoTv.setBackgroundResource(R.mipmap.pm_set_step_normal);
        mTwoTv.setText("");
        mThreeTv.setBackgroundResource(R.mipmap.pm_set_step_normal);
        mThreeTv.setText("");
    }
    /**
     * Adds the "2" label and blanks the third; the third marker's background is left as it was.
     */
    public void setStepTwo(){
        mOneTv.setBackgroundResource(R.mipmap.pm_set_step_normal);

        mTwoTv.setText("2");
        mTwoTv.setBackgroundResource(R.mipmap.pm_set_step_normal);
        mThreeTv.setText("");
    }
    public void setStepThree(){
        mOneTv.setBackgroundResource(R.mipmap.pm_set_step_normal);

        mTwoTv.setText("2");
        mTwoTv.setBackgroundResource(R.mipmap.pm_set_step_normal);

        mThreeTv.setText("3");
        mThreeTv.setBackgroundResource(R.mipmap.pm_set_step_normal);
    }

    /**
     * No other step method undoes this hiding, so a view switched to the two-step form stays that
     * way.
     */
    public void setStepOneOnlyPassword() {
        mOneTv.setBackgroundResource(R.mipmap.pm_set_step_normal);
        mTwoTv.setText("");
        mThreeTv.setVisibility(View.GONE);
        mTwoLineTv.setVisibility(View.GONE);
    }

    public void setStepTwonlyPassword() {
        mOneTv.setBackgroundResource(R.mipmap.pm_set_step_normal);

        mTwoTv.setText("2");
        mTwoTv.setBackgroundResource(R.mipmap.pm_set_step_normal);
        mThreeTv.setVisibility(View.GONE);
        mTwoLineTv.setVisibility(View.GONE);
    }
}
