/*
 * Shows a full-screen countdown popup before takeoff, with an animated number that drops once a
 * second down to "GO", after which the popup closes itself. show posts the first tick, and the
 * handler posts each next tick while countdown is not negative. The cancel button stops the ticks,
 * closes the popup and resets countdown to 3. The handler, popup, view and animation are shared
 * fields, so ticks can run only after show has set them up.
 */
package com.zennevio.space.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zennevio.space.R;
import com.zennevio.space.packet.PacketSender;
import com.zennevio.space.util.UiUtils;
import com.zennevio.space.util.Logger;

public class TakeOffDelayDialog {
    Context context;
    private TextView clockView;
    private Animation animation;
    private int countdown = 3;
    boolean showing;
    private PopupWindow popupWindow;
    int takeOffState;
    boolean counting;

    public TakeOffDelayDialog(Context context) {
        this.context = context;
    }

    /**
     * The no-argument Handler attaches to the Looper of the thread that builds this object, so
     * build it on the main thread, where the view updates are allowed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 500:
                    if (clockView != null) {
                        // Starting from countdown 3 in show, ticks one second apart show 2, then
                        // 1, then GO, and at -1 show GO again before the popup closes, for four
                        // ticks in all.
                        countdown--;
                        if (countdown > 0) {
                            clockView.setText(countdown + "");
                        } else {
                            clockView.setText("GO");
                        }
                    }
                    Logger.logError("ddddd", "count=" + countdown);
                    if (countdown < 0) {
                        popupWindow.dismiss();
                        counting = false;
                        handler.removeMessages(500);
                    }
                    // Once countdown is negative, the tick posted below is removed straight away,
                    // which ends the chain. Without that second removal the handler would keep
                    // ticking after the popup is gone.
                    restartAnimation();
                    handler.sendEmptyMessageDelayed(500, 1000);
                    if (countdown < 0) {
                        handler.removeMessages(500);
                    }
                    break;
            }
        }
    };

    /**
     * animation is loaded in show, so this needs show to have run first.
     */
    public void restartAnimation() {
        animation.reset();
        if (clockView != null)
            clockView.startAnimation(animation);
    }


    public void show(View parent, int c) {
        // A second show while the popup is up is ignored, so the ticks are never doubled.
        if (popupWindow != null && popupWindow.isShowing())
            return;
        showing = true;
        countdown = c;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.take_off_delay, null);
        int width = UiUtils.getScreenWidth();
        int height = UiUtils.getScreenHeight();
        popupWindow = new PopupWindow(view, width, height);
        popupWindow.setContentView(view);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        clockView = (TextView) view.findViewById(R.id.tv_clock);
        clockView.setText(String.valueOf(countdown));
        clockView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        TextView cancel = (TextView) view.findViewById(R.id.tv_cancle);
        animation = AnimationUtils.loadAnimation(context, R.anim.small_anim);
        clockView.startAnimation(animation);
        handler.sendEmptyMessageDelayed(500, 1000);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel sends formation command 23 and resets the count to 3. Any queued tick
                // is removed.
                PacketSender.getInstance().sendFormationCmd(0L, 0, (short) 23);
                handler.removeMessages(500);
                counting = false;
                popupWindow.dismiss();
                takeOffState = 0;
                countdown = 3;
            }
        });
    }
}
