/*
 * Shows a confirmation dialog from dialog_change_dance that fills the window and has cancel and
 * confirm buttons. show() builds the dialog and binds the three views. Each button first calls the
 * matching DanceChangeListener method, if one is set, and then dismisses the dialog. Back and
 * outside taps are disabled, so the dialog closes only through the buttons or dismiss().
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
 * 居中显示的确认对话框
 */
public class DanceChangeTipDialog {
    private final Context context;
    AlertDialog dialog;
    TextView titleView;
    TextView cancelView;
    TextView ensureView;

    /**
     * Read at click time, so setListener works whether it is called before or after show().
     */
    DanceChangeListener listener;

    public DanceChangeTipDialog(Context context) {
        this.context = context;
    }

    private void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.dialog_title);
        cancelView = (TextView) view.findViewById(R.id.dialog_cancel);
        ensureView = (TextView) view.findViewById(R.id.dialog_ensure);
        // The listener runs before dismissal, so while it runs the dialog is still open.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancelClick();
                }
                DanceChangeTipDialog.this.dismiss();
            }
        });
        ensureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEnsureClick();
                }
                DanceChangeTipDialog.this.dismiss();
            }
        });
    }

    public void show() {
        dialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_change_dance, null);
        dialog.setView(view);
        bindViews(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // The window fills the screen with a transparent background, so only the layout's own
        // content is visible.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        dialog.show();
    }

    public void setListener(DanceChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Needs show() first, because titleView is bound there; a null or empty title keeps the
     * layout's text.
     */
    public void setTitle(String title) {
        if (title != null && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }


    /**
     * 隐藏对话框
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public interface DanceChangeListener {
        void onCancelClick();

        void onEnsureClick();
    }
}
