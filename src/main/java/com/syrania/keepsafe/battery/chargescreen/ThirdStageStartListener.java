/*
 * When the third bubble's animator starts, builds the fourth bubble's animator for the same index
 * and posts its start 700 ms later. It attaches CycleRestartListener, which sends the chain back
 * to the first bubble.
 */
package com.syrania.keepsafe.battery.chargescreen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.syrania.keepsafe.AppHandler;
import com.syrania.keepsafe.util.DensityUtils;

import java.lang.reflect.Method;

final class ThirdStageStartListener extends AnimatorListenerAdapter {
    final ChargingBubbleAnimator owner;
    final int index;

    ThirdStageStartListener(ChargingBubbleAnimator owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        /**
         * 初始化路径动画
         */
        float bubble4Start_X = DensityUtils.dpToPx(owner.context,5);
        // Bubble 4 runs from (5, 52) dp through control points (107, 7) and (160, 11) to (185, 68)
        // dp, so it ends lower than the other three, which end at y 48.
        float bubble4Start_Y = DensityUtils.dpToPx(owner.context,52);
        float bubble4_C1 = DensityUtils.dpToPx(owner.context,107);
        float bubble4_C2 = DensityUtils.dpToPx(owner.context,7);
        float bubble4_C3 = DensityUtils.dpToPx(owner.context,160);
        float bubble4_C4 = DensityUtils.dpToPx(owner.context,11);
        float bubble4_X = DensityUtils.dpToPx(owner.context,185);
        float bubble4_Y = DensityUtils.dpToPx(owner.context,68);
        Method setCoordinateMethod = owner.bubble4.getSetCoordinateMethod(index);
        Method setAlphaMethodBubble4 = owner.bubble4.getSetAlphaMethod(index);
        // Its end scale of 0.8 is the largest after bubble 1's 1.
        owner.fourthAnimator = owner.buildAnimator(owner.bubble4, owner.bubble4.getScaleProperty(index), owner.bubble4.getAlphaProperty(index),
                setCoordinateMethod, setAlphaMethodBubble4,
                bubble4Start_X, bubble4Start_Y, bubble4_C1, bubble4_C2,bubble4_C3, bubble4_C4,
                bubble4_X, bubble4_Y, 0, .8f);
        // Four 700 ms hops make the cycle period: bubble 1 restarts about 2800 ms after its last
        // start, well before its set of roughly 5309 ms ends.
        owner.fourthAnimator.addListener(new CycleRestartListener(owner, index));
        AppHandler.getHandler().postDelayed(new StartFourthAnimatorTask(owner),
                700);
    }
}
