/*
 * Draws a fixed 270-degree arc in onDraw and leaves the turning to a view animation. startLoading
 * builds one RotateAnimation on first use and reuses it on later calls. stopLoading clears it,
 * which returns the ring to its unrotated pose.
 */
package com.zennevio.space.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * Spinner shown while waiting for the base station: an open ring that turns once a second between
 * startLoading() and stopLoading().
 */
public class RotationLoadingView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private RotateAnimation rotation;

    public RotationLoadingView(Context context) {
        this(context, null);
    }

    public RotationLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotationLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring fits the smaller padded side. A 100 by 60 content area gives a 60 px ring with
        // a 6 px stroke.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float stroke = size / 10f;
        paint.setStrokeWidth(stroke);
        // Centres the square in the padded area and insets it by half the stroke. A stroke is
        // drawn centred on the oval and would otherwise be cut off at the edges.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f + stroke / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f + stroke / 2f;
        oval.set(left, top, left + size - stroke, top + size - stroke);
        // Starts at 3 o'clock and sweeps 270 degrees clockwise, leaving a quarter of the ring
        // open.
        canvas.drawArc(oval, 0, 270, false, paint);
    }

    public void startLoading() {
        if (rotation == null) {
            // Pivots at half the width and height so the ring spins in place.
            rotation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotation.setDuration(1000);
            rotation.setRepeatCount(Animation.INFINITE);
            rotation.setInterpolator(new LinearInterpolator());
        }
        startAnimation(rotation);
    }

    public void stopLoading() {
        clearAnimation();
    }
}
