/*
 * Draws a vertical battery icon scaled to the view: a small filled cap centered at the top, an
 * outlined body below it, a fill rising from the bottom in proportion to battery, and the
 * percentage as text. The size fields are recomputed from the real view size on each draw, and
 * setBattery stores the level and triggers a redraw.
 */
package com.zennevio.space.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.zennevio.space.util.Logger;

public class BatteryView extends View {

    Paint fillPaint;
    Paint borderPaint;
    Paint textPaint;
    int battery = 100;

    int viewWidth = 165;
    int viewHeight = 195;
    int capWidth = 40;
    int capHeight = 8;


    public BatteryView(Context context) {
        super(context);
        initPaints(context);
    }

    public BatteryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public BatteryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    private void initPaints(Context context) {
        fillPaint = new Paint();
        borderPaint = new Paint();
        textPaint = new Paint();

        fillPaint.setColor(Color.parseColor("#7ED321"));
        borderPaint.setColor(Color.parseColor("#979797"));
        borderPaint.setAntiAlias(true);

        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(35);
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(true);
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The initial 165 by 195 and cap width are replaced here, so the geometry follows the
        // current view size; capHeight alone stays fixed at 8px.
        viewWidth = getWidth();
        viewHeight = getHeight();
        capWidth = viewWidth / 3;

        // Centers the cap after integer division: a 165px wide view gives a cap width of 55, and
        // the cap spans 82 - 27 = 55 to 82 + 27 = 109.
        int capLeft = viewWidth / 2 - capWidth / 2;
        int capTop = 0;
        int capRight = viewWidth / 2 + capWidth / 2;
        int capBottom = capHeight;

        borderPaint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(new RectF(capLeft, capTop, capRight, capBottom), 2f, 2f, borderPaint);

        //外框
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        RectF rectF = new RectF(0
                , capHeight + 4, viewWidth, viewHeight);
        canvas.drawRoundRect(rectF, 5f, 5f, borderPaint);

        if(battery <= 30){
            //不超过30%显示红色
            fillPaint.setColor(Color.parseColor("#9D000B"));
        }else{
            fillPaint.setColor(Color.parseColor("#7ED321"));
        }

        // The usable height leaves out the cap, a 4px gap and 2px at top and bottom for the
        // border. For a 195px view that is 179; battery 50 gives fillHeight 8950 / 100 = 89 by
        // integer division, so the fill runs from y 104 to 193.
        int innnerHeight = viewHeight - (capHeight + 4 + 2 + 2);
        int fillHeight = (int)(battery * innnerHeight / 100);
        RectF fillRect = new RectF(2, capHeight + 4 + 2 + (innnerHeight - fillHeight)
                , viewWidth - 2, viewHeight - 2);
        canvas.drawRoundRect(fillRect, 5f, 5f, fillPaint);

        Logger.logError("ddddd", "wi=+" + viewWidth + " hei=" + viewHeight);



        // The text is centered horizontally by its measured width; its baseline sits at half the
        // inner height plus 14px plus half the font height.
        float fontWidth = textPaint.measureText(battery + "%");//计算字符串所占用的宽度
        float fontHeight = textPaint.getFontMetrics().descent - textPaint.getFontMetrics().ascent;
        canvas.drawText(battery + "%", viewWidth / 2 - fontWidth / 2f, innnerHeight / 2 + 14 + fontHeight / 2f,
                textPaint);
    }

    public void setBattery(int battery){
        this.battery = battery;
        invalidate();
    }
}
