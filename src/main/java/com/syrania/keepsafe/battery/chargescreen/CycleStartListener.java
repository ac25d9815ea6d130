/*
 * Starts the second bubble on every cycle after the first. When the first bubble's animator
 * starts, it builds the second bubble's animator with the same index, attaches
 * SecondStageStartListener to it and posts its start 700 ms later.
 */
package com.syrania.keepsafe.battery.chargescreen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.syrania.keepsafe.AppHandler;
import com.syrania.keepsafe.util.DensityUtils;

import java.lang.reflect.Method;

final class CycleStartListener extends AnimatorListenerAdapter {
    final ChargingBubbleAnimator owner;
    final int index;

    CycleStartListener(ChargingBubbleAnimator owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        /**
         * 初始化路径动画
         */
        float bubble2Start_X = DensityUtils.dpToPx(owner.context,5);
        // Bubble 2 runs from (5, 52) dp through control points (55, 17) and (152, 91) to (185, 48)
        // dp, the same track FirstStartListener uses.
        float bubble2Start_Y = DensityUtils.dpToPx(owner.context,52);
        float bubble2_C1 = DensityUtils.dpToPx(owner.context,55);
        float bubble2_C2 = DensityUtils.dpToPx(owner.context,17);
        float bubble2_C3 = DensityUtils.dpToPx(owner.context,152);
        float bubble2_C4 = DensityUtils.dpToPx(owner.context,91);
        float bubble2_X = DensityUtils.dpToPx(owner.context,185);
        float bubble2_Y = DensityUtils.dpToPx(owner.context,48);
        Method setCoordinateMethod = owner.bubble2.getSetCoordinateMethod(index);
        Method setAlphaMethodBubble2 = owner.bubble2.getSetAlphaMethod(index);
        // The animator is stored on the owner because StartSecondAnimatorTask reads it from there
        // and stop() ends it. Its end scale is 0.3.
        owner.secondAnimator = owner.buildAnimator(owner.bubble2, owner.bubble2.getScaleProperty(index), owner.bubble2.getAlphaProperty(index),
                setCoordinateMethod, setAlphaMethodBubble2,
                bubble2Start_X, bubble2Start_Y, bubble2_C1, bubble2_C2, bubble2_C3, bubble2_C4,
                bubble2_X, bubble2_Y, 0, .3f);
        owner.secondAnimator.addListener(new SecondStageStartListener(owner, index));
        // The task runs on AppHandler's handler and returns if stop() has set cancelled in the
        // meantime.
        AppHandler.getHandler().postDelayed(new StartSecondAnimatorTask(owner),
                700);

    }
}
