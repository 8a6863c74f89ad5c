/*
 * Draws one centred ball whose radius is scale times half the shorter side; an 800 ms loop runs
 * scale 0.5→1→0.5, so each cycle the ball swells to fill the shorter side and returns to half
 * size.
 */
package com.zennevio.space.widget.indicator;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * One ball that beats: it swells and shrinks back.
 */
public class PulseIndicator extends IndicatorBase {

    private float scale = 1f;

    @Override
    public void draw(Canvas canvas, Paint paint) {
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f * scale, paint);
    }

    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<>();
        animators.add(loop(800, 0, v -> scale = v, 0.5f, 1f, 0.5f));
        return animators;
    }
}
