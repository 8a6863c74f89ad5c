/*
 * Draws twelve round-capped spokes 30 degrees apart; the spoke at step is the brightest and the
 * ones behind it are fainter. A 1000 ms loop runs step from 0 to 12, so the bright spoke moves one
 * place about every 83 ms.
 */
package com.zennevio.space.widget.indicator;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * Twelve spokes round the centre; the bright spoke steps round the circle.
 */
public class SpinnerIndicator extends IndicatorBase {

    private float step;

    @Override
    public void draw(Canvas canvas, Paint paint) {
        int alpha = paint.getAlpha();
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStrokeWidth(size / 12f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The cast cuts off the fraction before % 12, so lead jumps from spoke to spoke, and a
        // step of exactly 12 wraps to 0.
        int lead = (int) step % 12;
        for (int i = 0; i < 12; i++) {
            // age counts how many places a spoke lies behind the lead, 0 to 11; with alpha 255 the
            // lead draws at 255 and the spoke just behind it at 255 * 11 / 12 = 233 in integer
            // arithmetic.
            int age = (lead - i + 12) % 12;
            paint.setAlpha(alpha * (12 - age) / 12);
            canvas.save();
            canvas.rotate(30 * i, cx, cy);
            // Each spoke runs from one twelfth of the side inside the edge to a quarter of the
            // side above the centre, drawn pointing up and then rotated into place.
            canvas.drawLine(cx, cy - size / 2f + size / 12f, cx, cy - size / 4f, paint);
            canvas.restore();
        }
        paint.setAlpha(alpha);
    }

    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<>();
        animators.add(loop(1000, 0, v -> step = v, 0f, 12f));
        return animators;
    }
}
