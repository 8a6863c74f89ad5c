/*
 * Shows a tips dialog with a cancel button and an OK button, and passes each press to the
 * ClickListener given at construction. Dialog runs onCreate on the first show, and the layout and
 * view lookups happen there, so the views exist only after that. Each button first dismisses the
 * dialog and then calls its listener method, so the callback sees a closed dialog.
 */
package com.zennevio.space.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennevio.space.R;

public class CommonDialog extends Dialog implements View.OnClickListener {
    private TextView tipsView;
    private LinearLayout buttonsLayout;
    private Context context;
    private ClickListener listener;

    public CommonDialog(Context context, ClickListener listener) {
        super(context, R.style.dialog_loading_view);
        this.listener = listener;
        this.context = context;
    }

    /**
     * Guards dismiss so that the buttons and callers can close the dialog without checking its
     * state first.
     */
    public void dismissIfShowing() {
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * tipsView is assigned in onCreate, so call this only after the dialog has been shown once.
     */
    public void setTips(String tips) {
        tipsView.setText(tips);
    }

    @Override
    public void onClick(View view) {
        dismissIfShowing();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_dialog);
        tipsView = (TextView) findViewById(R.id.txt_tips);
        buttonsLayout = (LinearLayout) findViewById(R.id.ll_double);
        findViewById(R.id.txt_cancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissIfShowing();
                        listener.onLeftClick();
                    }
                });
        findViewById(R.id.txt_ok)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissIfShowing();
                        listener.onRightClick();
                    }
                });
    }

    public interface ClickListener {
        void onLeftClick();

        void onRightClick();
    }
}
