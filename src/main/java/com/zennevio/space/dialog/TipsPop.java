/*
 * Shows a tips text in a centered popup that closes when the user touches outside it, binding its
 * views with ButterKnife each time a popup is built. Both show methods call dismiss first, so the
 * previous popup is closed and its binding released before a new layout is bound. tvTips and
 * ll_content are valid only between a show and the next dismiss.
 */
package com.zennevio.space.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zennevio.space.R;

public class TipsPop {
    private PopupWindow popupWindow;
    private Activity activity;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.ll_content)
    LinearLayout ll_content;
    Unbinder unbinder;
    private String tips;

    public TipsPop(Activity activity, String tips) {
        this.tips = tips;
        this.activity = activity;
    }

    /**
     * The unbinder is cleared after unbinding, so a second dismiss does not unbind the same
     * binding again.
     */
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        if(unbinder!=null){
            unbinder.unbind();
            unbinder = null;
        }
    }

    public void show(View parent) {
        dismiss();
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.pop_tips, null);
        unbinder = ButterKnife.bind(this, contentView);
        // The last argument makes the popup focusable. With a background set and outside touch
        // turned on, a tap outside the popup closes it.
        popupWindow = new PopupWindow(contentView,
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        // tvTips exists only after the bind above has run, so the text is set after binding.
        tvTips.setText(tips);
    }

    public void showWrapContent(View parent, int mHight) {
        dismiss();
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.pop_tips, null);
        unbinder = ButterKnife.bind(this, contentView);
        // The params are cast to LinearLayout.LayoutParams, so ll_content must sit inside a
        // LinearLayout in pop_tips. They are set to wrap content after the popup is shown.
        LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams) ll_content.getLayoutParams();
        popupWindow = new PopupWindow(contentView,
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        tvTips.setText(tips);


        layoutParams.width=LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.height=LinearLayout.LayoutParams.WRAP_CONTENT;
        ll_content.setLayoutParams(layoutParams);
    }



}
