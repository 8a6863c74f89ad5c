/*
 * Keeps one float, scrollPos, as the source of truth for position. Drags move it directly, while
 * flings and tap or snap animations move it through an OverScroller that computeScroll reads each
 * frame. settle() is the one place a finished motion becomes selectedIndex and is reported. It is
 * reached from ACTION_UP/CANCEL when no animation runs, or from computeScroll when an animation
 * ends with no finger down. onDraw works out the highlighted item from scrollPos on its own, so
 * the highlight can move during a drag before selectedIndex changes.
 */
package com.zennevio.space.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of numbers that scrolls sideways; the number in the middle is the selected one. A drag or
 * fling ends by snapping to the nearest number, and a tap on a number scrolls it to the middle.
 * The listener gets the selected index (into the list given to setValues) whenever the selection
 * settles, and once at once when it is set, so the caller always knows the number shown.
 */
public class HorizontalPicker extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private final List<Integer> values = new ArrayList<>();
    private OnItemSelectedListener listener;
    private int selectedIndex;
    /**
     * Scroll position in pixels: item i sits in the middle when scrollPos == i * itemWidth.
     */
    private float scrollPos;
    /**
     * Fixed spacing between item centres, 56dp, through which all positions and indices convert.
     * At density 2, item 3 is centred at scrollPos 336.
     */
    private final float itemWidth;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final GestureDetector detector;
    /**
     * True between ACTION_DOWN and UP/CANCEL. While set, a finished animation does not settle, so
     * snapping waits for the finger to lift.
     */
    private boolean touching;

    public HorizontalPicker(Context context) {
        this(context, null);
    }

    public HorizontalPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        float scaled = getResources().getDisplayMetrics().scaledDensity;
        itemWidth = 56 * density;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(18 * scaled);
        textPaint.setColor(0x80FFFFFF);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setTextSize(28 * scaled);
        selectedPaint.setColor(0xFFFFFFFF);
        selectedPaint.setFakeBoldText(true);
        scroller = new OverScroller(context);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops any fling or snap under the finger so the drag starts from where the row
                // is shown.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the last x minus the new x. Dragging the finger left gives a
                // positive distance, raising scrollPos and bringing higher indices toward the
                // middle.
                scrollPos = clamp(scrollPos + distanceX);
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated for the same reason as in onScroll. The fling is bounded to
                // 0..maxScroll and starts from the position truncated to whole pixels.
                scroller.fling((int) scrollPos, 0, (int) -velocityX, 0, 0, (int) maxScroll(), 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Converts the tap into content coordinates. With itemWidth 112, width 400 and
                // scrollPos 0, a tap at x 320 gives round((320-200)/112) = round(1.07) = 1.
                int index = Math.round((e.getX() - getWidth() / 2f + scrollPos) / itemWidth);
                if (index >= 0 && index < values.size()) {
                    scrollToIndex(index);
                }
                return true;
            }
        });
    }

    /**
     * Replaces the numbers. The selected number stays selected if it is still in the list;
     * otherwise the selection keeps its place, moved inside the new list.
     */
    public void setValues(List<Integer> newValues) {
        // The selected value is read before the list is cleared so it can be looked up again in
        // the new list.
        Integer selectedValue = selectedIndex < values.size() ? values.get(selectedIndex) : null;
        values.clear();
        if (newValues != null) {
            values.addAll(newValues);
        }
        int index = selectedValue == null ? -1 : values.indexOf(selectedValue);
        if (index < 0) {
            // Falls back to the old index capped at the new last index. Index 5 in a list shrunk
            // to 3 items becomes 2, and an empty list gives 0.
            index = Math.min(selectedIndex, Math.max(values.size() - 1, 0));
        }
        selectedIndex = index;
        // A drag or fling in progress keeps its position and settles by itself.
        if (!touching && scroller.isFinished()) {
            // With no gesture or animation running, the row jumps straight to the selection
            // without animating.
            scrollPos = selectedIndex * itemWidth;
        } else {
            scrollPos = clamp(scrollPos);
        }
        // Notifies on every call, whether or not the index moved.
        notifySelected();
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
        notifySelected();
    }

    private void notifySelected() {
        // Nothing is reported for an empty list, where index 0 points at no item.
        if (listener != null && values.size() > 0) {
            listener.onItemSelected(selectedIndex);
        }
    }

    private float maxScroll() {
        // Centre of the last item. An empty or one-item list gives 0, which pins scrollPos there.
        return Math.max(values.size() - 1, 0) * itemWidth;
    }

    private float clamp(float pos) {
        if (pos < 0) {
            return 0;
        }
        return Math.min(pos, maxScroll());
    }

    private void scrollToIndex(int index) {
        // Snaps animate over 250 ms between truncated pixel positions. The end lies within one
        // pixel of the exact target, which lets settle accept it instead of starting another
        // scroll.
        int target = (int) (index * itemWidth);
        scroller.startScroll((int) scrollPos, 0, target - (int) scrollPos, 0, 250);
        postInvalidateOnAnimation();
    }

    /**
     * Moves to the nearest number, or reports it when already there.
     */
    private void settle() {
        if (values.size() == 0) {
            return;
        }
        // With itemWidth 112, scrollPos 170 rounds to index 2 (1.52), whose target 224 is 54 px
        // away. A snap starts, and its end calls settle again, which then records index 2.
        int index = Math.round(scrollPos / itemWidth);
        index = Math.max(0, Math.min(index, values.size() - 1));
        float target = index * itemWidth;
        // The one-pixel tolerance absorbs the truncation in scrollToIndex. Without it, settle
        // would keep restarting snaps.
        if (Math.abs(target - scrollPos) >= 1) {
            scrollToIndex(index);
            return;
        }
        scrollPos = target;
        invalidate();
        // Unlike setValues, this reports only real changes.
        if (index != selectedIndex) {
            selectedIndex = index;
            notifySelected();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // The detector sees each event first, so on UP a fling has already started the scroller
        // before the switch below checks it.
        boolean handled = detector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // Keeps parent views from intercepting the rest of this gesture, so an enclosing
                // scroller cannot take over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                // If this UP started a fling, the scroller is running and computeScroll settles
                // when it ends. Otherwise a plain drag settles now.
                if (scroller.isFinished()) {
                    settle();
                }
                break;
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Clamping also keeps the position inside a list that setValues shortened while the
            // animation was running.
            scrollPos = clamp(scroller.getCurrX());
            if (scroller.isFinished()) {
                if (!touching) {
                    settle();
                }
            } else {
                postInvalidateOnAnimation();
            }
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height fits twice the large text size plus padding, and width takes what the parent
        // offers.
        int desiredHeight = (int) (selectedPaint.getTextSize() * 2 + getPaddingTop() + getPaddingBottom());
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(desiredHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // Highlights the item nearest the middle right now, which can differ from selectedIndex
        // during a drag.
        int nearest = Math.round(scrollPos / itemWidth);
        for (int i = 0; i < values.size(); i++) {
            float x = centerX + i * itemWidth - scrollPos;
            // Items more than one item-width beyond either edge are skipped.
            if (x < -itemWidth || x > getWidth() + itemWidth) {
                continue;
            }
            Paint paint = i == nearest ? selectedPaint : textPaint;
            // Centres the text vertically. Ascent is negative, so subtracting half of descent plus
            // ascent moves the baseline below the centre line.
            float baseline = centerY - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(String.valueOf(values.get(i)), x, baseline, paint);
        }
    }
}
