/*
 * Draws a translucent black disc with a white arc that sweeps clockwise from the top as progress
 * rises toward maxValue. Sizes go through ScreenAdapter.scale, and the disc and arc geometry are
 * fixed from the view width on the first draw.
 */
package com.zennevio.space.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import me.lxw.dtl.scale.ScreenAdapter;

public class ClockView extends View {
    private Paint bgPaint, arcPaint;
    private RectF arcRect;
    private float sweepAngle = 0;
    private int maxValue = 10000;

    private int radius = 0;
    private float backgroundAlpha = 0;

    public ClockView(Context context) {
        this(context, null);
    }

    public ClockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClockView(Context context, AttributeSet atts, int defStyle) {
        super(context, atts, defStyle);
        ScreenAdapter.init(context);
        initPaints();
    }

    private void initPaints() {
        float arcWidth = ScreenAdapter.scale(10);
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        // Only the alpha byte is set, so the color is black: backgroundAlpha 0.5 gives 127 << 24,
        // which is 0x7F000000.
        bgPaint.setColor((int)(backgroundAlpha * 255) << 24);

        arcPaint =new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(arcWidth);
        arcPaint.setColor(Color.WHITE);
    }

    public void setProgress( int progress) {
        // Integer arithmetic truncates before the float assignment: 2500 of 10000 gives 90
        // degrees, but 27 gives 0. A maxValue of 0 makes this throw ArithmeticException.
        sweepAngle = progress * 360 / maxValue;
        postInvalidate();
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // radius 0 marks the geometry as not yet computed, so it is set once, from the width only;
        // later size changes do not move the disc or arc, both centered at (radius, radius).
        if(radius == 0){
            radius = getWidth() / 2;
            int inner = radius - ScreenAdapter.scale(20);
            arcRect = new RectF(radius - inner, radius - inner,
                    radius + inner, radius + inner);
        }

        canvas.drawCircle(radius, radius, radius, bgPaint);
        canvas.drawArc(arcRect, -90, sweepAngle, false, arcPaint);
    }

    public void setBackGroundAlpha(float f){
        backgroundAlpha = f;

        // When called before initPaints the value is still stored, and initPaints builds bgPaint
        // from it.
        if(bgPaint == null){
            return;
        }

        bgPaint.setColor((int)(f * 255) << 24);
        postInvalidate();
    }

    /**
     * Takes effect on the next setProgress; the current sweep angle is not recomputed.
     */
    public void setMax(int max){
        maxValue = max;
    }

}
