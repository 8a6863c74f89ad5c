/*
 * Draws a half disc across the shorter side and turns it once every 600 ms, using degrees from a
 * 0–360 loop as the arc's start angle.
 */
package com.zennevio.space.widget.indicator;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * A half disc that turns about the centre.
 */
public class SemiCircleIndicator extends IndicatorBase {

    private float degrees;

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float half = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // With useCenter true the 180-degree arc closes through the centre, so a filling paint
        // draws a solid half disc; at degrees 0 it covers the lower half, as Android angles run
        // clockwise from the right.
        canvas.drawArc(new RectF(cx - half, cy - half, cx + half, cy + half), degrees, 180, true, paint);
    }

    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<>();
        animators.add(loop(600, 0, v -> degrees = v, 0f, 360f));
        return animators;
    }
}
