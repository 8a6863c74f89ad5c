/*
 * Draws one centred ball whose radius grows from 0 to half the shorter side over a 1000 ms loop,
 * while its alpha falls as 1 - scale.
 */
package com.zennevio.space.widget.indicator;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * One ball that grows from nothing while it fades out.
 */
public class BallScaleIndicator extends IndicatorBase {

    private float scale = 1f;

    @Override
    public void draw(Canvas canvas, Paint paint) {
        int alpha = paint.getAlpha();
        // At scale 0.25 with paint alpha 255 the ball draws at (int)(255 * 0.75) = 191, and the
        // saved alpha is put back after the draw.
        paint.setAlpha((int) (alpha * (1 - scale)));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f * scale, paint);
        paint.setAlpha(alpha);
    }

    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<>();
        animators.add(loop(1000, 0, v -> scale = v, 0f, 1f));
        return animators;
    }
}
