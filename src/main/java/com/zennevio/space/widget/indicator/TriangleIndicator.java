/*
 * Builds an equilateral triangle path centred in the target and fills it on a canvas rotated about
 * the centre by degrees, which a 2000 ms loop runs from 0 to 360.
 */
package com.zennevio.space.widget.indicator;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * A triangle that turns about its centre.
 */
public class TriangleIndicator extends IndicatorBase {

    private float degrees;

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // r is the distance from the centre to each corner, 0.4 of the shorter side, so the
        // corners stay inside the view.
        float r = Math.min(getWidth(), getHeight()) / 2.5f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        Path path = new Path();
        for (int i = 0; i < 3; i++) {
            // Corners lie 120 degrees apart starting at -90 degrees, which is straight up with y
            // growing downward, so at degrees 0 the triangle points up.
            double angle = Math.PI * 2 / 3 * i - Math.PI / 2;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        // close adds the third edge back to the first corner; the path is rebuilt on each draw.
        path.close();
        canvas.save();
        canvas.rotate(degrees, cx, cy);
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<>();
        animators.add(loop(2000, 0, v -> degrees = v, 0f, 360f));
        return animators;
    }
}
