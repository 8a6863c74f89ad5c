/*
 * Draws five vertical bars centred on the middle row, each height scaled by its entry in scales.
 * Each entry loops 1→0.4→1 over 1000 ms and starts 100 ms after the one before, so the dip travels
 * from left to right.
 */
package com.zennevio.space.widget.indicator;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * Five bars that rise and fall one after the other.
 */
public class WaveIndicator extends IndicatorBase {

    private final float[] scales = {1f, 1f, 1f, 1f, 1f};

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // The width is split into 11 equal slots with bars in slots 1, 3, 5, 7 and 9; a 110-pixel
        // view gives 10-pixel bars at x = 10, 30, 50, 70 and 90.
        float barWidth = getWidth() / 11f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < 5; i++) {
            float left = barWidth * (2 * i + 1);
            float half = getHeight() / 2f * scales[i];
            canvas.drawRect(left, cy - half, left + barWidth, cy + half, paint);
        }
    }

    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            final int index = i;
            animators.add(loop(1000, 100 * i, v -> scales[index] = v, 1f, 0.4f, 1f));
        }
        return animators;
    }
}
