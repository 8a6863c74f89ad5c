/*
 * Shows one of three panels (changing, success, failure) in a dialog that outside taps cannot
 * close, and reports button taps through EventBus. onCreate inflates the layout, binds the views
 * with ButterKnife and starts the progress animation. The show* methods then switch which panel is
 * visible, so they need onCreate to have run, which happens when the dialog is first shown. Retry
 * posts event 44 and leaves the dialog open, while tapping the success panel dismisses it and then
 * posts 45.
 */
package com.zennevio.space.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zennevio.space.R;
import com.zennevio.space.bean.EventCenter;

import org.greenrobot.eventbus.EventBus;

/**
 * 创建一个加载提示
 */
public class ChangeIdDialog extends Dialog implements View.OnClickListener {
    private Context context;
    @BindView(R.id.ll_changing)
    LinearLayout ll_changing;
    @BindView(R.id.ll_change_ok)
    LinearLayout ll_change_ok;
    @BindView(R.id.ll_change_fail)
    LinearLayout ll_change_fail;
    @BindView(R.id.dialog_progress)
    ImageView loading;

    @BindView(R.id.tv_retry)
    TextView tv_retry;

    Unbinder unbinder;

    public ChangeIdDialog(Context context) {
        super(context, R.style.dialog_loading_view);
        // Outside taps never close this dialog; onCreate sets the same flag again.
        this.setCanceledOnTouchOutside(false);
        this.context = context;
    }

    /**
     * Each show* method makes exactly one of the three panels visible and hides the other two with
     * GONE.
     */
    public void showSuccess() {
        ll_changing.setVisibility(View.GONE);
        ll_change_ok.setVisibility(View.VISIBLE);
        ll_change_fail.setVisibility(View.GONE);
    }

    public void showFailure() {
        ll_changing.setVisibility(View.GONE);
        ll_change_ok.setVisibility(View.GONE);
        ll_change_fail.setVisibility(View.VISIBLE);
    }

    public void showProgress() {
        ll_changing.setVisibility(View.VISIBLE);
        ll_change_ok.setVisibility(View.GONE);
        ll_change_fail.setVisibility(View.GONE);
        // The loading view's background must be an AnimationDrawable or this cast throws; starting
        // it keeps the spinner moving when progress is shown again.
        AnimationDrawable animationDrawable = (AnimationDrawable) loading.getBackground();
        animationDrawable.start();
    }

    public void dismissDialog() {
        if (this.isShowing()) {
            this.dismiss();
            // Unbinding only happens while the dialog is showing, so a second call finds it closed
            // and skips the unbind, which would otherwise throw.
            if(unbinder != null){
                unbinder.unbind();
            }
        }
    }

    @Override
    public void onClick(View v) {
        EventCenter center = null;
        switch (v.getId()) {
            case R.id.tv_retry:
                center = new EventCenter(44);
                break;
            case R.id.ll_change_ok:
                // The dialog is dismissed before event 45 is posted.
                dismissDialog();
                center = new EventCenter(45);
                break;
            // Any other id returns before the post, so center is never posted as null.
            default:
                return;
        }
        EventBus.getDefault().post(center);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_changing);
        // Binding must follow setContentView, because the views are looked up in the content that
        // was just set.
        unbinder = ButterKnife.bind(this);
        AnimationDrawable animationDrawable = (AnimationDrawable) loading.getBackground();
        animationDrawable.start();
        setCanceledOnTouchOutside(false);
        tv_retry.setOnClickListener(this);
        ll_change_ok.setOnClickListener(this);
    }
}
