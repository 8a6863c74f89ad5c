/*
 * Wraps a full-screen, non-cancelable AlertDialog that shows an animated progress image, a title,
 * a tip and a cancel button. The views exist only after show() inflates the layout and bindViews
 * looks them up, so the text setters act only on a shown dialog. Pressing cancel notifies the
 * CancelListener and then dismisses. The type value is only stored and returned for callers; the
 * dialog itself never reads it.
 */
package com.zennevio.space.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennevio.space.R;

public class DanceDownloadDialog {
    private final Context context;
    AlertDialog dialog;
    TextView titleView;
    TextView cancelView;
    CancelListener cancelListener;
    /**
     * Only setType and getType touch this value; it has no effect on the views.
     */
    public int type;
    TextView tipView;

    public DanceDownloadDialog(Context context) {
        this.context = context;
    }

    private void bindViews(View view) {
        titleView = view.findViewById(R.id.dialog_title);
        cancelView = view.findViewById(R.id.dialog_cancel);
        tipView = view.findViewById(R.id.dialog_tip);
        ImageView imageView = view.findViewById(R.id.dialog_progress);
        ((AnimationDrawable) imageView.getBackground()).start();
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss(), so it still sees the dialog as showing.
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
                dismiss();
            }
        });
    }

    public void show() {
        // Each call builds a fresh AlertDialog and re-binds the views, so the fields always refer
        // to the most recently shown instance.
        dialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_download_dance, null);
        dialog.setView(view);
        bindViews(view);
        // Back press and outside touches cannot close it; only the cancel button or dismiss() can.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // A transparent background with MATCH_PARENT in both directions lets the inflated layout
        // fill the whole screen.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        dialog.show();
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCancelListener(CancelListener listener) {
        this.cancelListener = listener;
    }

    public void setTitle(String title) {
        // A null or empty title leaves the layout's current text in place.
        if (title == null || TextUtils.isEmpty(title))
            return;
        titleView.setText(title);
    }

    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }

    public void setCancelText(String text) {
        // Before show() there is no cancel view, so the call is ignored rather than stored.
        if (cancelView == null || TextUtils.isEmpty(text))
            return;
        cancelView.setText(text);
    }

    public int getType() {
        return type;
    }

    public void setTip(String text) {
        if (tipView == null || TextUtils.isEmpty(text))
            return;
        tipView.setText(text);
    }

    public boolean isShowing() {
        // Returns false before the first show().
        if (dialog == null)
            return false;
        return dialog.isShowing();
    }

    public static interface CancelListener {
        void onCancel();
    }
}
