/*
 * Shows a full-display, non-cancelable dialog that reports a log download through the numeric
 * state described beside the field. show() inflates the layout, binds the views, starts the
 * progress animation and calls updateView, which maps the state to a title and to view visibility.
 * setState may be called before or after show(), because updateView returns early while the views
 * are still null and the stored state is applied later. State 1 shows the progress image, the
 * count and the close icon. States 2 to 5 hide those and show the acknowledge button and the
 * divider. Acknowledging dismisses the dialog and sends a mode switch through PacketSender. The
 * close icon only notifies the listener.
 */
package com.zennevio.space.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennevio.space.R;
import com.zennevio.space.packet.PacketSender;

public class DownloadLogTipDialog {
    private final Context context;
    AlertDialog dialog;
    TextView titleView, knowView;
    TextView numView;
    // 1: downloading, 2: success, 3: failed, 4: drone error, 5: nothing to download
    int state = 1;
    ImageView progressImage;
    ImageView closeImage;
    CloseListener closeListener;
    View lineView;

    public DownloadLogTipDialog(Context context) {
        this.context = context;

    }

    private void updateView() {
        // A null view here means show() has not run yet; the state stays stored and is applied
        // when show() calls this method.
        if (titleView == null | knowView == null)
            return;
        if (progressImage == null)
            return;
        if (lineView == null) {
            return;
        }
        // State 1 is the default, so a dialog shown without setState opens in the downloading
        // layout. Any value outside 1 to 5 changes nothing.
        if (state == 1) {
            titleView.setText(context.getString(R.string.text_log_down));
            knowView.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            progressImage.setVisibility(View.VISIBLE);
            numView.setVisibility(View.VISIBLE);
            closeImage.setVisibility(View.VISIBLE);
        } else if (state == 2) {
            titleView.setText(context.getString(R.string.text_log_down_success));
            knowView.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            progressImage.setVisibility(View.GONE);
            numView.setVisibility(View.GONE);
            closeImage.setVisibility(View.GONE);
        } else if (state == 3) {
            titleView.setText(context.getString(R.string.text_log_down_fail));
            knowView.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            progressImage.setVisibility(View.GONE);
            numView.setVisibility(View.GONE);
            closeImage.setVisibility(View.GONE);
        } else if (state == 4) {
            titleView.setText(context.getString(R.string.text_drone_error));
            knowView.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            progressImage.setVisibility(View.GONE);
            numView.setVisibility(View.GONE);
            closeImage.setVisibility(View.GONE);
        } else if (state == 5) {
            titleView.setText(context.getString(R.string.flight_download_not_need));
            knowView.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            progressImage.setVisibility(View.GONE);
            numView.setVisibility(View.GONE);
            closeImage.setVisibility(View.GONE);
        }
    }

    public void show() {
        dialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_log_ttip, null);
        // The dialog is shown first and its content set afterwards, so the inflated layout
        // replaces the AlertDialog's own content in an existing window.
        dialog.show();
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The raw display size in pixels, for example 1920 by 1080, sizes the window to the whole
        // display.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().setLayout(width, height);
        titleView = view.findViewById(R.id.dialog_title);
        numView = view.findViewById(R.id.tv_download_num);
        knowView = view.findViewById(R.id.tv_know);
        progressImage = view.findViewById(R.id.dialog_progress);
        closeImage = view.findViewById(R.id.iv_donwload_close);
        lineView = view.findViewById(R.id.v_line);
        ((AnimationDrawable) progressImage.getBackground()).start();
        knowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The dialog is closed before the mode switch is sent.
                PacketSender.getInstance().switchMode(2);
            }
        });
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon does not dismiss the dialog; the listener decides what happens
                // next.
                if (closeListener != null)
                    closeListener.onClose();
            }
        });
        updateView();
    }

    public void setState(int state) {
        this.state = state;
        // If the dialog is already shown, the new state takes effect immediately.
        updateView();
    }

    public void setCloseListener(CloseListener listener) {
        this.closeListener = listener;
    }

    public void setNumText(String text) {
        // Unlike the state, text set before show() is dropped rather than kept for later.
        if (numView != null) {
            numView.setText(text);
        }
    }

    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }

    public boolean isShowing() {
        if (dialog == null)
            return false;
        return dialog.isShowing();
    }

    public static interface CloseListener {
        public void onClose();
    }
}
