/*
 * Drives four charging-screen bubble views through a looping chain of animations. start() builds
 * and starts the first bubble's animator. Each stage's start listener then builds the next
 * bubble's animator and posts a task that starts it 700 ms later. The fourth stage loops back to
 * the first bubble with the next of eight index values. The animator fields and the cancelled flag
 * are shared with those listener and task classes, and stop() sets cancelled, then ends and
 * cancels whatever animators the fields hold.
 */
package com.syrania.keepsafe.battery.chargescreen;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Path;
import android.view.View;

import com.syrania.keepsafe.R;
import com.syrania.keepsafe.SafeApp;
import com.syrania.keepsafe.util.DensityUtils;
import com.syrania.keepsafe.battery.view.ChargingBubbleView;

import java.lang.reflect.Method;

/**
 * 充电动画气泡控制类。
 *
 */
public final class ChargingBubbleAnimator {

    /**
     * 管理四个气泡
     */
    private ChargingBubbleView bubble1;
    /**
     * These are package-visible, unlike bubble1, because the stage listeners read bubble2 to
     * bubble4 directly.
     */
    ChargingBubbleView bubble2;
    ChargingBubbleView bubble3;
    ChargingBubbleView bubble4;

    Context context;

    /**
     * 标识是否在次运行状态
     */
    private boolean started;

    /**
     * 停止后阻止延迟任务再次启动动画
     */
    boolean cancelled;

    /**
     * Each field holds the animator last built for its bubble, and the listeners overwrite them on
     * every cycle.
     */
    Animator firstAnimator;
    Animator secondAnimator;
    Animator thirdAnimator;
    Animator fourthAnimator;

    public ChargingBubbleAnimator(View view) {
        this.bubble1 = view.findViewById(R.id.csp_bubble_view_1);
        this.bubble2 = view.findViewById(R.id.csp_bubble_view_2);
        this.bubble3 = view.findViewById(R.id.csp_bubble_view_3);
        this.bubble4 = view.findViewById(R.id.csp_bubble_view_4);

        this.context = SafeApp.getInstance();
    }

    public final void setBatteryLevel(int batteryLevel) {
        bubble1.setBatteryLevel(batteryLevel);
        bubble2.setBatteryLevel(batteryLevel);
        bubble3.setBatteryLevel(batteryLevel);
        bubble4.setBatteryLevel(batteryLevel);
    }

    /**
     *    启动动画
     */
    public final void start() {
        if (started) {
            return;
        }

        // Index 0 picks each bubble view's first set of property names and setter methods.
        // CycleRestartListener advances the index later.
        firstAnimator = createBubbleAnimator(0);
        firstAnimator.addListener(new FirstStartListener(this));
        firstAnimator.start();
        // The flag is cleared on each start, so a previous stop() does not block this run's 700 ms
        // delayed start tasks.
        cancelled = false;
        started = true;
    }

    /**
     * 构造气泡动画
     */
    final Animator createBubbleAnimator(int count) {
        /**
         * 初始化路径动画
         */
        float bubble1Start_X = DensityUtils.dpToPx(context,3);
        // Bubble 1 runs from (3, 50) dp through control points (22, 47) and (133, 2) to (185, 48)
        // dp. C1 to C4 are the two control points' x and y, in that order.
        float bubble1Start_Y = DensityUtils.dpToPx(context,50);
        float bubble1_C1 = DensityUtils.dpToPx(context,22);
        float bubble1_C2 = DensityUtils.dpToPx(context,47);
        float bubble1_C3 = DensityUtils.dpToPx(context,133);
        float bubble1_C4 = DensityUtils.dpToPx(context,2);
        float bubble1_X = DensityUtils.dpToPx(context,185);
        float bubble1_Y = DensityUtils.dpToPx(context,48);
        Method setCoordinateMethod = bubble1.getSetCoordinateMethod(count);
        Method setAlphaMethodBubble1 = bubble1.getSetAlphaMethod(count);
        return buildAnimator(bubble1, bubble1.getScaleProperty(count), bubble1.getAlphaProperty(count), setCoordinateMethod, setAlphaMethodBubble1,
                bubble1Start_X, bubble1Start_Y, bubble1_C1, bubble1_C2, bubble1_C3, bubble1_C4, bubble1_X, bubble1_Y,
                0, 1f);
    }

    /**
     *  构造气泡做动画的路径轨迹
     *
     * @param bubble   气泡
     * @param scalePN  缩放属性
     * @param alphaPN  透明度属性
     * @param setCoordinateMethod 坐标写入方法
     * @param setAlphaMethod      透明度写入方法
     * @param pX       起点X
     * @param pY       起点Y
     * @param c1X      控制点1 X
     * @param c1Y      控制点1 Y
     * @param c2X      控制点2 X
     * @param c2Y      控制点2 Y
     * @param x        终点 X
     * @param y        终点 Y
     * @param s        起点缩放（未使用，起点缩放固定为 0）
     * @param e        尾部缩放
     */
    final Animator buildAnimator(ChargingBubbleView bubble, String scalePN, String alphaPN,
                                 Method setCoordinateMethod, Method setAlphaMethod, float pX, float pY, float c1X, float c1Y, float c2X, float c2Y,
                                 float x, float y, float s, float e) {
        Path path = new Path();
        path.moveTo(pX, pY);
        path.cubicTo(c1X, c1Y, c2X, c2Y, x, y);

        // The 0 to 0.1 values are never read. PathUpdateListener uses only the animated fraction
        // over 10600 ms and stops moving the bubble past 0.5, which comes about when the 5300 ms
        // scale animator ends.
        ValueAnimator pathAnimator = ValueAnimator.ofFloat(0f, 0.1f);
        pathAnimator.addUpdateListener(new PathUpdateListener(this, path, setCoordinateMethod, bubble));
        pathAnimator.setDuration(10600);

        // Fades from 0.5 to 0 between 4733 ms and 5309 ms.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(bubble, alphaPN, .5f, 0f);
        alphaAnimator.setDuration(576);
        alphaAnimator.setStartDelay(4733);

        ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(bubble, scalePN, 0f, e);
        scaleAnimator.setDuration(5300);
        // Because this listener ends the path animator when scaling ends, the set finishes near
        // 5309 ms rather than at 10600 ms.
        scaleAnimator.addListener(new BubbleAnimationEndListener(this, setAlphaMethod, bubble, pathAnimator));

        AnimatorSet bubbleSet = new AnimatorSet();
        bubbleSet.playTogether(pathAnimator, scaleAnimator, alphaAnimator);
        return bubbleSet;
    }
    /**
     * 关闭气泡动画
     */
    public final void stop() {
        // The flag is set before anything else, so start tasks already posted, or posted by
        // listeners while the animators are ended below, return without starting anything.
        this.cancelled = true;
        if (this.started) {
            this.started = false;

            cancelAnimator(firstAnimator);
            cancelAnimator(secondAnimator);
            cancelAnimator(thirdAnimator);
            cancelAnimator(fourthAnimator);
        }
    }

    /**
     * A null field is an animator not built yet. end() and cancel() each sit in their own try, so
     * a failure in end() still lets cancel() run.
     */
    private static void cancelAnimator(Animator animation) {
        if (animation != null) {
            try {
                animation.end();
            } catch (Throwable ignored) {
            }
            try {
                animation.cancel();
            } catch (Throwable ignored) {
            }
        }
    }

}
