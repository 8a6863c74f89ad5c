/*
 * Draws eight balls evenly spaced on a circle, each sized by its entry in scales. Each entry loops
 * 1→0.4→1 over 1000 ms and starts 120 ms after the one before, so the shrink runs round the ring.
 */
package com.zennevio.space.widget.indicator;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * Eight balls on a circle, each shrinking and growing in turn so the wave runs round.
 */
public class BallSpinIndicator extends IndicatorBase {

    private final float[] scales = {1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f};

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float size = Math.min(getWidth(), getHeight());
        float radius = size / 10f;
        // The ring radius leaves a margin of one ball radius, so a full-size ball just touches the
        // edge of the shorter side.
        float ring = size / 2f - radius;
        for (int i = 0; i < 8; i++) {
            // Angles step by 45 degrees from the right, and with y growing downward they go
            // clockwise; ball i sits at step i in that order.
            double angle = Math.PI / 4 * i;
            canvas.drawCircle(getWidth() / 2f + (float) (ring * Math.cos(angle)),
                    getHeight() / 2f + (float) (ring * Math.sin(angle)), radius * scales[i], paint);
        }
    }

    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            final int index = i;
            animators.add(loop(1000, 120 * i, v -> scales[index] = v, 1f, 0.4f, 1f));
        }
        return animators;
    }
}
