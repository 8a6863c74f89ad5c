/*
 * Draws a vertical wheel of strings with the chosen item centered, large and opaque, and its
 * neighbours shrinking and fading with distance from the middle. Dragging changes scrollOffset,
 * and each time it passes half an item spacing the list is rotated (loop mode) or currentIndex is
 * stepped (non-loop). The offset then shifts by one spacing so the text does not jump. On release
 * a Timer task posts to handler every 10 ms, easing the offset back to zero and then reporting the
 * centered string to the listener. The timer only exists between attach and detach, and drawing
 * waits for the first measure, which sets the text sizes.
 */
package com.zennevio.space.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zennevio.space.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DatePickerView extends View {

    /**
     * Receives the string at currentIndex once a fling has settled; setData and setSelected do not
     * call it.
     */
    public interface OnSelectListener {
        void onSelect(String text);
    }

    private Context context;

    private Timer timer;
    private MessageTask messageTask;
    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
     * the view; the timer thread only posts here, so fling changes to scrollOffset happen on that
     * thread. Each message moves the offset 10 px toward zero, e.g. 35 → 25 → 15 → 5, and the next
     * one sees 5 < 10, snaps to 0, stops the task and notifies.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (Math.abs(scrollOffset) < 10) {
                scrollOffset = 0;
                // A message still queued after the task was cleared snaps the offset but reports
                // nothing.
                if (messageTask != null) {
                    messageTask.cancel();
                    messageTask = null;
                    notifySelected();
                }
            } else {
                // offset / |offset| is the sign, ±1, so this steps 10 px toward zero; the branch
                // above guarantees |offset| ≥ 10, so there is no overshoot and no division by
                // zero.
                scrollOffset -= scrollOffset / Math.abs(scrollOffset) * 10;
            }

            invalidate();
        }

    };

    /**
     * Runs on the Timer's background thread and only posts an empty message, leaving all view
     * state changes to the handler.
     */
    class MessageTask extends TimerTask {
        Handler handler;

        public MessageTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }

    private Paint centerPaint;
    private Paint sidePaint;
    private OnSelectListener listener;

    private int viewWidth;
    private int viewHeight;

    /**
     * Vertical pixel shift of the wheel from its rest position; positive moves items down.
     */
    private float scrollOffset;
    private float lastTouchY;

    private float maxTextSize = 80.0f;
    private float minTextSize = 40.0f;
    private float maxAlpha = 255.0f;
    private float minAlpha = 120.0f;
    private boolean loop = true;    // 是否循环显示项目列表
    /**
     * Index of the centered item; in loop mode it stays put while the list rotates under it.
     */
    private int currentIndex;
    private List<String> items;
    /**
     * Set by onMeasure; until then the text sizes are defaults and nothing is drawn.
     */
    private boolean ready = false;
    private boolean canScroll = true;

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    /**
     * use the quadratic to calculate the scale
     */
    private float computeScale(float amplitude, float x) {
        // Returns 1 − (x/amplitude)² clamped at 0. With a 700 px view the amplitude is 175, so x =
        // 87.5 gives 0.75 and any |x| ≥ 175 gives 0.
        float y = (float) (1.0 - Math.pow(x / amplitude, 2));
        return y < 0 ? 0 : y;
    }

    /**
     * The main method which calculate the scale, font size and alpha
     */
    private void drawContent(Canvas canvas) {
        float scale = computeScale(viewHeight / 4.0f, scrollOffset);
        // Size and alpha are interpolated by scale: with sizes 45.5 and 100, scale 0.75 gives
        // about 86.4, and alpha 120 + 135 × 0.75 ≈ 221.
        float size = (maxTextSize - minTextSize) * scale + minTextSize;
        centerPaint.setTextSize(size);
        centerPaint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));
        float x = viewWidth / 2.0f;
        float y = (float) (viewHeight / 2.0 + scrollOffset);
        Paint.FontMetricsInt fmi = centerPaint.getFontMetricsInt();
        // top is negative and bottom positive, so subtracting their midpoint puts the text's
        // vertical center, not its baseline, on y.
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(items.get(currentIndex), x, baseline, centerPaint);

        // upper part
        for (int i = 1; (currentIndex - i) >= 0; i++) {
            // Items far from the center get scale 0 and are still drawn, at minimum size and
            // alpha.
            drawItem(canvas, i, -1);
        }

        // lower part
        for (int i = 1; (currentIndex + i) < items.size(); i++) {
            drawItem(canvas, i, 1);
        }
    }

    /**
     * dy is the item's distance from the middle, 2.8 × minTextSize per step adjusted by the
     * offset: a positive offset brings items above closer and pushes items below away. direction
     * then puts dy back on the item's side.
     */
    private void drawItem(Canvas canvas, int distance, int direction) {
        float dy = 2.8f * minTextSize * distance + scrollOffset * direction;
        float scale = computeScale(viewHeight / 4.0f, dy);
        float size = (maxTextSize - minTextSize) * scale + minTextSize;
        sidePaint.setTextSize(size);
        sidePaint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));
        float x = viewWidth / 2.0f;
        float y = (float) (viewHeight / 2.0 + direction * dy);
        Paint.FontMetricsInt fmi = sidePaint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(items.get(currentIndex + direction * distance), x, baseline, sidePaint);
    }

    /**
     * Stops a running fling so the finger continues from the current offset without a jump.
     */
    private void startDrag(MotionEvent event) {
        if (messageTask != null) {
            messageTask.cancel();
            messageTask = null;
        }
        lastTouchY = event.getY();
    }

    /**
     * move the first to end, if loop is true.
     */
    private void moveFirstToEnd() {
        // Non-loop callers step currentIndex instead of rotating.
        if (!loop) {
            return;
        }

        String str = items.get(0);
        items.remove(0);
        items.add(str);
    }

    /**
     * move the last to first, if loop is true.
     */
    private void moveLastToFront() {
        if (!loop) {
            return;
        }

        String str = items.get(items.size() - 1);
        items.remove(items.size() - 1);
        items.add(0, str);
    }

    /**
     * Both paints are centered and anti-aliased and differ only in color; text size and alpha are
     * set on every draw.
     */
    private void initPaints() {
        items = new ArrayList<>();
        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(ContextCompat.getColor(context, R.color.text1));

        sidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sidePaint.setStyle(Paint.Style.FILL);
        sidePaint.setTextAlign(Paint.Align.CENTER);
        sidePaint.setColor(ContextCompat.getColor(context, R.color.text2));
    }


    /**
     * Needs timer, which exists only while the view is attached.
     */
    private void startFling() {
        // check if we have the need to scroll?
        if (Math.abs(scrollOffset) < 0.0001) {
            // An offset this close to zero needs no animation and reports no selection.
            scrollOffset = 0;
            return;
        }

        if (messageTask != null) {
            messageTask.cancel();
            messageTask = null;
        }

        messageTask = new MessageTask(handler);
        // First tick immediately, then every 10 ms; the earlier task was cancelled above so only
        // one drives the handler.
        timer.schedule(messageTask, 0, 10);
    }

    /**
     * Ignores all touch events while scrolling is disabled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return canScroll && super.dispatchTouchEvent(ev);
    }

    /**
     * The timer is recreated on each attach because detach cancels it, and a cancelled Timer
     * cannot schedule again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (timer == null) {
            timer = new Timer();
        }
        // A fling cut short by a detach snaps back and reports once the view is shown again.
        startFling();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // timer.cancel() drops the scheduled task and removing messages drops ticks already
        // posted; scrollOffset stays where it stopped.
        messageTask = null;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (ready) {
            drawContent(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // A 700 px view gets max 100 and min about 45.5, so items are 2.8 × 45.5 ≈ 127 px apart.
        maxTextSize = viewHeight / 7.0f;
        minTextSize = maxTextSize / 2.2f;
        ready = true;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Adds the finger's movement since the previous event; every path below updates
                // lastTouchY so no movement is counted twice.
                scrollOffset += (event.getY() - lastTouchY);
                // Past half a spacing the neighbour is nearer the center, so the wheel shifts one
                // item and the offset one spacing, keeping positions on screen. With spacing
                // 127.3, an offset of 70 becomes −57.3 with the former upper neighbour centered.
                if (scrollOffset > 2.8f * minTextSize / 2.0) {
                    // to bottom
                    if (!loop && currentIndex == 0) {
                        // No item above the first exists here, so the offset keeps following the
                        // finger and the fling on release brings it back.
                        lastTouchY = event.getY();
                        invalidate();
                        return true;
                    }
                    if (!loop) {
                        currentIndex--;
                    }
                    moveLastToFront();
                    scrollOffset -= 2.8f * minTextSize;
                } else if (scrollOffset < -2.8f * minTextSize / 2.0) {
                    // to top
                    if (currentIndex == items.size() - 1) {
                        lastTouchY = event.getY();
                        invalidate();
                        return true;
                    }

                    // Mirror of the downward case: the item below becomes current.
                    if (!loop) {
                        currentIndex++;
                    }

                    moveFirstToEnd();
                    scrollOffset += 2.8f * minTextSize;
                }
                lastTouchY = event.getY();
                invalidate();

                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release and cancel both settle the wheel; returning true for every action keeps
                // the rest of the gesture coming to this view.
                startFling();
                return true;
            default:
                return true;
        }
    }

    // **********************public methods*************************

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    /**
     * 设置数据
     */
    public void setData(List<String> items) {
        // Stored by reference, so loop-mode rotations reorder the caller's list.
        this.items = items;
        // Starts a quarter of the way in, e.g. 12 items → index 3.
        currentIndex = items.size() / 4;
        invalidate();
    }

    public void setIsLoop(boolean isLoop) {
        this.loop = isLoop;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 选择位置
     */
    public void setSelected(int selected) {
        // In loop mode the chosen item is rotated to the middle so equal numbers show above and
        // below. With 10 items and selected 8, distance is 5 − 8 = −3: three items move from the
        // front to the end and the index drops to 5, still on the same string.
        currentIndex = selected;
        if (loop) {
            int distance = items.size() / 2 - currentIndex;
            if (distance < 0) {
                for (int i = 0; i < -distance; i++) {
                    moveFirstToEnd();
                    currentIndex--;
                }
            } else if (distance > 0) {
                for (int i = 0; i < distance; i++) {
                    moveLastToFront();
                    currentIndex++;
                }
            }
        }

        invalidate();
    }

    public void setSelected(String selected) {
        // Selects the first equal item; with no match the selection stays unchanged.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(selected)) {
                setSelected(i);
                return;
            }
        }
    }

    /**
     * Called only from the handler when a fling settles.
     */
    private void notifySelected() {
        if (listener != null) {
            listener.onSelect(items.get(currentIndex));
        }
    }
}
