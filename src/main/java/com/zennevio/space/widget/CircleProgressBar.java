/*
 * Draws a circular progress ring, a full dark track under a white arc that sweeps clockwise from
 * the top in proportion to progress over maxProgress, with the value of second as a large number
 * in the middle.
 */
package com.zennevio.space.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressBar extends View {

    //max progress
    private int maxProgress = 100;

    //current progress
    private int progress = 30;

    //stroke width
    private int strokeWidth = 12;

    private int second = 3;

    RectF arcRect = new RectF();
    Paint paint = new Paint();

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();

        // keep w == h
        if(w != h){
            // The shorter side is used for both, and drawing starts at the top-left corner, so a
            // non-square view leaves the extra space on the right or bottom.
            w = Math.min(w, h);
            h = w;
        }

        paint.setAntiAlias(true);

        paint.setColor(Color.parseColor("#222222"));
        canvas.drawColor(Color.TRANSPARENT);

        // set border width
        paint.setStrokeWidth(strokeWidth);
        // set border style
        paint.setStyle(Paint.Style.STROKE);

        // set rect for draw arc
        arcRect.left = strokeWidth / 2;
        arcRect.top = strokeWidth / 2;
        // Insetting by half the stroke keeps it inside the square: a 12px stroke on a 200px view
        // gives a rect from 6 to 194.
        arcRect.right = w - strokeWidth / 2;
        arcRect.bottom = h - strokeWidth / 2;

        //draw background circlebar
        canvas.drawArc(arcRect, -90, 360, false, paint);

        //draw progress arc
        paint.setColor(Color.WHITE);
        // The float cast prevents integer division; progress 30 of 100 sweeps 0.3 × 360 = 108
        // degrees clockwise from -90, the top.
        canvas.drawArc(arcRect, -90, (float)progress / maxProgress * 360, false, paint);

        // text stroke
        paint.setStrokeWidth(1);

        String text = String.valueOf(second);
        // The text size is half the side; on a 200px view it is 100px with the baseline at 125, a
        // quarter of the size below center.
        int textHeight = h / 2;
        paint.setTextSize(textHeight);
        int textWidth = (int) paint.measureText(text, 0, text.length());
        paint.setStyle(Paint.Style.FILL);
        //draw text
        canvas.drawText(text, w / 2 - textWidth / 2, h / 2 + textHeight / 4, paint);
    }

    /**
     * Stores the new maximum without redrawing; it applies on the next draw, such as after
     * setProgress.
     */
    public void setMaxProgress(int max){
        maxProgress = max;
    }

    public void setProgress(int progress){
        this.progress = progress;
        invalidate();
    }

    /**
     * postInvalidate queues the redraw, so this can be called from a thread other than the UI
     * thread.
     */
    public void setProgressNotInUiThread(int progress){
        this.progress = progress;
        this.postInvalidate();
    }

    public void setSecond(int value){
        second = value;
    }
}
