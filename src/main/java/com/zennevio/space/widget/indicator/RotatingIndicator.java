/*
 * Draws two balls at the top and bottom of the shorter side's span on a canvas rotated about the
 * centre by degrees, which a 1000 ms loop runs from 0 to 360.
 */
package com.zennevio.space.widget.indicator;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * Two balls on opposite sides of the centre, circling it.
 */
public class RotatingIndicator extends IndicatorBase {

    private float degrees;

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float radius = Math.min(getWidth(), getHeight()) / 8f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.save();
        canvas.rotate(degrees, cx, cy);
        // Each ball is set in by its own radius, an eighth of the shorter side, so it touches the
        // edge; in a 100-pixel view the centres sit 37.5 above and below the middle.
        canvas.drawCircle(cx, cy - Math.min(getWidth(), getHeight()) / 2f + radius, radius, paint);
        canvas.drawCircle(cx, cy + Math.min(getWidth(), getHeight()) / 2f - radius, radius, paint);
        canvas.restore();
    }

    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<>();
        animators.add(loop(1000, 0, v -> degrees = v, 0f, 360f));
        return animators;
    }
}
