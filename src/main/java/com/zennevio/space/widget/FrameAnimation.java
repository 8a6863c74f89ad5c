/*
 * Drives frame playback from a main-thread Handler. start() resets the counters and posts the
 * nextFrame runnable, which decodes one asset per tick into a single shared bitmap, invalidates,
 * and reposts itself after gapTime milliseconds. onDraw stretches whatever bitmap is current over
 * the whole view. stop() and release() both clear running and remove the pending runnable.
 * release() also drops the listener and recycles the bitmap, so it belongs at the end of the
 * view's use.
 */
package com.zennevio.space.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays a numbered sequence of image frames from the assets, one every gap time, and tells its
 * listener when it starts and stops. With a count of 0 it loops until stopped; otherwise it stops
 * after playing the sequence that many times.
 */
public class FrameAnimation extends View {

    public interface OnFrameFinishedListener {
        void onStart();

        void onStop();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<String> paths = new ArrayList<>();
    private OnFrameFinishedListener listener;
    private int count;
    private int gapTime = 100;
    private int frame;
    private int played;
    private boolean running;
    private Bitmap bitmap;
    private final Rect dst = new Rect();

    /**
     * One tick checks the end of the list before it draws. With 3 paths and count 2, the ticks
     * show frames 0,1,2,0,1,2. The seventh tick then finds frame == 3, raises played to 2 and
     * stops without drawing.
     */
    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            // Returning without reposting is what ends the loop once playback has been stopped.
            if (!running) {
                return;
            }
            if (frame >= paths.size()) {
                frame = 0;
                played++;
                if (count > 0 && played >= count) {
                    stop();
                    return;
                }
            }
            showFrame(paths.get(frame++));
            // Reposting itself is what keeps playback going. gapTime is read on every tick, so
            // setGapTime takes effect from the next frame.
            handler.postDelayed(this, gapTime);
        }
    };

    public FrameAnimation(Context context) {
        super(context);
    }

    public FrameAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmBitmapResourcePath(List<String> paths) {
        this.paths = paths;
    }

    public void setOnFrameFinisedListener(OnFrameFinishedListener listener) {
        this.listener = listener;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setGapTime(int gapTime) {
        this.gapTime = gapTime;
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        // A second start while running is ignored. Posting again would run two chains of the same
        // runnable at once.
        if (running || paths.isEmpty()) {
            return;
        }
        running = true;
        frame = 0;
        played = 0;
        if (listener != null) {
            listener.onStart();
        }
        // The first frame is shown on a later pass of the main loop, after onStart has returned.
        handler.post(nextFrame);
    }

    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        handler.removeCallbacks(nextFrame);
        if (listener != null) {
            listener.onStop();
        }
    }

    public void release() {
        running = false;
        handler.removeCallbacks(nextFrame);
        listener = null;
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    private void showFrame(String path) {
        // A path that fails to open leaves the previous bitmap in place, so that frame stays on
        // screen.
        try (InputStream in = getContext().getAssets().open(path)) {
            Bitmap next = BitmapFactory.decodeStream(in);
            // The old bitmap is recycled only after the new one is decoded. If decoding yields
            // null, the old one is still recycled and nothing is drawn for that frame.
            if (bitmap != null) {
                bitmap.recycle();
            }
            bitmap = next;
        } catch (IOException e) {
            e.printStackTrace();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bitmap is scaled to fill the view's full bounds, ignoring padding and aspect ratio.
        if (bitmap != null && !bitmap.isRecycled()) {
            dst.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(bitmap, null, dst, null);
        }
    }
}
