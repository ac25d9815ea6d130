/*
 * Attached only by start(). When that first animator begins, it builds the second bubble's
 * animator with index 0, attaches SecondStageStartListener and posts its start 700 ms later.
 */
package com.syrania.keepsafe.battery.chargescreen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.syrania.keepsafe.AppHandler;
import com.syrania.keepsafe.util.DensityUtils;

import java.lang.reflect.Method;

final class FirstStartListener extends AnimatorListenerAdapter {
    final ChargingBubbleAnimator owner;

    FirstStartListener(ChargingBubbleAnimator owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        /**
         * 初始化路径动画
         */
        float bubble2Start_X = DensityUtils.dpToPx(owner.context,5);
        // This is the same bubble 2 track as CycleStartListener: from (5, 52) dp through (55, 17)
        // and (152, 91) to (185, 48) dp.
        float bubble2Start_Y = DensityUtils.dpToPx(owner.context,52);
        float bubble2_C1 = DensityUtils.dpToPx(owner.context,55);
        float bubble2_C2 = DensityUtils.dpToPx(owner.context,17);
        float bubble2_C3 = DensityUtils.dpToPx(owner.context,152);
        float bubble2_C4 = DensityUtils.dpToPx(owner.context,91);
        float bubble2_X = DensityUtils.dpToPx(owner.context,185);
        float bubble2_Y = DensityUtils.dpToPx(owner.context,48);
        // The index is fixed at 0 here, matching the index start() gave the first bubble.
        Method setCoordinateMethod = owner.bubble2.getSetCoordinateMethod(0);
        Method setAlphaMethodBubble2 = owner.bubble2.getSetAlphaMethod(0);
        owner.secondAnimator = owner.buildAnimator(owner.bubble2, owner.bubble2.getScaleProperty(0), owner.bubble2.getAlphaProperty(0),
                setCoordinateMethod, setAlphaMethodBubble2,
                bubble2Start_X, bubble2Start_Y, bubble2_C1, bubble2_C2, bubble2_C3, bubble2_C4,
                bubble2_X, bubble2_Y, 0, .3f);
        // Passing 0 keeps the third and fourth bubbles on index 0 until CycleRestartListener
        // advances it.
        owner.secondAnimator.addListener(new SecondStageStartListener(owner, 0));
        AppHandler.getHandler().postDelayed(new StartSecondAnimatorTask(owner),
                700);
    }
}
