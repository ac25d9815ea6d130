/*
 * Moves a bubble along its path on each frame of the path animator. It finds the point for the
 * current fraction and writes it through a reflectively called coordinate setter.
 */
package com.syrania.keepsafe.battery.chargescreen;

import android.animation.ValueAnimator;
import android.graphics.Path;
import android.graphics.PathMeasure;

import com.syrania.keepsafe.battery.view.ChargingBubbleView;

import java.lang.reflect.Method;

final class PathUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ChargingBubbleAnimator owner;
    final Path path;
    final Method coordinateMethod;
    final ChargingBubbleView bubble;
    /**
     * Two-element buffer for x and y, reused and filled by getPosTan on every frame.
     */
    float[] position;

    PathUpdateListener(ChargingBubbleAnimator owner, Path path, Method method, ChargingBubbleView view) {
        this.owner = owner;
        this.path = path;
        this.coordinateMethod = method;
        this.bubble = view;
        this.position = new float[2];
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();
        // Past fraction 0.5 the bubble stays where it is, which also covers the jump to 1 when
        // end() is called.
        if (fraction > 0.5) return;

        // forceClosed true makes the length include the closing line back to the start, so
        // fraction 0.5 lands halfway along that closed loop.
        PathMeasure measure = new PathMeasure(this.path, true);
        measure.getPosTan(fraction * measure.getLength(), this.position, null);
        try {
            this.coordinateMethod.invoke(this.bubble, this.position[0], this.position[1]);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
