/*
 * Listens on one bubble's scale animator: as scaling starts it sets the bubble's alpha to 0.5
 * through the reflective setter it was given, and as scaling ends it ends the matching path
 * animator.
 */
package com.syrania.keepsafe.battery.chargescreen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import com.syrania.keepsafe.battery.view.ChargingBubbleView;

import java.lang.reflect.Method;

final class BubbleAnimationEndListener extends AnimatorListenerAdapter {
    final ChargingBubbleAnimator owner;
    final Method alphaMethod;
    final ChargingBubbleView bubble;
    final ValueAnimator pathAnimator;

    BubbleAnimationEndListener(ChargingBubbleAnimator owner, Method method, ChargingBubbleView view, ValueAnimator animator) {
        this.owner = owner;
        this.alphaMethod = method;
        this.bubble = view;
        this.pathAnimator = animator;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);

        try {
            // The value is the same 0.5 that the delayed fade animator later starts from. A
            // reflection failure is only printed.
            this.alphaMethod.invoke(this.bubble, .5f);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // end() jumps the path animator to fraction 1, which PathUpdateListener ignores, so the
        // bubble stays at its last drawn position.
        pathAnimator.end();
    }
}
