/*
 * Shows a centered, non-cancelable AlertDialog with the language-switch layout, over a transparent
 * window sized to its content, and closes it on request. Only the title view is looked up. Each
 * call to show builds a new dialog, and dismiss closes the latest one and does nothing before the
 * first show.
 */
package com.zennevio.space.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.zennevio.space.R;

public class SwitchLanguageDialog {

    TextView titleView;
    private final Context context;
    AlertDialog dialog;

    public SwitchLanguageDialog(Context context) {
        this.context = context;
    }

    private void initViews(View view) {
        titleView = (TextView) view.findViewById(R.id.dialog_title);
    }

    public void show() {
        dialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_language_swithch, null);
        dialog.setView(view);
        initViews(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The window is taken after create, so the transparent background and wrap-content size
        // are set before show.
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
