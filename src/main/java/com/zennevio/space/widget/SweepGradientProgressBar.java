package com.zennevio.space.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring progress bar (the drone battery in FlightStatuPopup). The track is a dim full circle; the
 * progress arc starts at the top and runs clockwise, painted with a sweep gradient through the
 * colours given to setColors. Progress is 0 to 100.
 */
public class SweepGradientProgressBar extends View {

    private static final int MAX = 100;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    private int[] colors = {0xFF519CFB, 0xFF3126B0};
    private boolean shaderDirty = true;

    public SweepGradientProgressBar(Context context) {
        this(context, null);
    }

    public SweepGradientProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SweepGradientProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float stroke = 6 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0x33FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Values outside 0 to 100 are clamped.
     */
    public void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        } else if (progress > MAX) {
            progress = MAX;
        }
        if (this.progress != progress) {
            this.progress = progress;
            invalidate();
        }
    }

    /**
     * Gradient stops, from the start of the arc to its end. A single colour paints the arc flat.
     */
    public void setColors(int[] colors) {
        if (colors == null || colors.length == 0) {
            return;
        }
        this.colors = colors;
        shaderDirty = true;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        shaderDirty = true;
    }

    private void updateShader() {
        float half = progressPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        oval.set(left + half, top + half, left + size - half, top + size - half);
        if (colors.length >= 2) {
            SweepGradient gradient = new SweepGradient(oval.centerX(), oval.centerY(), colors, null);
            // The gradient starts at 3 o'clock; turning it by -90 degrees starts it at the top,
            // where the arc starts.
            Matrix matrix = new Matrix();
            matrix.setRotate(-90, oval.centerX(), oval.centerY());
            gradient.setLocalMatrix(matrix);
            progressPaint.setShader(gradient);
        } else {
            progressPaint.setShader(null);
            progressPaint.setColor(colors[0]);
        }
        shaderDirty = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (shaderDirty) {
            updateShader();
        }
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        if (progress > 0) {
            canvas.drawArc(oval, -90, 360f * progress / MAX, false, progressPaint);
        }
    }
}
