/*
 * Draws nine balls in a 3 by 3 grid centred in the target, each drawn with its own alpha factor
 * from alphas. createAnimation gives each cell its own loop from 1 to 0.3 and back, with a
 * different duration per cell, so the cells drift out of step.
 */
package com.zennevio.space.widget.indicator;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of balls that fade in and out at different rates.
 */
public class BallGridIndicator extends IndicatorBase {

    private final float[] alphas = {1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f};

    @Override
    public void draw(Canvas canvas, Paint paint) {
        int alpha = paint.getAlpha();
        // Cells are square, a third of the shorter side, and left or top centres the grid along
        // the longer side.
        float cell = Math.min(getWidth(), getHeight()) / 3f;
        float left = (getWidth() - cell * 3) / 2;
        float top = (getHeight() - cell * 3) / 2;
        for (int i = 0; i < 9; i++) {
            // Each cell scales the paint's alpha, which was saved above and is put back after the
            // loop; index i maps to column i % 3 and row i / 3, with a radius of 0.4 cell.
            paint.setAlpha((int) (alpha * alphas[i]));
            canvas.drawCircle(left + cell * (i % 3 + 0.5f), top + cell * (i / 3 + 0.5f), cell * 0.4f, paint);
        }
        paint.setAlpha(alpha);
    }

    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<>();
        // One duration per cell, in the same row-major order as alphas.
        int[] durations = {720, 1020, 1280, 1420, 1450, 1180, 870, 1450, 1060};
        for (int i = 0; i < 9; i++) {
            final int index = i;
            animators.add(loop(durations[i], 0, v -> alphas[index] = v, 1f, 0.3f, 1f));
        }
        return animators;
    }
}
