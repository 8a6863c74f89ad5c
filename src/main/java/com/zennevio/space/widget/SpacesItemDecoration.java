package com.zennevio.space.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps between the cells of a grid: every cell gets half the space on each side, so two
 * neighbours are a full space apart. With type 1 the cells also get half the space above and
 * below; with any other type only left and right.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int type;

    /**
     * @param space gap between two cells, in pixels
     * @param type  1 for gaps on all four sides, otherwise left and right only
     */
    public SpacesItemDecoration(int space, int type) {
        this.space = space;
        this.type = type;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int half = space / 2;
        outRect.left = half;
        outRect.right = half;
        if (type == 1) {
            outRect.top = half;
            outRect.bottom = half;
        }
    }
}
