/*
 * Builds a notice dialog from dialog_show_notice with an optional title, content and one or two
 * buttons, and forwards button taps to a DialogButtonListener. showNotice supplies default colors
 * and centered text, then calls showNoticeStyled, which shows the dialog, sizes its window and
 * fills in the views. Empty texts hide their views, and the button backgrounds switch between the
 * one-button and two-button styles. The buttons do not close the dialog themselves, so the
 * listener has to call dismiss().
 */
package com.zennevio.space.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zennevio.space.R;

/**
 * 用来显示对话框，有左右按钮
 */
public class CustomShowDialog {
    Context context;
    AlertDialog dialog;
    /**
     * Starts true and nothing in this class changes it, so back presses and outside taps close
     * every notice.
     */
    boolean cancelable = true;

    public CustomShowDialog(Context context) {
        this.context = context;
    }

    /**
     * The color is applied only when the text is shown; null or empty text hides the view with
     * GONE.
     */
    private void setTextOrHide(TextView textView, CharSequence text, int color) {
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
            textView.setTextColor(color);
        } else textView.setVisibility(View.GONE);
    }


    /**
     * 隐藏对话框
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 设置点击事件
     */
    public void setListener(DialogButtonListener dialogButtonListener) {
        // The listener is read at click time, so it can be set before or after a notice is shown.
        this.listener = dialogButtonListener;
    }

    private DialogButtonListener listener;

    public interface DialogButtonListener {
        void onButton1Click(View view);

        void onButton2Click(View view);
    }

    public void showNotice(String string1, String string2, CharSequence title, CharSequence content) {
        showNoticeStyled(string1, string2, title, content,
                Color.parseColor("#333333"), Color.parseColor("#2bb1ff"),
                Gravity.CENTER, Gravity.CENTER);
    }

    public void showNoticeStyled(String string1, String string2, CharSequence title, CharSequence content,
                                 int color1, int color2, int gravity1, int gravity2) {
        // Each call dismisses any previous dialog before building a new one.
        dismiss();
        dialog = new AlertDialog.Builder(context).create();
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_show_notice, null);
        // The dialog is shown before setContentView because AlertDialog installs its own content
        // when it is first shown, and that would replace a view set earlier.
        dialog.show();
        dialog.setContentView(view);

        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);//点击对话框以外的地方使对话框消失
        // Clearing this flag lets the dialog window interact with the input method.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int size = displayMetrics.widthPixels > displayMetrics.heightPixels ? displayMetrics.heightPixels : displayMetrics.widthPixels;
        // Width is the shorter screen side minus the dilaog_margin dimension; on 1080×1920 with a
        // 120 px margin it is 960 px. The -2 height passed below is WRAP_CONTENT.
        int width = (int) (size - context.getResources().getDimension(R.dimen.dilaog_margin));
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().setLayout(width, -2);

        TextView tv_title = (TextView) view.findViewById(R.id.dialog_title);
        TextView tv_content = (TextView) view.findViewById(R.id.dialog_content);
        TextView tv_string1 = (TextView) view.findViewById(R.id.dialog_btn1);
        TextView tv_string2 = (TextView) view.findViewById(R.id.dialog_btn2);
        View line = view.findViewById(R.id.dialog_line);
        // If either label is empty, the divider is hidden and both buttons get the single-button
        // background, and the empty button is then hidden below. For example, "OK" and "" leave a
        // single full-width OK button.
        if (TextUtils.isEmpty(string1) || TextUtils.isEmpty(string2)) {
            line.setVisibility(View.GONE);
            tv_string1.setBackgroundResource(R.drawable.selector_dialog_one_button);

            tv_string2.setBackgroundResource(R.drawable.selector_dialog_one_button);
        } else {
            line.setVisibility(View.VISIBLE);
            tv_string1.setBackgroundResource(R.drawable.selector_dialog_two_button_left);
            tv_string2.setBackgroundResource(R.drawable.selector_dialog_two_button_right);
        }
        setTextOrHide(tv_title, title, Color.BLACK);
        setTextOrHide(tv_content, content, Color.BLACK);
        setTextOrHide(tv_string1, string1, color1);
        setTextOrHide(tv_string2, string2, color2);
        // gravity1 aligns the title and gravity2 aligns the content.
        tv_title.setGravity(gravity1);
        tv_content.setGravity(gravity2);

        tv_string1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onButton1Click(v);
                }
            }
        });
        tv_string2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onButton2Click(v);
                }
            }
        });

    }

    public boolean isShowing() {
        // Returns false until a notice has been shown at least once.
        if (dialog == null) {
            return false;
        } else {
            return dialog.isShowing();
        }
    }
}
