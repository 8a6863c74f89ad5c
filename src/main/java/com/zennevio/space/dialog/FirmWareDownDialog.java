/*
 * Shows a dialog covering half the screen in each dimension that offers a firmware download, with
 * a download button, a tip and a progress bar. Clicks on the button go to the DownloadListener.
 * Callers use setDownloading to switch between the button and the bar, and setMax and setProgress
 * to drive the bar. Each setter ignores calls made before show() finds the views. cancelable
 * starts false and nothing here changes it, so back press and outside touches do not close the
 * dialog.
 */
package com.zennevio.space.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zennevio.space.R;
import com.zennevio.space.util.UiUtils;

public class FirmWareDownDialog {
    Context context;
    AlertDialog dialog;
    TextView downloadView;
    TextView tipView;
    boolean cancelable = false;
    ProgressBar progressBar;
    private DownloadListener listener;
    /**
     * The flag is stored even when the views are missing, but show() does not read it, so the
     * layout's initial visibility applies until setDownloading is called again.
     */
    boolean downloading;

    public FirmWareDownDialog(Context context) {
        this.context = context;
    }

    public void show() {
        dialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_firmware_down, null);
        // The dialog is shown before its content is set, so the inflated layout replaces the
        // AlertDialog's own content.
        dialog.show();
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        // Clearing FLAG_ALT_FOCUSABLE_IM allows the soft keyboard to interact with views in this
        // dialog.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        // The window is half the screen width and half the screen height, taken from UiUtils.
        window.setLayout(UiUtils.getScreenWidth() / 2, UiUtils.getScreenHeight() / 2);
        tipView = view.findViewById(R.id.tv_download_tip);
        downloadView = view.findViewById(R.id.tv_download);
        progressBar = view.findViewById(R.id.pb_download);
        // This is the same view as downloadView, looked up a second time.
        view.findViewById(R.id.tv_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener receives the clicked view; the dialog itself neither starts a
                    // download nor changes its state.
                    listener.ondownClick(v);
                }
            }
        });
    }

    public void setMax(int max) {
        if (progressBar != null) {
            progressBar.setMax(max);
        }
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void setTip(String text) {
        if (tipView != null) {
            tipView.setText(text);
        }
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
        if (downloadView == null)
            return;
        // The download button and the progress bar swap visibility, so exactly one of them shows
        // at a time.
        downloadView.setVisibility(downloading ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(downloading ? View.VISIBLE : View.GONE);
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setProgress(int percent) {
        if (progressBar != null) {
            // The value is relative to setMax, so with a max of 100 a value of 40 fills 40
            // percent; ProgressBar clamps values outside 0 to max.
            progressBar.setProgress(percent);
        }
    }

    public boolean isShowing() {
        if (dialog == null)
            return false;
        return dialog.isShowing();
    }

    public static interface DownloadListener {
        public void ondownClick(View v);
    }
}
