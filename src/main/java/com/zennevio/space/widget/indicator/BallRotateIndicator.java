/*
 * Draws three balls on a horizontal line through the centre, then rotates and scales the whole
 * canvas about the centre. Two 1000 ms loops move degrees 0→180→360 and scale 1→0.6→1 together, so
 * the row is smallest after each half turn.
 */
package com.zennevio.space.widget.indicator;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * Three balls in a row that turn about the middle one while they shrink and grow.
 */
public class BallRotateIndicator extends IndicatorBase {

    private float degrees;
    private float scale = 1f;

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // The radius is a tenth of the shorter side and the outer centres sit three radii out, so
        // the row spans 8 radii, 80% of the side.
        float radius = Math.min(getWidth(), getHeight()) / 10f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // save and restore keep the rotation and the scale from reaching later drawing on the same
        // canvas.
        canvas.save();
        canvas.rotate(degrees, cx, cy);
        canvas.scale(scale, scale, cx, cy);
        canvas.drawCircle(cx - radius * 3, cy, radius, paint);
        canvas.drawCircle(cx, cy, radius, paint);
        canvas.drawCircle(cx + radius * 3, cy, radius, paint);
        canvas.restore();
    }

    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<>();
        animators.add(loop(1000, 0, v -> degrees = v, 0f, 180f, 360f));
        animators.add(loop(1000, 0, v -> scale = v, 1f, 0.6f, 1f));
        return animators;
    }
}
