/*
 * Draws a filled circle that fades once from opaque to transparent, shaded with a vertical linear
 * gradient of the configured colors. The first onDraw creates a PulseAnimator, whose constructor
 * starts a ValueAnimator from 255 to 0 over duration milliseconds; each update writes the outer
 * alpha field and invalidates, and each redraw calls drawRing with that alpha. onSizeChanged
 * supplies the center and radius that drawRing uses.
 */
package com.zennevio.space.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.zennevio.space.util.UiUtils;

public class CircularBg extends View {

    private Paint paint = new Paint();
    private int primaryColor = Color.parseColor("#129ced");

    //Circular thickness
    private float circleWidth = UiUtils.dpToPx(6.0F);
    private int[] gradientColors = {-12632257, -12632257, -12632257};

    private float radius = 0;
    private int centerX;
    private int centerY;
    private int radiusMin;

    // The duration of the animation
    private long duration = 300;
    private int alpha = 0;

    private ValueAnimator animator;

    private int sweepColor = 0xFFFFFFFF;

    private PulseAnimator pulse = null;

    public CircularBg(Context context) {
        super(context);
        initPaint();
    }

    public CircularBg(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint(){
        paint.setColor(primaryColor);
        paint.setDither(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(circleWidth);
        paint.setStyle(Paint.Style.FILL);
    }

    public void drawRing(Canvas canvas){
        // The paint's alpha applies on top of the gradient shader, so the circle fades as the
        // animator drives alpha toward 0.
        paint.setAlpha(alpha);

        /**
         * 创建线性渲染
         *
         Shader.TileMode三种模式：
         REPEAT：沿着渐变方向循环重复
         CLAMP：如果在预先定义的范围外画图，就重复边缘的颜色
         MIRROR：与REPEAT类似，但镜像重复
         */
        if (gradientColors.length != 0) {
            // The gradient runs from the bottom edge to the top. LinearGradient needs at least two
            // colors, so a single color is doubled into a flat fill; an empty array skips the
            // shader.
            LinearGradient gradient = new LinearGradient(0, getHeight(), 0, 0,
                    gradientColors.length == 1
                            ? new int[]{gradientColors[0], gradientColors[0]} : gradientColors,
                    null, Shader.TileMode.REPEAT);
            paint.setShader(gradient); // 设置渐变效果
        }
        // Adding half the stroke width back gives radiusMin, so the disc touches the shorter side:
        // a 200x300 view with a 12px width has radius 94 and is drawn at 100.
        canvas.drawCircle(centerX, centerY, radius + circleWidth / 2, this.paint);
    }

    @Override
    synchronized protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Created lazily and kept, so the fade starts on the first draw and runs only once for the
        // life of this view.
        if (pulse == null)
            pulse = new PulseAnimator();

        pulse.draw(canvas);
    }

    private class PulseAnimator {

        public PulseAnimator() {
            animator = ValueAnimator.ofInt(255, 0);
            animator.setDuration(duration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each new value triggers another onDraw, which draws the circle with that
                    // alpha.
                    alpha = (Integer) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        }

        public void draw(Canvas canvas) {
            drawRing(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        centerX = w / 2;
        centerY = h / 2;
        radiusMin = centerX < centerY ? centerX : centerY;
        final float halfCicleWidth = this.circleWidth / 2;
        radius = radiusMin - halfCicleWidth;
    }

    public void setCircleWidth(float circleWidth){
        this.circleWidth = circleWidth;
    }

    public void setPrimaryColor(int color){
        this.primaryColor = color;
    }

    /**
     * The gradient is rebuilt from this array on every drawRing, so a redraw is enough to apply
     * it.
     */
    public void setPrimaryColors(int[] colors){
        this.gradientColors = colors;

        invalidate();
    }
}
