/*
 * Rescales pixel sizes by the ratio of the current screen side to ScreenAdapter.targetWidth and
 * applies that ratio to a view tree. adaptTree visits a view and then each of its children
 * recursively. adaptView rewrites text size, max and min bounds, grid spacing, margins, padding
 * and layout width and height in place, so adapting the same tree twice scales it twice. All
 * settings come from ScreenAdapter's static fields and are read on every call.
 */
package me.lxw.dtl.scale;

import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewScaler {

    private static ViewScaler instance;

    public static ViewScaler getInstance() {
        if (null == instance) {
            synchronized (ViewScaler.class) {
                if (null == instance) {
                    instance = new ViewScaler();
                }
            }
        }
        return instance;
    }

    private static int cachedScreenSize = 0;

    static int screenSize() {
        // 当context为空时，返回0
        if (null == ScreenAdapter.context) {
            return 0;
        }
        // Using the shorter side gives the same result in portrait and landscape: 720x1280 gives
        // 720 here, and 1280 otherwise.
        if ("width".equals(ScreenAdapter.uiMode)) {
            cachedScreenSize = Math.min(
                    ScreenAdapter.context.getResources().getDisplayMetrics().widthPixels,
                    ScreenAdapter.context.getResources().getDisplayMetrics().heightPixels);
        } else {
            cachedScreenSize = Math.max(
                    ScreenAdapter.context.getResources().getDisplayMetrics().widthPixels,
                    ScreenAdapter.context.getResources().getDisplayMetrics().heightPixels);
        }
        return cachedScreenSize;
    }

    float scale(float f) {
        // -1 (MATCH_PARENT) and -2 (WRAP_CONTENT) are layout markers, not sizes, so they pass
        // through unchanged.
        if (f == ViewGroup.LayoutParams.WRAP_CONTENT || f == ViewGroup.LayoutParams.MATCH_PARENT) {
            return f;
        }
        if (f == 0.0f) {
            return f;
        }
        // This guards the division below; init already replaces non-positive targets.
        if (ScreenAdapter.targetWidth == 0) {
            return f;
        }
        // Example: f=48 on a 720 side with a 1080 target gives 48*720/1080 = 32.
        return (f * screenSize() * 1.0f) / ScreenAdapter.targetWidth;
    }

    int scale(int i) {
        // Several getters report "unbounded" as MAX_VALUE or MIN_VALUE, so these values are kept
        // as they are instead of being scaled.
        if(i==Integer.MAX_VALUE || i==Integer.MIN_VALUE){
            return i;
        }
        // The cast truncates toward zero, e.g. 10 at 720/1080 gives 6.67 and then 6.
        return (int) scale((float)i);
    }

    public void adaptView(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // getTextSize is in pixels, and adaptText writes the result back with COMPLEX_UNIT_PX,
            // so no second density conversion is applied.
            adaptText(textView, textView.getTextSize());
        }
        // The max and minimum getters used below need API 16, so older releases scale only text,
        // margins, padding and size.
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                if (textView.getMaxWidth() != Integer.MAX_VALUE) {
                    textView.setMaxWidth(scale(textView.getMaxWidth()));
                }
                // For TextView, -1 is treated as the unset height, while ImageView below uses
                // MAX_VALUE.
                if (textView.getMaxHeight() != -1) {
                    textView.setMaxHeight(scale(textView.getMaxHeight()));
                }
            }
            if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                if (imageView.getMaxWidth() != Integer.MAX_VALUE) {
                    imageView.setMaxWidth(scale(imageView.getMaxWidth()));
                }
                if (imageView.getMaxHeight() != Integer.MAX_VALUE) {
                    imageView.setMaxHeight(scale(imageView.getMaxHeight()));
                }
            }
            if (view instanceof GridView) {
                GridView gridView = (GridView) view;
                gridView.setVerticalSpacing(scale(gridView.getVerticalSpacing()));
                gridView.setHorizontalSpacing(scale(gridView.getHorizontalSpacing()));
                gridView.setColumnWidth(scale(gridView.getColumnWidth()));
            }
            view.setMinimumHeight(scale(view.getMinimumHeight()));
            view.setMinimumWidth(scale(view.getMinimumWidth()));
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            return;
        }
        // Only MarginLayoutParams carry margins; other params get only padding and size scaled.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            mlp.topMargin = scale(mlp.topMargin);
            mlp.leftMargin = scale(mlp.leftMargin);
            mlp.rightMargin = scale(mlp.rightMargin);
            mlp.bottomMargin = scale(mlp.bottomMargin);
        }
        // All four padding sides are set in one call, each scaled from its current value.
        view.setPadding(scale(view.getPaddingLeft()), scale(view.getPaddingTop()), scale(view.getPaddingRight()), scale(view.getPaddingBottom()));
        // MATCH_PARENT and WRAP_CONTENT keep their values through scale's marker check.
        lp.width = scale(lp.width);
        lp.height = scale(lp.height);
    }

    public void adaptText(TextView textView, float size) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (scale(size)));
    }

    void adaptTree(View v) {
        if (null == v) {
            return;
        }
        adaptView(v);
        if (v instanceof ViewGroup) {
            // The traversal is depth-first with the parent before its children, and the child
            // count is re-read on each pass.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                adaptTree(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
