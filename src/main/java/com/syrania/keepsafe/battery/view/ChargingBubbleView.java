/*
 * Holds per-bubble position, scale and opacity in four parallel arrays indexed 0 to 7, fed by the
 * numbered public setters, and paints every bubble from them in onDraw. Each setter writes one
 * slot and calls invalidate, so any change triggers a redraw. getSetCoordinateMethod and
 * getSetAlphaMethod look up those setters by name through reflection, and the two property helpers
 * build matching names, letting a caller drive one bubble by index. All slots start at zero, so
 * nothing shows until both a scale and an alpha above zero have been set for a bubble.
 */
package com.syrania.keepsafe.battery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.lang.reflect.Method;

/**
 * Draws up to eight rising bubbles of the charge animation. ChargingBubbleAnimator moves bubble i
 * through setCoordinate{i}, fades it through setBubbleAlpha{i} and grows it through setScale{i}.
 */
public class ChargingBubbleView extends View {
    private static final int BUBBLES = 8;

    /**
     * Centre x of each bubble in view pixels, used as given with no clamping to the view bounds.
     */
    private final float[] xs = new float[BUBBLES];
    private final float[] ys = new float[BUBBLES];
    /**
     * Size factor applied to a quarter of the view's shorter side; zero or less hides the bubble.
     */
    private final float[] scales = new float[BUBBLES];
    /**
     * Opacity as a fraction, turned into a 0 to 255 paint alpha at draw time; zero or less hides
     * the bubble.
     */
    private final float[] alphas = new float[BUBBLES];
    /**
     * One paint shared by all bubbles, so onDraw resets its colour and sets its alpha per bubble
     * before each circle.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Green until setBatteryLevel is first called.
     */
    private int color = Color.GREEN;

    public ChargingBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The bubbles take the colour of the charge stage: red below 21, yellow below 81, else green.
     */
    public void setBatteryLevel(int level) {
        color = level < 21 ? Color.RED : level < 81 ? Color.YELLOW : Color.GREEN;
        invalidate();
    }

    /**
     * Index 8 or above has no setter, so the lookup of "setCoordinate8" fails and method throws
     * IllegalArgumentException.
     */
    public Method getSetCoordinateMethod(int index) {
        return method("setCoordinate" + index, float.class, float.class);
    }

    public Method getSetAlphaMethod(int index) {
        return method("setBubbleAlpha" + index, float.class);
    }

    /**
     * Only builds the name; under the JavaBeans naming rule "scale3" maps to setScale3, so a valid
     * name needs an index from 0 to 7.
     */
    public String getScaleProperty(int index) {
        return "scale" + index;
    }

    public String getAlphaProperty(int index) {
        return "bubbleAlpha" + index;
    }

    /**
     * getMethod only finds public methods, which is why the numbered setters are public; a missing
     * name becomes an unchecked IllegalArgumentException carrying that name.
     */
    private static Method method(String name, Class<?>... parameterTypes) {
        try {
            return ChargingBubbleView.class.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(name, e);
        }
    }

    /**
     * Writes x and y together so a bubble never redraws with a new x and an old y.
     */
    private void move(int index, float x, float y) {
        xs[index] = x;
        ys[index] = y;
        invalidate();
    }

    public void setCoordinate0(float x, float y) {
        move(0, x, y);
    }

    public void setScale0(float scale) {
        scales[0] = scale;
        invalidate();
    }

    public void setBubbleAlpha0(float alpha) {
        alphas[0] = alpha;
        invalidate();
    }

    public void setCoordinate1(float x, float y) {
        move(1, x, y);
    }

    public void setScale1(float scale) {
        scales[1] = scale;
        invalidate();
    }

    public void setBubbleAlpha1(float alpha) {
        alphas[1] = alpha;
        invalidate();
    }

    public void setCoordinate2(float x, float y) {
        move(2, x, y);
    }

    public void setScale2(float scale) {
        scales[2] = scale;
        invalidate();
    }

    public void setBubbleAlpha2(float alpha) {
        alphas[2] = alpha;
        invalidate();
    }

    public void setCoordinate3(float x, float y) {
        move(3, x, y);
    }

    public void setScale3(float scale) {
        scales[3] = scale;
        invalidate();
    }

    public void setBubbleAlpha3(float alpha) {
        alphas[3] = alpha;
        invalidate();
    }

    public void setCoordinate4(float x, float y) {
        move(4, x, y);
    }

    public void setScale4(float scale) {
        scales[4] = scale;
        invalidate();
    }

    public void setBubbleAlpha4(float alpha) {
        alphas[4] = alpha;
        invalidate();
    }

    public void setCoordinate5(float x, float y) {
        move(5, x, y);
    }

    public void setScale5(float scale) {
        scales[5] = scale;
        invalidate();
    }

    public void setBubbleAlpha5(float alpha) {
        alphas[5] = alpha;
        invalidate();
    }

    public void setCoordinate6(float x, float y) {
        move(6, x, y);
    }

    public void setScale6(float scale) {
        scales[6] = scale;
        invalidate();
    }

    public void setBubbleAlpha6(float alpha) {
        alphas[6] = alpha;
        invalidate();
    }

    public void setCoordinate7(float x, float y) {
        move(7, x, y);
    }

    public void setScale7(float scale) {
        scales[7] = scale;
        invalidate();
    }

    public void setBubbleAlpha7(float alpha) {
        alphas[7] = alpha;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A 200 by 400 view gives a base radius of 50, so scale 0.5 draws a 25 pixel circle and
        // alpha 0.5 becomes paint alpha 127.
        float radius = Math.min(getWidth(), getHeight()) / 4f;
        paint.setColor(color);
        for (int i = 0; i < BUBBLES; i++) {
            if (scales[i] > 0 && alphas[i] > 0) {
                paint.setAlpha((int) (alphas[i] * 255));
                canvas.drawCircle(xs[i], ys[i], radius * scales[i], paint);
            }
        }
    }
}
