package com.zennevio.space.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Display-only horizontal progress bar for the pre-flight check, on a 0-100 scale.
 */
public class SnailBar extends ProgressBar {

    public SnailBar(Context context) {
        this(context, null);
    }

    public SnailBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(false);
        setMax(100);
    }

    /**
     * The check's timer can tick past 100, so the value is held within 0-100.
     */
    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(Math.max(0, Math.min(100, progress)));
    }
}
