/*
 * Draws a horizontal bar through the centre whose half-length grows with scale from 0.1 to 1 of
 * half the width over a 1000 ms loop, fading as it grows.
 */
package com.zennevio.space.widget.indicator;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar across the middle that stretches out from the centre and fades.
 */
public class LineIndicator extends IndicatorBase {

    private float scale = 1f;

    @Override
    public void draw(Canvas canvas, Paint paint) {
        int alpha = paint.getAlpha();
        float half = getWidth() / 2f * scale;
        // thick is half the bar's height, so the bar is a fifth of the view's height tall.
        float thick = getHeight() / 10f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Alpha scales by (1.2 - scale) / 1.2, so the bar never fully vanishes; with alpha 255 it
        // draws at 233 at scale 0.1 and at 42 at scale 1.
        paint.setAlpha((int) (alpha * (1.2f - scale) / 1.2f));
        canvas.drawRect(cx - half, cy - thick, cx + half, cy + thick, paint);
        paint.setAlpha(alpha);
    }

    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<>();
        animators.add(loop(1000, 0, v -> scale = v, 0.1f, 1f));
        return animators;
    }
}
