/*
 * Moves two squares round the inside edges of a square area centred in the target, half a lap
 * apart. One 1600 ms loop runs position from 0 to 4, one unit per side, and draw turns each
 * square's position into x and y.
 */
package com.zennevio.space.widget.indicator;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * Two small squares chasing each other round the corners of a square.
 */
public class CubeIndicator extends IndicatorBase {

    private float position;

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float size = Math.min(getWidth(), getHeight());
        float cube = size / 4f;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        for (int i = 0; i < 2; i++) {
            // The second square is two sides ahead, and % 4 wraps it back into the range 0 to 4.
            float p = (position + 2 * i) % 4;
            int side = (int) p;
            // The whole part of p picks the side: 0 is the top going right, 1 the right going
            // down, 2 the bottom going left and 3 the left going up. The fraction is the distance
            // along that side; p = 1.5 in a 100-pixel area gives side 1 and t = 0.5 * 75 = 37.5,
            // so x = 75 and y = 37.5.
            float t = (p - side) * (size - cube);
            float x = side == 0 ? t : side == 1 ? size - cube : side == 2 ? size - cube - t : 0;
            float y = side == 0 ? 0 : side == 1 ? t : side == 2 ? size - cube : size - cube - t;
            canvas.drawRect(left + x, top + y, left + x + cube, top + y + cube, paint);
        }
    }

    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<>();
        animators.add(loop(1600, 0, v -> position = v, 0f, 4f));
        return animators;
    }
}
