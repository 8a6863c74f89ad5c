/*
 * Shows the calibration-done layout in a dialog that closes when its content area is tapped; both
 * close paths go through dismissIfShowing.
 */
package com.zennevio.space.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zennevio.space.R;

public class CalibrationOkDialog extends Dialog implements View.OnClickListener {

    private Context context;

    public CalibrationOkDialog(Context context) {
        super(context, R.style.dialog_loading_view);
        this.context = context;
    }

    /**
     * Dismisses only while showing, so repeated taps or calls do nothing once the dialog is
     * closed.
     */
    public void dismissIfShowing() {
        if (isShowing())
            this.dismiss();
    }

    @Override
    public void onClick(View v) {
        this.dismissIfShowing();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_calibration_ok);
        // The layout must contain ll_content, or findViewById returns null and this call throws
        // while the dialog is being created.
        findViewById(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalibrationOkDialog.this.dismissIfShowing();
            }
        });
    }
}
