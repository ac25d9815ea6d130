/*
 * When the second bubble's animator starts, builds the third bubble's animator for the same index,
 * attaches ThirdStageStartListener and posts its start 700 ms later.
 */
package com.syrania.keepsafe.battery.chargescreen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.syrania.keepsafe.AppHandler;
import com.syrania.keepsafe.util.DensityUtils;

import java.lang.reflect.Method;

final class SecondStageStartListener extends AnimatorListenerAdapter {
    final ChargingBubbleAnimator owner;
    final int index;

    SecondStageStartListener(ChargingBubbleAnimator owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // Bubble 3 runs from (4, 46) dp through control points (150, 81) and (150, 79) to (185,
        // 48) dp.
        float bubble3Start_X = DensityUtils.dpToPx(owner.context,4);
        float bubble3Start_Y = DensityUtils.dpToPx(owner.context,46);
        float bubble3_C1 = DensityUtils.dpToPx(owner.context,150);
        float bubble3_C2 = DensityUtils.dpToPx(owner.context,81);
        float bubble3_C3 = DensityUtils.dpToPx(owner.context,150);
        float bubble3_C4 = DensityUtils.dpToPx(owner.context,79);
        float bubble3_X = DensityUtils.dpToPx(owner.context,185);
        float bubble3_Y = DensityUtils.dpToPx(owner.context,48);
        Method setCoordinateMethod = owner.bubble3.getSetCoordinateMethod(index);
        Method setAlphaMethodBubble3 = owner.bubble3.getSetAlphaMethod(index);
        // Its end scale of 0.5 sits between bubble 2's 0.3 and bubble 4's 0.8.
        owner.thirdAnimator = owner.buildAnimator(owner.bubble3, owner.bubble3.getScaleProperty(index), owner.bubble3.getAlphaProperty(index),
                setCoordinateMethod, setAlphaMethodBubble3,
                bubble3Start_X, bubble3Start_Y, bubble3_C1, bubble3_C2, bubble3_C3, bubble3_C4,
                bubble3_X, bubble3_Y, 0, .5f);
        // The index is passed on so that the fourth bubble uses it too.
        owner.thirdAnimator.addListener(new ThirdStageStartListener(owner, index));
        // StartThirdAnimatorTask starts it through the owner's thirdAnimator field, so stop() can
        // reach it both before and after it starts.
        AppHandler.getHandler().postDelayed(new StartThirdAnimatorTask(owner),
                700);
    }
}
