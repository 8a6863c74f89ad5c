/*
 * Draws a square grid with numeric axes and four numbered markers whose grid positions come from a
 * StationLocation, and takes touch input for tracking two-finger distance. Constructors may first
 * read sizes and a color from styled attributes, then init sets a default square of markers, the
 * paints and the two detectors. onDraw paints the grid, the axis labels, the markers and their
 * numbers in that order, converting grid units to pixels through toScreenX and toScreenY.
 * onTouchEvent hands each event to both detectors, then compares finger distance across pairs of
 * move events, keeping that state in fields. setLocation swaps the markers and requests a redraw.
 */
package com.zennevio.space.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.zennevio.space.R;
import com.zennevio.space.model.StationLocation;
import com.zennevio.space.util.Logger;

import uk.co.senab.photoview.gestures.OnGestureListener;

public class ZoomDragStationView extends View implements GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener {

    /**
     * The defaults from here to maxHeight stand unless a constructor that reads styled attributes
     * finds a value for them.
     */
    private float markerRadius = 15.0f;
    private float labelMargin = 30.0f;
    private float padding = 50.0f;
    private float maxWidth = 300.0f;
    private float maxHeight = 300.0f;
    /**
     * Base spacing: grid lines sit every half cell, so with 50 one grid unit is 25 px and one axis
     * label step of 2 units is one full cell.
     */
    private float cellSize = 50.0f;
    private int lineColor = Color.BLACK;
    private int offset = 0;

    uk.co.senab.photoview.gestures.GestureDetector gestureDetector;
    ScaleGestureDetector scaleDetector;
    private PointF touchPoint = new PointF();
    private Matrix matrix = new Matrix();
    private Matrix tempMatrix = new Matrix();

    private Paint gridPaint;
    private Paint textPaint;
    private Paint labelPaint;

    private StationLocation location;

    /**
     * Twelve labels from -2 to 20 in steps of 2. The bottom axis uses them left to right and the
     * left axis uses them reversed, so 20 ends up at the top.
     */
    int[] axisValues = {-2, 0, 2, 4, 6, 8, 10, 12, 14, 16, 18, 20};

    public ZoomDragStationView(Context context) {
        super(context);
        Logger.logError("ddddddd", "00000");
        init(context);
    }

    public ZoomDragStationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Logger.logError("ddddddd", "1111");

        // Attributes are read by position within R.styleable.ZoomDragStationView. Each default is
        // the current field value, so an unset attribute keeps the field default. recycle returns
        // the array to the framework, so it must not be read afterwards.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ZoomDragStationView, 0, 0);
        markerRadius = typedArray.getDimension(4, markerRadius);
        labelMargin = typedArray.getDimension(5, labelMargin);
        padding = typedArray.getDimension(3, padding);
        maxWidth = typedArray.getDimension(1, maxWidth);
        maxHeight = typedArray.getDimension(0, maxHeight);
        lineColor = typedArray.getColor(2, Color.BLACK);
        typedArray.recycle();

        init(context);
    }

    public ZoomDragStationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Logger.logError("ddddddd", "2222");
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ZoomDragStationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Theme defaults can come from defStyleAttr here, while defStyleRes is passed only to the
        // super constructor.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ZoomDragStationView, defStyleAttr, 0);
        markerRadius = typedArray.getDimension(4, markerRadius);
        labelMargin = typedArray.getDimension(5, labelMargin);
        padding = typedArray.getDimension(3, padding);
        maxWidth = typedArray.getDimension(1, maxWidth);
        maxHeight = typedArray.getDimension(0, maxHeight);
        lineColor = typedArray.getColor(2, Color.BLACK);
        typedArray.recycle();

        init(context);

        Logger.logError("ddddddd", "3333");
    }

    // Maps a grid x coordinate to a pixel position on the view.
    private float toScreenX(float x) {
        // With cellSize 50 this is 100 + 25x, so x = 0 lands at 100 px, the third vertical line,
        // right under the bottom label "0". x = 2 lands at 150 px, under the label "2".
        return cellSize / 2 * 4 + cellSize / 2 * x;
    }

    // Maps a grid y coordinate to a pixel position; the y axis points upwards.
    private float toScreenY(float y) {
        // With cellSize 50 this is 525 - 25y, so y = 0 lands at 525 px, level with the left label
        // "0", and y = 20 lands at 25 px, the top line.
        return cellSize / 2 * 21 - y * (cellSize / 2);
    }

    private void init(Context context) {

        // The default markers 0 to 3 sit at (0,0), (0,3), (3,3) and (3,0), which trace a square
        // clockwise because y points up. With cellSize 50 that is pixels (100,525), (100,450),
        // (175,450) and (175,525).
        location = new StationLocation();
        location.x0 = 0;
        location.y0 = 0;
        location.x1 = 0;
        location.y1 = 3;
        location.x2 = 3;
        location.y2 = 3;
        location.x3 = 3;
        location.y3 = 0;

        tempMatrix = new Matrix();
        matrix = new Matrix();

        gridPaint = new Paint();
        gridPaint.setColor(Color.WHITE);
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(25.0f);

        labelPaint = new Paint();

        // Every method of this detector only logs and returns false, and the listener passed to
        // setOnGestureListener is not kept.
        gestureDetector = new uk.co.senab.photoview.gestures.GestureDetector() {
            @Override
            public boolean isDragging() {
                Logger.logError("onTouchEvent", "gestureDetector isDragging");
                return false;
            }

            @Override
            public boolean isScaling() {
                Logger.logError("onTouchEvent", "gestureDetector isScaling");
                return false;
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                Logger.logError("onTouchEvent", "gestureDetector onTouchEvent");
                if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                    Logger.logError("onTouchEvent", "MOVE   DDDD");
                }
                return false;
            }

            @Override
            public void setOnGestureListener(OnGestureListener listener) {
                Logger.logError("onTouchEvent", "setOnGestureListener");
            }
        };
        // This view is the scale listener, so onScaleBegin, onScale and onScaleEnd below receive
        // its callbacks.
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    /**
     * The GestureDetector.OnGestureListener callbacks from here to onSingleTapUp return false or
     * do nothing, so none of them consume an event.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This is the raw action, not masked with ACTION_MASK, so the cases below compare against
        // the full value.
        int action = event.getAction();
        gestureDetector.onTouchEvent(event);
        Logger.logError("onTouchEvent", "gestureDetector.onTouchEvent(");
        scaleDetector.onTouchEvent(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                Logger.logError("onTouchEvent", "ACTION_DOWN");
                // Returning true on ACTION_DOWN keeps the rest of this touch stream coming to the
                // view.
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                Logger.logError("onTouchEvent", "ACTION_MOVE");
                // Two-finger move: alternately records the start distance and the change from it
                if (event.getPointerCount() == 2) {
                    if (startDistance == 0) {
                        firstPointer = new int[]{
                                (int) event.getX(0),
                                (int) event.getY(0)
                        };
                        secondPointer = new int[]{
                                (int) event.getX(1),
                                (int) event.getY(1)
                        };
                        deltaX = Math.abs(secondPointer[0] - firstPointer[0]);
                        deltaY = Math.abs(secondPointer[1] - firstPointer[1]);
                        startDistance = (int) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
                    } else {
                        firstPointer = new int[]{
                                (int) event.getX(0),
                                (int) event.getY(0)
                        };
                        secondPointer = new int[]{
                                (int) event.getX(1),
                                (int) event.getY(1)
                        };
                        deltaX = Math.abs(secondPointer[0] - firstPointer[0]);
                        deltaY = Math.abs(secondPointer[1] - firstPointer[1]);
                        distanceDelta = (int) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
                        distanceDelta = distanceDelta - startDistance;
                        startDistance = 0;
                    }
                    return true;
                }
            // A move with other than two pointers has no break, so it falls into this case and
            // ends at the final return true.
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;

            default:
        }
        return true;
    }

    /**
     * These fields carry the start distance between consecutive move events. Coordinates are
     * truncated to int before the distance is taken, and the square root is truncated again.
     */
    private int startDistance = 0;
    private int[] firstPointer;
    private int[] secondPointer;
    private int distanceDelta;
    private int deltaX;
    private int deltaY;

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        Logger.logError("scale", "onscale");
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return false;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The color is set again on every draw, and the style changes to FILL further down.
        // drawLine ignores the fill style, so the lines are still drawn as lines.
        gridPaint.setColor(Color.WHITE);
        // Twenty-three horizontal lines half a cell apart, from y = 25 to 575 at cellSize 50, each
        // spanning x = 50 to 600. Math.ceil only changes the offset when half of cellSize times i
        // is fractional.
        for (int i = 0; i < 23; i++) {
            canvas.drawLine(cellSize,
                    cellSize / 2 + (float) Math.ceil(cellSize * i * 1f / 2),
                    cellSize + cellSize / 2 * 22,
                    cellSize / 2 + (float) Math.ceil(cellSize * i * 1f / 2),
                    gridPaint);
        }
        for (int i = 0; i < 23; i++) {
            canvas.drawLine(cellSize + (float) Math.ceil(cellSize * i * 1f / 2),
                    cellSize / 2,
                    cellSize + (float) Math.ceil(cellSize * i * 1f / 2),
                    cellSize / 2 + cellSize / 2 * 22,
                    gridPaint);
        }

        Paint.FontMetrics metrics = gridPaint.getFontMetrics();
        float fontHeight = (float) Math.ceil(metrics.descent - metrics.ascent);

        // Bottom label i is centred at cellSize * (i + 1), so -2 sits at 50 px and 0 at 100 px.
        // The baseline is two font heights below the last horizontal line.
        for (int i = 0; i < axisValues.length; i++) {
            float stringWidth = textPaint.measureText(String.valueOf(axisValues[i]));

            canvas.drawText(String.valueOf(axisValues[i]),
                    cellSize * (i + 1) - stringWidth / 2,
                    cellSize / 2 + cellSize / 2 * 22 + fontHeight * 2,
                    textPaint);
        }

        // Left label i is centred on x = 25, left of the first vertical line. Its baseline is half
        // a font height below cellSize * i + 25, so 0, at reversed index 10, lines up with 525 px.
        for (int i = 0; i < axisValues.length; i++) {
            float stringWidth = textPaint.measureText(String.valueOf(axisValues[axisValues.length - 1 - i]));
            canvas.drawText(String.valueOf(axisValues[axisValues.length - 1 - i]),
                    cellSize / 2 - stringWidth / 2,
                    cellSize * i + cellSize / 2 + fontHeight / 2,
                    textPaint);
        }

        gridPaint.setStyle(Paint.Style.FILL);
        // The circles use a literal radius of 15 px and are drawn before the numbers, so the black
        // numbers appear on top of the white discs.
        canvas.drawCircle(toScreenX(location.x0), toScreenY(location.y0), 15, gridPaint);
        canvas.drawCircle(toScreenX(location.x1), toScreenY(location.y1), 15, gridPaint);
        canvas.drawCircle(toScreenX(location.x2), toScreenY(location.y2), 15, gridPaint);
        canvas.drawCircle(toScreenX(location.x3), toScreenY(location.y3), 15, gridPaint);

        labelPaint.setTextSize(25f);
        labelPaint.setColor(Color.BLACK);
        labelPaint.setTypeface(Typeface.DEFAULT_BOLD);

        // fontHeight is recomputed from the bold label paint. Adding a quarter of it to each
        // marker's centre y lowers the baseline so the digit sits roughly centred in its circle.
        metrics = labelPaint.getFontMetrics();
        fontHeight = (float) Math.ceil(metrics.descent - metrics.ascent);

        // Widths come from textPaint while the digits are drawn with labelPaint; both have text
        // size 25. Halving the width centres each digit on its marker's x.
        float stringWidth = textPaint.measureText("0");
        canvas.drawText("0",
                toScreenX(location.x0) - stringWidth / 2,
                toScreenY(location.y0) + fontHeight / 4,
                labelPaint);

        stringWidth = textPaint.measureText("1");
        canvas.drawText("1",
                toScreenX(location.x1) - stringWidth / 2,
                toScreenY(location.y1) + fontHeight / 4,
                labelPaint);

        stringWidth = textPaint.measureText("2");
        canvas.drawText("2",
                toScreenX(location.x2) - stringWidth / 2,
                toScreenY(location.y2) + fontHeight / 4,
                labelPaint);

        stringWidth = textPaint.measureText("3");
        canvas.drawText("3",
                toScreenX(location.x3) - stringWidth / 2,
                toScreenY(location.y3) + fontHeight / 4,
                labelPaint);
    }

    /**
     * onDraw reads all four coordinates of this object, so it must not be null. invalidate
     * schedules that redraw on the UI thread.
     */
    public void setLocation(StationLocation location) {
        this.location = location;
        invalidate();
    }
}
