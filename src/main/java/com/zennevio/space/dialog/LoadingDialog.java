/*
 * Shows a loading dialog with a frame animation and a text line under it. It can close itself when
 * used as a click listener. The views are looked up in onCreate, so tipView exists only once the
 * dialog has been shown.
 */
package com.zennevio.space.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennevio.space.R;
import com.zennevio.space.util.DateStringUtils;

public class LoadingDialog extends Dialog implements View.OnClickListener{
    private Context context;
    private String message;
    private LinearLayout rlLoading;
    private TextView tipView;

    /**
     * Uses the dialog_loading_view style for the window's look.
     */
    public LoadingDialog(Context context) {
        super(context, R.style.dialog_loading_view);
        this.context = context;
    }

    /**
     * 若当前跳转页面可见则设置隐藏
     */
    public void dismissIfShowing(){
        // The isShowing check makes the call harmless on a dialog that is already hidden.
        if(isShowing()){
            this.dismiss();
        }
    }

    /**
     * Call only after the dialog has been shown, since tipView is assigned in onCreate.
     */
    public  void setTip(String tip){
        // A null or empty tip leaves the current text unchanged.
        if (!TextUtils.isEmpty(tip)) {
            tipView.setText(tip);
        }
    }


    @Override
    public void onClick(View v) {
        dismissIfShowing();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        rlLoading = (LinearLayout) findViewById(R.id.rl_loading);
        rlLoading.setVisibility(View.VISIBLE);
        ImageView imgView = (ImageView) findViewById(R.id.dialog_progress);
        // The cast requires the background of dialog_progress to be an AnimationDrawable. Any
        // other drawable throws ClassCastException here.
        AnimationDrawable animationDrawable = (AnimationDrawable) imgView.getBackground();
        // 开始动画
        animationDrawable.start();
        tipView = (TextView) findViewById(R.id.tip);
        // When message is null or empty, the tip view keeps the text from the layout.
        if (!DateStringUtils.isNullOrEmpty(message)) {
            tipView.setText(message);
        }

    }
}
