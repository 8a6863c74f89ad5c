/*
 * Draws a stroked 270-degree arc whose start angle follows degrees and whose radius is multiplied
 * by scale. Two 750 ms loops drive these fields together: one turns 0→180→360 and the other goes
 * 1→0.6→1, so the ring is smallest at the half turn.
 */
package com.zennevio.space.widget.indicator;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * A ring with a gap that turns while it shrinks and grows.
 */
public class BallClipIndicator extends IndicatorBase {

    private float degrees;
    private float scale = 1f;

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        // Scale is applied after the stroke is taken off and leaves the stroke alone; in a
        // 120-pixel view at scale 0.6 the radius is (60 - 10) * 0.6 = 30 while the stroke stays
        // 10.
        float half = (Math.min(getWidth(), getHeight()) / 2f - stroke) * scale;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        // With the -45 offset the arc ends at 225 degrees, so at degrees 0 the 90-degree gap spans
        // 225 to 315, the top of the circle in Android's clockwise-from-the-right angles.
        canvas.drawArc(new RectF(cx - half, cy - half, cx + half, cy + half), degrees - 45, 270, false, paint);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<>();
        animators.add(loop(750, 0, v -> degrees = v, 0f, 180f, 360f));
        animators.add(loop(750, 0, v -> scale = v, 1f, 0.6f, 1f));
        return animators;
    }
}
