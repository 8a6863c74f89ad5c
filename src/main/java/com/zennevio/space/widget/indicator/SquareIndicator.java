/*
 * Draws a centred square half as wide as the shorter side, rotated by degrees, which a 1500 ms
 * loop moves 0→90→180.
 */
package com.zennevio.space.widget.indicator;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * A square that turns over and over.
 */
public class SquareIndicator extends IndicatorBase {

    private float degrees;

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float half = Math.min(getWidth(), getHeight()) / 4f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.save();
        canvas.rotate(degrees, cx, cy);
        canvas.drawRect(cx - half, cy - half, cx + half, cy + half, paint);
        canvas.restore();
    }

    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<>();
        // A square looks the same after a half turn, so jumping back from 180 to 0 at each repeat
        // shows no break.
        animators.add(loop(1500, 0, v -> degrees = v, 0f, 90f, 180f));
        return animators;
    }
}
