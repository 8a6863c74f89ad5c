/*
 * Shows a loading message in a styled dialog whose content view closes the dialog when tapped, if
 * tap-cancel is enabled. A Handler bound to the constructing thread can rebuild the text as the
 * message followed by one to three dots, rescheduling itself every 300 ms while the dialog is
 * showing. setMessage and both setTitle overloads replace the stored message, which the dot loop
 * reads on each tick. dismiss switches the window animation and notifies an optional
 * DismissListener before the base dismiss runs.
 */
package com.zennevio.space.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.zennevio.space.R;
import com.zennevio.space.util.UiUtils;

public class LoadingProgressDialog extends Dialog {

    public interface DismissListener {
        void onDismiss();
    }

    private TextView messageView;
    /**
     * new Handler() binds to the Looper of the constructing thread, so the dialog must be created
     * on a thread that has one, normally the main thread.
     */
    private Handler dotHandler;
    private CharSequence message;

    private boolean cancelable = true;
    /**
     * Read by the content view's click listener. setCancelable and setCanceledOnTouchOutside both
     * write it, so whichever is called last decides.
     */
    private boolean cancelOnTouch = true;
    private DismissListener dismissListener;

    public LoadingProgressDialog(Context context) {
        super(context, R.style.Loading_Dialog);
        // Appends one to three animated dots to the message while the dialog is showing
        dotHandler = new Handler() {
            private int dotCount = 0;

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    StringBuilder messageSb = new StringBuilder();
                    messageSb.append(message);
                    // The count cycles 0→1, 1→2, 2→3, then 3 is reset to 0 and becomes 1. The text
                    // therefore shows one, two, three, one dot and so on.
                    if (dotCount >= 3) dotCount = 0;
                    dotCount++;
                    for (int i = 0; i < dotCount; i++) {
                        messageSb.append('.');
                    }
                    LoadingProgressDialog.this.messageView.setText(messageSb.toString());
                    // Rescheduling happens only while showing. Once hidden, the count is reset and
                    // no new message is posted, which ends the loop.
                    if (isShowing()) {
                        dotHandler.sendEmptyMessageDelayed(1, 300L);
                    } else dotCount = 0;
                }
            }
        };

        // The default text comes from str_loading until setMessage or setTitle replaces it.
        message = UiUtils.getString(R.string.str_loading);
        initView();
    }

    private void initView() {
        View loadingView = View.inflate(getContext(), R.layout.loding_dialog_layout, null);

        setContentView(loadingView);
        // A tap anywhere on the content view dismisses the dialog, but only while cancelOnTouch is
        // true.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelOnTouch) {
                    dismiss();
                }
            }
        });
        messageView = (TextView) findViewById(R.id.mm_progress_dialog_msg);

        // Window animation for the showing dialog. dismiss swaps it just before closing.
        getWindow().setWindowAnimations(R.anim.alpha_in);

    }


    /**
     * Updates both the stored message, which the dot loop rebuilds from, and the visible text.
     */
    public void setMessage(String message) {
        this.message = message;
        messageView.setText(this.message);
    }

    @Override
    public void setTitle(int titleId) {
        setMessage(getContext().getString(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        // Writes the same field as setMessage but keeps a CharSequence, so styled text is passed
        // through unchanged.
        message = title;
        messageView.setText(message);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        cancelOnTouch = cancel;
        super.setCanceledOnTouchOutside(cancel);
    }

    @Override
    public void dismiss() {
        // The animation is switched before super.dismiss so that the closing transition uses
        // alpha_out.
        getWindow().setWindowAnimations(R.anim.alpha_out);
        // The listener runs before the base dismiss on every call, even when the dialog is already
        // hidden.
        if (dismissListener != null) dismissListener.onDismiss();
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void setCancelable(boolean flag) {
        // Also overwrites cancelOnTouch, so setCancelable(false) disables tap-to-dismiss on the
        // content view as well. A later setCanceledOnTouchOutside(true) re-enables it.
        cancelOnTouch = flag;
        cancelable = flag;
        super.setCancelable(flag);
    }
}
