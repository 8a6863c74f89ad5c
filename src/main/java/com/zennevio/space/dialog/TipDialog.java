/*
 * Shows a one-button tip dialog from the common_dialog layout. onCreate hides the two-button row
 * and shows the single-button row, and pressing txt_get dismisses the dialog and then calls the
 * ConfirmListener given to the constructor.
 */
package com.zennevio.space.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennevio.space.R;

public class TipDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private TextView tipsView;

    private LinearLayout singleLayout;

    private LinearLayout doubleLayout;

    private ConfirmListener listener;
    public TipDialog(Context context, ConfirmListener dialogBack) {
        super(context, R.style.dialog_loading_view);
        listener = dialogBack;
        this.context = context;
    }

    /**
     * Dismisses only while showing, so a call on a hidden dialog does nothing.
     */
    public void dismissDialog(){
        if (isShowing())
            dismiss();
    }

    /**
     * tipsView is assigned in onCreate, so this must be called only after the dialog has been
     * created.
     */
    public void setTipText(String tips){
        tipsView.setText(tips);
    }

    @Override
    public void onClick(View v) {

        dismissDialog();

    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.common_dialog);

        tipsView = (TextView)findViewById(R.id.txt_tips);
        doubleLayout = (LinearLayout) findViewById(R.id.ll_double);
        doubleLayout.setVisibility(View.GONE);
        singleLayout = (LinearLayout) findViewById(R.id.ll_single);
        singleLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.txt_get).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dismissDialog();
                // The listener runs after dismissal and must not be null.
                listener.onClick();

            }
        });


    }

    public interface ConfirmListener{
        void onClick();
    }
}
