/*
 * Modal two-button dialog built from the update_dialog layout that reports the pressed button to a
 * listener. showDialog builds a fresh dialog each time and looks up the buttons and divider, so
 * setSingleBtn only works after it. Clicks dismiss the dialog before calling the listener.
 */
package com.zennevio.space.bean;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.zennevio.space.R;

public class AppUpdateDialog implements View.OnClickListener {


    private IDialogClickListner mClickListner;
    private AlertDialog dialog;
    View mView;
    private Button tv_agree, tv_disagree;
    private View divider_line;

    public AppUpdateDialog(IDialogClickListner clickListner) {
        this.mClickListner = clickListner;
    }

    public void dissmissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isShowing(){
        return (dialog != null && dialog.isShowing());
    }

    public interface IDialogClickListner {
        void leftClick();

        void rightClick();
    }

    @Override
    public void onClick(View v) {
        // tv_disagree maps to leftClick and tv_agree to rightClick, each called after the dialog
        // is dismissed.
        switch (v.getId()) {
            case R.id.tv_disagree:
                dialog.dismiss();
                mClickListner.leftClick();
                break;
            case R.id.tv_agree:
                dialog.dismiss();
                mClickListner.rightClick();
                break;
        }
    }

    /**
     * Must follow showDialog, since the divider and left button are null before it. Passing false
     * leaves both as they are.
     */
    public void setSingleBtn(boolean isSingle){
        if (isSingle){
            divider_line.setVisibility(View.GONE);
            tv_disagree.setVisibility(View.GONE);
        }

    }

    /**
     * Each call dismisses any previous dialog, then builds a new dialog and view and overwrites the
     * previous reference.
     */
    public void showDialog(Context context) {
        dissmissDialog();
        dialog = new AlertDialog.Builder(context).create();
        mView = LayoutInflater.from(context).inflate(R.layout.update_dialog, null);

        dialog.show();
        dialog.setContentView(mView);
        // Back presses and outside touches cannot close it, so the user can close it only through
        // the two buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        // The window gets a transparent background, is sized to its content and is centred on
        // screen.
        dialogWindow.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.CENTER);

        tv_agree = (Button) mView.findViewById(R.id.tv_agree);
        tv_disagree = (Button) mView.findViewById(R.id.tv_disagree);
        divider_line = mView.findViewById(R.id.divider_line);

        tv_agree.setOnClickListener(this);
        tv_disagree.setOnClickListener(this);
    }
}
