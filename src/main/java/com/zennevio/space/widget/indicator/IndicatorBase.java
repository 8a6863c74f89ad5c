/*
 * Holds a target view and the animators a subclass builds in createAnimation, and ties their
 * running to whether the view is attached: initAnimation builds and starts them, detaching cancels
 * them, and reattaching starts any not yet started. Subclasses draw from fields that their loop
 * animators set; each update posts an invalidate on the target, so the next draw call sees the new
 * values. setTarget must come first, since getWidth, getHeight and postInvalidate read the target
 * directly.
 */
package com.zennevio.space.widget.indicator;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

/**
 * One looping loading shape drawn into a target view. The shape is sized from the target, and
 * every animation step asks the target to redraw.
 */
public abstract class IndicatorBase {

    /**
     * Null until setTarget is called; the size getters and postInvalidate use it without a null
     * check.
     */
    private View target;
    /**
     * Null until initAnimation runs; the listener and cancelAnimators do nothing while it is null.
     */
    private List<Animator> animators;

    private final View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            // Only animators that are not started get started, so reattaching leaves running ones
            // alone.
            if (animators != null) {
                for (Animator animator : animators) {
                    if (!animator.isStarted()) {
                        animator.start();
                    }
                }
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            cancelAnimators();
        }
    };

    /**
     * Moves the attach listener from the old view to the new one, so only one view drives the
     * animators; passing null just unhooks the old view.
     */
    public void setTarget(View target) {
        if (this.target != null) {
            this.target.removeOnAttachStateChangeListener(attachListener);
        }
        this.target = target;
        if (target != null) {
            target.addOnAttachStateChangeListener(attachListener);
        }
    }

    private void cancelAnimators() {
        if (animators != null) {
            for (Animator animator : animators) {
                animator.cancel();
            }
        }
    }

    public int getWidth() {
        return target.getWidth();
    }

    public int getHeight() {
        return target.getHeight();
    }

    public void postInvalidate() {
        target.postInvalidate();
    }

    public abstract void draw(Canvas canvas, Paint paint);

    public abstract List<Animator> createAnimation();

    /**
     * Builds the animators and starts them.
     */
    public void initAnimation() {
        // Cancels the previous set first, so calling this twice does not leave old animators
        // running and writing fields.
        cancelAnimators();
        animators = createAnimation();
        for (Animator animator : animators) {
            animator.start();
        }
    }

    /**
     * A float animator that repeats forever and redraws the target after each value it hands to
     * the setter.
     */
    protected ValueAnimator loop(long duration, long delay, final FloatSetter setter, float... values) {
        // With more than two values the animator passes through each one in turn within one
        // duration, so 1, 0.3, 1 dips and comes back. Each repeat starts again from the first
        // value. The start delay applies only before the first cycle, so it sets a fixed phase
        // offset between animators with the same duration. No interpolator is set, so Android's
        // default accelerate-decelerate easing shapes each whole cycle.
        ValueAnimator animator = ValueAnimator.ofFloat(values);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // For an ofFloat animator the value is a boxed Float; the setter writes the
                // subclass field before the redraw is posted.
                setter.set((float) animation.getAnimatedValue());
                postInvalidate();
            }
        });
        return animator;
    }

    public interface FloatSetter {
        void set(float value);
    }
}
