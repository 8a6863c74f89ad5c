package com.zennevio.space.videocontrollerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewGroup;

/**
 * SurfaceView that is sized to show the whole video at its own aspect ratio inside a given area.
 */
public class ResizeSurfaceView extends SurfaceView {

    public ResizeSurfaceView(Context context) {
        super(context);
    }

    public ResizeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Scales the video size to the largest size that fits the area, e.g. a 1280x720 video in a
     * 1000x1000 area gets 1000x562.
     */
    public void adjustSize(int areaWidth, int areaHeight, int videoWidth, int videoHeight) {
        if (areaWidth <= 0 || areaHeight <= 0 || videoWidth <= 0 || videoHeight <= 0) {
            return;
        }
        float scale = Math.min(areaWidth / (float) videoWidth, areaHeight / (float) videoHeight);
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = (int) (videoWidth * scale);
        lp.height = (int) (videoHeight * scale);
        setLayoutParams(lp);
        getHolder().setFixedSize(videoWidth, videoHeight);
    }
}
