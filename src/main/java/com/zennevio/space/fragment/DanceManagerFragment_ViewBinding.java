/*
 * Binds DanceManagerFragment's views from an inflated layout. The constructor fills the target's
 * listView and ll_shouquan_tip fields and makes a tap on tv_know_more call gotoKnowMore. unbind
 * undoes all of this.
 */
package com.zennevio.space.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zennevio.space.R;

public class DanceManagerFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind and set to null there, so a second unbind call throws instead of clearing
     * the fields twice.
     */
    private DanceManagerFragment target;

    /**
     * Kept only so that unbind can detach the click listener from this view.
     */
    private View knowMoreView;

    @UiThread
    public DanceManagerFragment_ViewBinding(final DanceManagerFragment target, View source) {
        this.target = target;

        View view;
        target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", SwipeMenuListView.class);
        target.ll_shouquan_tip = Utils.findRequiredViewAsType(source, R.id.ll_shouquan_tip, "field 'll_shouquan_tip'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_know_more, "method 'gotoKnowMore'");
        knowMoreView = view;
        // ButterKnife's debouncing listener ignores a tap that follows too quickly after one it
        // has already handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.gotoKnowMore();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DanceManagerFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;
        target.ll_shouquan_tip = null;

        knowMoreView.setOnClickListener(null);
        knowMoreView = null;
    }
}
