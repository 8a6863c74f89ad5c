/*
 * Shows a small, centered dialog from dialog_dance_add that cannot be cancelled, and whose title
 * can change while it is open. show() builds the window and binds the title view; setTitle and
 * setCancelable then act on that dialog, and dismiss() closes it.
 */
package com.zennevio.space.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zennevio.space.R;

/**
 * 创建一个居中的加载提示
 */
public class DanceAddDialog {
    private final Context context;
    AlertDialog dialog;
    TextView titleView;

    public DanceAddDialog(Context context) {
        this.context = context;
    }

    private void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.dialog_title);
    }

    public void show() {
        // Each call builds a new dialog, and the field keeps only the newest one, so dismiss() and
        // setCancelable act only on that one.
        dialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_dance_add, null);
        dialog.setView(view);
        bindViews(view);

        // Neither back nor outside taps close it until setCancelable(true) is called.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * Call this after show(), because titleView is only bound there; a null or empty title leaves
     * the current text.
     */
    public void setTitle(String title) {
        if (title != null && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    public void setCancelable(boolean cancelable) {
        // Before show() there is no dialog, so this call has no effect.
        if (dialog != null) {
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
        }
    }


    /**
     * 隐藏加载提示
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
