/*
 * Fires when the fourth bubble's animator starts and closes the loop: it builds the first bubble's
 * next animator with the following index and starts it 700 ms later.
 */
package com.syrania.keepsafe.battery.chargescreen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.syrania.keepsafe.AppHandler;

final class CycleRestartListener extends AnimatorListenerAdapter {
    final ChargingBubbleAnimator owner;
    final int index;

    CycleRestartListener(ChargingBubbleAnimator owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);

        /**
         * 位置复原
         */
        int next = (index + 1);
        // The index wraps after 7, so it cycles from 0 to 7; for example, 7 gives 8, which becomes
        // 0.
        if (next >= 8) {
            next = 0;
        }
        owner.firstAnimator = owner.createBubbleAnimator(next);
        owner.firstAnimator.addListener(new CycleStartListener(owner, next));
        AppHandler.getHandler().postDelayed(new StartFirstAnimatorTask(owner),
                700);
    }
}
