/*
 * Draws a stroked 270-degree arc centred in the target and turns it: the one loop from
 * createAnimation runs degrees from 0 to 360 every 1000 ms, and draw uses degrees as the arc's
 * start angle.
 */
package com.zennevio.space.widget.indicator;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * A three-quarter ring that turns around the centre.
 */
public class ArcIndicatorB extends IndicatorBase {

    private float degrees;

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // The stroke is a tenth of the shorter side, and the radius is pulled in by a whole stroke
        // so the line stays inside the view; a 100-pixel side gives stroke 10 and radius 40, so
        // the outer edge sits at 45.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        float half = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        canvas.drawArc(new RectF(cx - half, cy - half, cx + half, cy + half), degrees, 270, false, paint);
        // Sets the style back to FILL so the stroke style does not stay on the paint after this
        // draw.
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<>();
        animators.add(loop(1000, 0, v -> degrees = v, 0f, 360f));
        return animators;
    }
}
