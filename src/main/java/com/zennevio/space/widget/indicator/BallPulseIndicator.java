/*
 * Draws three balls in a row centred in the target, each radius multiplied by its entry in scales.
 * Each ball gets a 750 ms loop 1→0.3→1 that starts 120, 240 or 360 ms late, so the shrink travels
 * from left to right.
 */
package com.zennevio.space.widget.indicator;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * Three balls in a row, each shrinking and growing back, one after the other.
 */
public class BallPulseIndicator extends IndicatorBase {

    private final float[] scales = {1f, 1f, 1f};

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float gap = 4;
        // Three diameters plus two 4-pixel gaps fit the shorter side; a 100-pixel side gives a
        // radius of (100 - 8) / 6 ≈ 15.3.
        float radius = (Math.min(getWidth(), getHeight()) - gap * 2) / 6;
        // x is the centre of the first ball, one diameter plus a gap left of the middle, so the
        // second ball sits on the view's centre.
        float x = getWidth() / 2 - (radius * 2 + gap);
        float y = getHeight() / 2;
        for (int i = 0; i < 3; i++) {
            canvas.drawCircle(x + (radius * 2 + gap) * i, y, radius * scales[i], paint);
        }
    }

    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            final int index = i;
            animators.add(loop(750, 120 * (i + 1), v -> scales[index] = v, 1f, 0.3f, 1f));
        }
        return animators;
    }
}
