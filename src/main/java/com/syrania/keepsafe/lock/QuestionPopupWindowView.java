/*
 * Shows seven security-question rows labelled from the pass_protect_list array, hiding the row of
 * the current choice so only the others are offered. After inflation it reads the saved question
 * index, inflates its rows and labels them; each draw then hides the row at the current index and
 * shows the rest. A click stores that row's index and notifies the registered listener, after
 * which selectQuestion and selectQuestionId report the choice.
 */
package com.syrania.keepsafe.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrania.keepsafe.R;
import com.syrania.keepsafe.mgr.Prefs;

import java.util.Arrays;
import java.util.List;

public class QuestionPopupWindowView extends LinearLayout implements View.OnClickListener {
    private List<String> mQuestStrList;
    private TextView mText0;
    private TextView mText1;
    private TextView mText2;
    private TextView mText3;
    private TextView mText4;
    private TextView mText5;
    private TextView mText6;
    /**
     * Index of the chosen question, expected in 0 to 6; it starts at 0 and is replaced by the
     * stored index in onFinishInflate and by clicks. A value outside that range leaves every row's
     * visibility unchanged.
     */
    private int mCurrntQuestId = 0;
    private OnSelectItemClickListener mPopuWindowLister;
    private Context mContext;

    public QuestionPopupWindowView(Context context) {
        this(context, null);
    }

    public QuestionPopupWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        // The stored value's field 0 is parsed as the index, so "4:x" gives 4; an empty value
        // keeps 0, making question 0 the hidden row.
        String question = Prefs.get("key_question_id", "");
        if (!TextUtils.isEmpty(question)) {
            String[] array = question.split(":");
            mCurrntQuestId = Integer.parseInt(array[0]);
        }
        // Inflating with this view as root attaches the rows as its children, so onInitUI's
        // findViewById calls find them; the list is loaded before onInitUI because it labels rows
        // from it.
        LayoutInflater.from(mContext).inflate(R.layout.pm_quest_select_text_view, this);
        mQuestStrList = Arrays.asList(getResources().getStringArray(R.array.pass_protect_list));
        onInitUI();
    }

    /**
     * Visibility is recomputed on every draw, so a changed mCurrntQuestId shows up on the next
     * redraw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        popuItemInit();
    }

    /**
     * Needs at least seven entries in pass_protect_list; row i gets entry i as its text and this
     * view as its click handler.
     */
    private void onInitUI() {
        // 赋值

        mText0 = findViewById(R.id.quest_tv_0);
        mText0.setText(mQuestStrList.get(0));
        mText0.setOnClickListener(this);

        mText1 = findViewById(R.id.quest_tv_1);
        mText1.setText(mQuestStrList.get(1));
        mText1.setOnClickListener(this);

        mText2 = findViewById(R.id.quest_tv_2);
        mText2.setText(mQuestStrList.get(2));
        mText2.setOnClickListener(this);

        mText3 = findViewById(R.id.quest_tv_3);
        mText3.setText(mQuestStrList.get(3));
        mText3.setOnClickListener(this);

        mText4 = findViewById(R.id.quest_tv_4);
        mText4.setText(mQuestStrList.get(4));
        mText4.setOnClickListener(this);

        mText5 = findViewById(R.id.quest_tv_5);
        mText5.setText(mQuestStrList.get(5));
        mText5.setOnClickListener(this);

        mText6 = findViewById(R.id.quest_tv_6);
        mText6.setText(mQuestStrList.get(6));
        mText6.setOnClickListener(this);
    }

    /**
     * 初始化 TextView
     */
    private void popuItemInit() {
        // One row is hidden per case, the one matching the index: 3 hides quest_tv_3 and shows
        // rows 0 to 2 and 4 to 6.
        switch (mCurrntQuestId) {
            case 0:
                mText0.setVisibility(GONE);
                mText1.setVisibility(VISIBLE);
                mText2.setVisibility(VISIBLE);
                mText3.setVisibility(VISIBLE);
                mText4.setVisibility(VISIBLE);
                mText5.setVisibility(VISIBLE);
                mText6.setVisibility(VISIBLE);
                break;
            case 1:
                mText0.setVisibility(VISIBLE);
                mText1.setVisibility(GONE);
                mText2.setVisibility(VISIBLE);
                mText3.setVisibility(VISIBLE);
                mText4.setVisibility(VISIBLE);
                mText5.setVisibility(VISIBLE);
                mText6.setVisibility(VISIBLE);
                break;
            case 2:
                mText0.setVisibility(VISIBLE);
                mText1.setVisibility(VISIBLE);
                mText2.setVisibility(GONE);
                mText3.setVisibility(VISIBLE);
                mText4.setVisibility(VISIBLE);
                mText5.setVisibility(VISIBLE);
                mText6.setVisibility(VISIBLE);
                break;
            case 3:
                mText0.setVisibility(VISIBLE);
                mText1.setVisibility(VISIBLE);
                mText2.setVisibility(VISIBLE);
                mText3.setVisibility(GONE);
                mText4.setVisibility(VISIBLE);
                mText5.setVisibility(VISIBLE);
                mText6.setVisibility(VISIBLE);
                break;
            case 4:
                mText0.setVisibility(VISIBLE);
                mText1.setVisibility(VISIBLE);
                mText2.setVisibility(VISIBLE);
                mText3.setVisibility(VISIBLE);
                mText4.setVisibility(GONE);
                mText5.setVisibility(VISIBLE);
                mText6.setVisibility(VISIBLE);
                break;
            case 5:
                mText0.setVisibility(VISIBLE);
                mText1.setVisibility(VISIBLE);
                mText2.setVisibility(VISIBLE);
                mText3.setVisibility(VISIBLE);
                mText4.setVisibility(VISIBLE);
                mText5.setVisibility(GONE);
                mText6.setVisibility(VISIBLE);
                break;
            case 6:
                mText0.setVisibility(VISIBLE);
                mText1.setVisibility(VISIBLE);
                mText2.setVisibility(VISIBLE);
                mText3.setVisibility(VISIBLE);
                mText4.setVisibility(VISIBLE);
                mText5.setVisibility(VISIBLE);
                mText6.setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Records the picked index from the clicked view's id, then notifies the listener. The
     * listener must be set through setPopuSelectItemClick before any click, or the call below
     * throws NullPointerException.
     */
    @Override
    public void onClick(View v) {
        // The id-to-index mapping follows onInitUI's row order; an id outside the seven rows keeps
        // the previous index but still reaches the listener.
        switch (v.getId()) {
            case R.id.quest_tv_0:
                mCurrntQuestId = 0;
                break;
            case R.id.quest_tv_1:
                mCurrntQuestId = 1;
                break;
            case R.id.quest_tv_2:
                mCurrntQuestId = 2;
                break;
            case R.id.quest_tv_3:
                mCurrntQuestId = 3;
                break;
            case R.id.quest_tv_4:
                mCurrntQuestId = 4;
                break;
            case R.id.quest_tv_5:
                mCurrntQuestId = 5;
                break;
            case R.id.quest_tv_6:
                mCurrntQuestId = 6;
                break;
            default:
                break;
        }
        mPopuWindowLister.onSelectItemClickLister(v);
    }

    /**
     * Returns the array text at the current index, or an empty string if no list has been loaded;
     * for index 6 it is the array's own entry, not the separately saved custom text.
     */
    public String selectQuestion() {
        return mQuestStrList != null ? mQuestStrList.get(mCurrntQuestId) : "";
    }

    public int selectQuestionId() {
        return mCurrntQuestId;
    }

    /**
     * Called with the clicked row after mCurrntQuestId has already been updated, so the receiver
     * can read the new choice.
     */
    public interface OnSelectItemClickListener {
        void onSelectItemClickLister(View v);
    }

    public void setPopuSelectItemClick(OnSelectItemClickListener listener) {
        mPopuWindowLister = listener;
    }
}
