/*
 * Draws a 22 by 22 white grid onto a new bitmap, labels both axes from -2 to 20 in steps of 2, and
 * marks four points with white dots numbered 0 to 3. scaleX and scaleY map data units to pixels,
 * so one unit spans one gap of cellSize / 2 between grid lines. init must run before drawDial
 * because it creates the three Paint objects that drawDial uses.
 */
package com.zennevio.space.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.zennevio.space.model.StationLocation;

public class GridChartRenderer {
    private float cellSize = 50;
    private int bgColor = Color.BLACK;
    private Paint gridPaint;
    private Paint tickPaint;
    private Paint labelPaint;
    /**
     * Twelve labels, one for every second grid line; index i is drawn at x = cellSize * (i + 1).
     */
    int[] tickValues = {-2, 0, 2, 4, 6, 8, 10, 12, 14, 16, 18, 20};
    private StationLocation points;

    private float scaleX(float x) {
        // With cellSize 50, x = 0 lands at 100 px and each unit adds 25 px, so -2 maps to 50 px,
        // matching the first tick label.
        return 2 * cellSize + cellSize / 2 * x;
    }

    /**
     * @param y 右手坐标轴转换为左手坐标系
     */
    private float scaleY(float y) {
        // Canvas y grows downward, so y is negated: with cellSize 50, y = 0 gives 525 px and y =
        // 20 gives 25 px, the top grid line.
        return 21 * (cellSize / 2) - y * (cellSize / 2);
    }

    public Bitmap drawDial(int width, int height, StationLocation Points) {

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        gridPaint.setColor(Color.WHITE);
        // Lines sit every cellSize / 2, starting at cellSize / 2; Math.ceil rounds each offset up
        // to a whole pixel.
        for (int i = 0; i < 23; i++)
            canvas.drawLine(cellSize, cellSize / 2 + (float) Math.ceil(i * 1.0f * cellSize / 2), cellSize / 2 * 22 + cellSize, cellSize / 2 + (float) Math.ceil(i * 1.0f * cellSize / 2), gridPaint); // 绘制横坐标的线

        for (int i = 0; i < 23; i++)
            canvas.drawLine(cellSize + (float) Math.ceil(i * 1.0f * cellSize / 2), cellSize / 2, cellSize + (float) Math.ceil(i * 1.0f * cellSize / 2), cellSize / 2 + cellSize / 2 * 22, gridPaint); // 绘制纵坐标的线

        Paint.FontMetrics fm = gridPaint.getFontMetrics();
        float fontHeight = (float) Math.ceil(fm.descent - fm.ascent);

        for (int i = 0; i < tickValues.length; i++) {
            float weight = tickPaint.measureText(String.valueOf(tickValues[i]));
            // X labels are centred on their tick by subtracting half the measured width, and
            // placed two text heights below the bottom grid line.
            canvas.drawText(String.valueOf(tickValues[i]), cellSize * (i + 1) - weight / 2, cellSize / 2 + cellSize / 2 * 22 + fontHeight * 2, tickPaint);
        }

        for (int i = 0; i < tickValues.length; i++) {
            float size = tickPaint.measureText(String.valueOf(tickValues[tickValues.length - 1 - i]));
            // Y labels run from 20 at the top down to -2, so the array is read backwards; each
            // sits cellSize below the last, matching scaleY.
            canvas.drawText(String.valueOf(tickValues[tickValues.length - 1 - i]), cellSize / 2 - size / 2, cellSize / 2 + cellSize * i + fontHeight / 2, tickPaint);
        }
        gridPaint.setStyle(Paint.Style.FILL);

        canvas.drawCircle(scaleX(Points.x0), scaleY(Points.y0), 15, gridPaint);
        canvas.drawCircle(scaleX(Points.x1), scaleY(Points.y1), 15, gridPaint);
        canvas.drawCircle(scaleX(Points.x2), scaleY(Points.y2), 15, gridPaint);
        canvas.drawCircle(scaleX(Points.x3), scaleY(Points.y3), 15, gridPaint);

        labelPaint.setTextSize(25);
        labelPaint.setColor(Color.BLACK);
        labelPaint.setTypeface(Typeface.DEFAULT_BOLD);
        Paint.FontMetrics zreo_height = labelPaint.getFontMetrics();
        float time_height = (float) Math.ceil(zreo_height.descent - zreo_height.ascent);
        float size1 = tickPaint.measureText("0");
        // Label widths are measured with tickPaint but drawn with the bold labelPaint; dropping a
        // quarter of the text height places the digit roughly in the middle of the dot.
        canvas.drawText("0", scaleX(Points.x0) - size1 / 2, scaleY(Points.y0) + time_height / 4, labelPaint);
        float size2 = tickPaint.measureText("1");
        canvas.drawText("1", scaleX(Points.x1) - size2 / 2, scaleY(Points.y1) + time_height / 4, labelPaint);
        float size3 = tickPaint.measureText("2");
        canvas.drawText("2", scaleX(Points.x2) - size3 / 2, scaleY(Points.y2) + time_height / 4, labelPaint);
        float size4 = tickPaint.measureText("3");
        canvas.drawText("3", scaleX(Points.x3) - size4 / 2, scaleY(Points.y3) + time_height / 4, labelPaint);
        return bitmap;
    }

    public void init() {
        points = new StationLocation();
        points.x0 = 0;
        points.y0 = 0;
        points.x1 = 0;
        points.y1 = 3;
        points.x2 = 3;
        points.y2 = 3;
        points.x3 = 3;
        points.y3 = 0;
        gridPaint = new Paint();
        gridPaint.setColor(Color.WHITE);
        gridPaint.setAntiAlias(true);

        tickPaint = new Paint();
        tickPaint.setColor(Color.WHITE);
        tickPaint.setTextSize(25);
        tickPaint.setAntiAlias(true);

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
    }
}
