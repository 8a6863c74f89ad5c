/*
 * Decides in onInterceptTouchEvent who owns a vertical drag. Once the drag passes the touch slop
 * in a direction the child can no longer scroll, pullDirection is set and the layout takes the
 * events. onTouchEvent then moves the child by translation at half the finger distance. On release
 * it either snaps the child back or parks it one triggerDistance away, shows the matching spinner
 * and calls the listener. While refreshing or loadingMore is set, interception is off, so the
 * child scrolls normally until the matching finish method clears the flag and moves it back to 0.
 */
package com.zennevio.space.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Wraps one scrolling child (a RecyclerView or list). Pulling the child down while it is at its top
 * calls MaterialRefreshListener.onRefresh; pulling it up while it is at its end calls
 * onRefreshLoadMore, as long as load-more is on (it is on until setLoadMore(false)). A spinner shows
 * at the top or bottom until finishRefresh or finishRefreshLoadMore is called.
 */
public class MaterialRefreshLayout extends FrameLayout {
    /**
     * Content moves half as far as the finger, so reaching the trigger takes a drag twice its
     * length.
     */
    private static final float DRAG_RATE = 0.5f;

    private MaterialRefreshListener listener;
    /**
     * Gates only the upward pull; the downward refresh is not affected.
     */
    private boolean isLoadMore = true;
    private boolean refreshing;
    private boolean loadingMore;

    private final int touchSlop;
    /**
     * Content offset that triggers a callback on release, and the offset the content rests at
     * while a spinner shows.
     */
    private final int triggerDistance;
    private final ProgressBar headerView;
    private final ProgressBar footerView;

    /**
     * Where the gesture went down in this layout's coordinates. Both the slop test and the drag
     * offset are measured from it.
     */
    private float downY;
    /** 1 while pulling down at the top, -1 while pulling up at the end, 0 otherwise. */
    private int pullDirection;

    public MaterialRefreshLayout(Context context) {
        this(context, null);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;
        triggerDistance = (int) (60 * density);
        int size = (int) (36 * density);
        int margin = (int) (12 * density);

        headerView = new ProgressBar(context);
        LayoutParams headerParams = new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        headerParams.topMargin = margin;
        headerView.setVisibility(GONE);
        addView(headerView, headerParams);

        footerView = new ProgressBar(context);
        LayoutParams footerParams = new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        footerParams.bottomMargin = margin;
        footerView.setVisibility(GONE);
        addView(footerView, footerParams);
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        this.listener = listener;
    }

    public void setLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    public void finishRefresh() {
        refreshing = false;
        headerView.setVisibility(GONE);
        // Jumps the content back to rest without animating.
        moveContent(0);
    }

    public void finishRefreshLoadMore() {
        loadingMore = false;
        footerView.setVisibility(GONE);
        moveContent(0);
    }

    /** The wrapped child: the one view that is not a spinner. */
    private View getContent() {
        // Returns the first child that is neither spinner. With none, it returns null and the
        // layout stays passive.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView) {
                return child;
            }
        }
        return null;
    }

    private void moveContent(float y) {
        View content = getContent();
        if (content != null) {
            content.setTranslationY(y);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = getContent();
        // While a callback is pending there is no interception, so another pull cannot start until
        // the matching finish method is called.
        if (content == null || refreshing || loadingMore) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // Resets pullDirection so a direction left from an earlier gesture cannot route
                // events in onTouchEvent.
                pullDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // canScrollVertically(-1) being false means the child is at its top, so a downward
                // move past the slop is a pull the child cannot use.
                if (dy > touchSlop && !content.canScrollVertically(-1)) {
                    pullDirection = 1;
                    return true;
                }
                // Tested only when the first test fails, and only while load-more is on.
                if (dy < -touchSlop && isLoadMore && !content.canScrollVertically(1)) {
                    pullDirection = -1;
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a claimed pull, the layout behaves as a plain FrameLayout.
        if (pullDirection == 0) {
            return super.onTouchEvent(ev);
        }
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (pullDirection == 1) {
                    // Clamped so a pull down that reverses past its start does not move the
                    // content up, and the same the other way.
                    moveContent(Math.max(0, dy * DRAG_RATE));
                } else {
                    moveContent(Math.min(0, dy * DRAG_RATE));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int direction = pullDirection;
                pullDirection = 0;
                // Only a lift counts, so a cancelled gesture always springs back. At density 2 the
                // trigger is 120 px, reached by a 240 px drag.
                boolean triggered = ev.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(dy * DRAG_RATE) >= triggerDistance;
                if (!triggered) {
                    moveContent(0);
                } else if (direction == 1) {
                    refreshing = true;
                    headerView.setVisibility(VISIBLE);
                    // Brought to the front so the spinner draws over the wrapped child rather than
                    // under it.
                    headerView.bringToFront();
                    // The content is held one triggerDistance down, leaving room for the spinner,
                    // until finishRefresh.
                    moveContent(triggerDistance);
                    if (listener != null) {
                        listener.onRefresh(this);
                    }
                } else {
                    loadingMore = true;
                    footerView.setVisibility(VISIBLE);
                    footerView.bringToFront();
                    moveContent(-triggerDistance);
                    if (listener != null) {
                        listener.onRefreshLoadMore(this);
                    }
                }
                return true;
        }
        // Any other action during a claimed pull is consumed too.
        return true;
    }
}
