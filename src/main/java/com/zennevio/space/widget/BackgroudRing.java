/*
 * Draws a single stroked circle in the background color, sized so the whole stroke fits inside the
 * smaller of the view's width and height.
 */
package com.zennevio.space.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zennevio.space.util.UiUtils;

public class BackgroudRing extends View {

    private int maxProgress = 100;
    private int progress = 30;

    private Paint paint = new Paint();
    private RectF arcRect = new RectF();

    private int backgroundColor = Color.parseColor("#333333");

    private float circleWidth = UiUtils.dpToPx(6.0F);

    public BackgroudRing(Context context) {
        super(context);
    }

    public BackgroudRing(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The float cast comes before the division, so 30 of 100 gives 0.3 rather than integer 0.
     */
    private float getRateOfProgress(){
        return (float) progress / maxProgress;
    }

    @Override
    synchronized protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int centerX = getWidth() / 2;
        final int centerY = getHeight() / 2;
        final int radiusMin = centerX < centerY ? centerX : centerY;
        final float halfCicleWidth = this.circleWidth / 2;
        // Insetting by half the stroke keeps its outer edge on the view bounds: a 100x80 view with
        // a 12px stroke has centers 50 and 40, radiusMin 40 and radius 34, so the stroke spans 28
        // to 40 from the center.
        final float radius = radiusMin - halfCicleWidth;
        paint.setColor(this.backgroundColor);
        paint.setDither(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(this.circleWidth);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(centerX, centerY, radius, this.paint);
        canvas.save();
    }

    /**
     * Only stores the width, so the ring changes on the next redraw; the color setter below
     * invalidates at once.
     */
    public void setCircleWidth(float circleWidth){
        this.circleWidth = circleWidth;
    }

    public void setProgressBackgroundColor(int color){
        this.backgroundColor = color;
        invalidate();
    }
}
