/*
 * An EditText that draws a line along its bottom edge on every draw, white unless setBottomLine
 * changes it, with a stroke width set by setLineStrokeWidth.
 */
package com.syrania.keepsafe.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.syrania.keepsafe.R;

public class ProfileEditText extends EditText {

    private int mLineColor = 0;

    private Paint paint;

    public ProfileEditText(Context context) {
        this(context, null);
    }

    public ProfileEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        mLineColor = getResources().getColor(R.color.white);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(mLineColor);
        // The line sits 2 pixels above the bottom and stops 2 pixels short of the right edge; for
        // example, at 300x60 it runs from (0,58) to (298,58).
        canvas.drawLine(0, this.getHeight() - 2, this.getWidth() - 2, this.getHeight() - 2, paint);
    }

    /**
     * @param lineColor 设置底部横线颜色
     */
    public void setBottomLine(int lineColor) {
        // invalidate below forces a redraw so the new colour shows at once.
        mLineColor = lineColor;
        this.invalidate();
    }

    /**
     * @param strokeWidth 设置线的宽度
     */
    public void setLineStrokeWidth(int strokeWidth) {
        paint.setStrokeWidth(strokeWidth);
        this.invalidate();
    }

}
