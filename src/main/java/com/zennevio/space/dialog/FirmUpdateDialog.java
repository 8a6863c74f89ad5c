/*
 * Shows a firmware update dialog for one of two module types as a series of five steps. setStep
 * makes only the matching step layout visible. ButterKnife injects the views in show(), which then
 * applies the stored step and the type-specific titles. Click handlers move between steps (update
 * goes to step 2, back goes to step 1) and pass download and continue to the UpdateListener.
 * Ignore sets the static FirmwareUpdater.ignoreUpdate flag. dismiss() unbinds the views, so any
 * setStep call after that returns without effect.
 */
package com.zennevio.space.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zennevio.space.R;
import com.zennevio.space.util.FirmwareUpdater;
import com.zennevio.space.util.UiUtils;

public class FirmUpdateDialog {
    AlertDialog dialog;
    @BindView(R.id.ll_step1)
    LinearLayout ll_step1;
    @BindView(R.id.ll_step2)
    LinearLayout ll_step2;
    @BindView(R.id.ll_step3)
    LinearLayout ll_step3;
    @BindView(R.id.ll_step4)
    LinearLayout ll_step4;
    @BindView(R.id.ll_step5)
    LinearLayout ll_step5;

    private final Context context;
    @BindView(R.id.tv_ignore)
    TextView tv_ignore;
    @BindView(R.id.tv_update_title)
    TextView tv_update_title;
    @BindView(R.id.text_update_title1)
    TextView tv_update_title1;
    @BindView(R.id.iv_loading)
    ImageView iv_loading;
    int step = 1;
    Unbinder unbinder;
    /**
     * When true, UWB dialogs use the difference text, and the ignore button is hidden on every
     * step.
     */
    boolean diff = true;
    @BindView(R.id.tv_update_type)
    TextView tv_update_type;
    UpdateListener listener;
    // 1: wifi module, 2: uwb module
    int type = 1;

    public FirmUpdateDialog(Context context, boolean diff, int step, int type) {
        this.context = context;
        this.diff = diff;
        this.step = step;
        this.type = type;
    }

    private void updateTitle() {
        // Any type other than 2 gets the wifi texts, and in that case diff does not affect the
        // type text.
        if (type == 2) {
            if (diff) {
                tv_update_type.setText(R.string.text_uwb_diff);
            } else {
                tv_update_type.setText(R.string.text_uwb_low);
            }
            this.tv_update_title.setText(R.string.text_uwb_uodate_title);
            this.tv_update_title1.setText(R.string.text_uwb_uodate_title);
        } else {
            tv_update_type.setText(R.string.text_wifi_low);
            this.tv_update_title.setText(R.string.text_wifi_uodate_title);
            this.tv_update_title1.setText(R.string.text_wifi_uodate_title);
        }
    }

    @OnClick(R.id.tv_know)
    void Iknow() {
        dismiss();
    }

    public void show() {
        dialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_firmware_update, null);
        // Binding must come before setStep and updateTitle, because both write to the injected
        // fields.
        unbinder = ButterKnife.bind(this, view);
        dialog.setView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        setStep(step);
        updateTitle();
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // The width is half the screen width, and the height wraps the content.
        window.setLayout(UiUtils.getScreenWidth() / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        dialog.show();
    }

    public void setStep(int step) {
        // Before show() or after dismiss() has unbound the views, the fields are null and the call
        // returns without recording the step, so show() uses the step given to the constructor.
        if (ll_step1 == null) {
            return;
        }
        this.step = step;
        ll_step1.setVisibility(step == 1 ? View.VISIBLE : View.GONE);
        ll_step2.setVisibility(step == 2 ? View.VISIBLE : View.GONE);
        ll_step3.setVisibility(step == 3 ? View.VISIBLE : View.GONE);
        ll_step4.setVisibility(step == 4 ? View.VISIBLE : View.GONE);
        ll_step5.setVisibility(step == 5 ? View.VISIBLE : View.GONE);
        // Step 3 spins the loader around its centre, taking 1500 ms per full turn and repeating
        // without end; dismiss() clears it.
        if (step == 3) {
            RotateAnimation animation = new RotateAnimation(
                    0,360,Animation.RELATIVE_TO_SELF
                    ,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
            animation.setDuration(1500);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.RESTART);
            iv_loading.setAnimation(animation);
        }
        // This is re-evaluated on every step change, so with diff true the ignore button never
        // appears.
        tv_ignore.setVisibility(diff ? View.GONE : View.VISIBLE);
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    public void dismiss() {
        // Everything here runs only while the dialog is showing, so a second call does nothing.
        // That keeps unbind from running twice, which would throw IllegalStateException.
        if (isShowing()) {
            dialog.dismiss();
            // The animation is only attached in step 3, so it is only cleared in that case.
            if (iv_loading != null && step == 3) {
                iv_loading.clearAnimation();
            }

            if (unbinder != null)
                unbinder.unbind();
        }
    }

    @OnClick(R.id.tv_back)
    void back() {
        setStep(1);
    }

    public boolean isShowing() {
        if (dialog == null)
            return false;
        return dialog.isShowing();
    }

    @OnClick(R.id.tv_click_down)
    void clickDownload() {
        // The dialog is dismissed and unbound before onDownload runs.
        dismiss();
        if (listener != null)
            listener.onDownload();
    }

    @OnClick(R.id.tv_click_update)
    void clickUpdate() {
        setStep(2);
    }

    @OnClick(R.id.tv_continue)
    void continueStep() {
        if (listener != null) {
            // The dialog stays on its current step; any change has to come from the caller through
            // setStep.
            listener.onContinue();
        }
    }

    @OnClick(R.id.tv_ignore)
    void ignore() {
        // This is a static flag on FirmwareUpdater, so it is shared process-wide and not per
        // dialog.
        FirmwareUpdater.ignoreUpdate = true;
        dismiss();
    }

    public static interface UpdateListener {
        void onDownload();

        void onContinue();
    }
}
