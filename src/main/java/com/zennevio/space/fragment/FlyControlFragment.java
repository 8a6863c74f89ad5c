/*
 * Settings panel that loads the take-off delay, the low-battery alert, the magnetism and low-power
 * landing switches, and the yaw sensitivity from PreferenceUtils into its views, then writes each
 * value back when the user changes it. Both EditTexts save their current text on touch-down in
 * onTouch. editDelay and editAlert restore that saved text when a new value fails checkInput's
 * range. A valid battery alert is also sent over PacketSender on a background thread, but only
 * when the last station heartbeat is less than five seconds old. Yaw sensitivity is picked from a
 * popup whose four rows map to the stored values 30, 50, 70 and 90.
 */
package com.zennevio.space.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zennevio.space.R;
import com.zennevio.space.activity.SettingActivity;
import com.zennevio.space.application.MyApplication;
import com.zennevio.space.base.BaseFragment;
import com.zennevio.space.base.BasePresenter;
import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.bean.StationHeartModel;
import com.zennevio.space.packet.PacketSender;
import com.zennevio.space.util.PreferenceUtils;
import com.zennevio.space.util.UiUtils;
import com.zennevio.space.util.Logger;
import com.suke.widget.SwitchButton;

/**
 * Host must be SettingActivity, because close() casts getActivity() to it.
 */
public class FlyControlFragment extends BaseFragment implements View.OnTouchListener {//飞行控制
    /**
     * Last accepted battery alert. The sender thread in editAlert reads this field at each send
     * rather than when it starts, so a later accepted edit changes what a thread still running
     * will send.
     */
    int num = 0;
    Unbinder unbinder;
    @BindView(R.id.et_delay)
    EditText et_delay;
    @BindView(R.id.et_battery_alert)
    EditText et_alert;
    @BindView(R.id.tv_second)
    TextView tv_second;
    @BindView(R.id.switch_magnetism)
    SwitchButton switch_magnetism;
    @BindView(R.id.switch_landing)
    SwitchButton switch_landing;
    @BindView(R.id.tv_yaw_value)
    TextView tv_yaw_value;
    PopupWindow popupWindow;

    /**
     * Message code that mHandler answers by calling resetData.
     */
    private final int CODE_HANDLE =  100;
    Thread detecteThread;
    /**
     * Text of both fields saved on touch-down. These are the values put back when an edit is
     * rejected or left empty, and they stay null until the first touch.
     */
    String str_delay,str_battery;
    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }
    public FlyControlFragment() {
        super();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params on the layout's root are not resolved
        // against a container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_flycontrol_fragment, null);
        // Binding must happen before initViews, which reads the bound fields. The binding's unbind
        // throws IllegalStateException if called a second time.
        unbinder = ButterKnife.bind(this, view);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        // Removes any pending post of the thread from mHandler before interrupting it, so a queued
        // post cannot run it afterwards.
        if (detecteThread != null){
            mHandler.removeCallbacks(detecteThread);
            detecteThread.interrupt();
            detecteThread = null;
        }
    }

    /**
     * Fills each control from stored preferences and installs the listeners that write changes
     * back. Defaults are delay 3, alert 5, both switches on and yaw 70.
     */
    public void initViews(View view){
        int startDelay = PreferenceUtils.getInt2(getActivity(),"take_off_delay",3);
        int batteryAlert = PreferenceUtils.getInt2(getActivity(),"low_battery_alert",5);
        et_delay.setText(String.valueOf(startDelay));
        et_alert.setText(String.valueOf(batteryAlert));
        boolean magneticSwitch = PreferenceUtils.getBoolean2(getActivity(),"magnetic_switch",true);
        switch_magnetism.setChecked(magneticSwitch);
        boolean landingSwitch = PreferenceUtils.getBoolean2(MyApplication.getAppContext(),"low_power_landing",true);
        switch_landing.setChecked(landingSwitch);
        // These touch listeners save the current text before editing starts (see onTouch), which
        // gives the edit methods a value to roll back to.
        et_alert.setOnTouchListener(this);
        et_delay.setOnTouchListener(this);

        // Any editor action, such as the IME done key, validates and stores the value. Returning
        // false leaves the action unconsumed, so the default IME handling still runs.
        et_delay.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                editDelay();
                return false;
            }
        });
        et_alert.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                editAlert();
                return false;
            }
        });
        switch_magnetism.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton switchButton, boolean isChecked) {
                Logger.logError("ddddd","isChecked="+isChecked);
                PreferenceUtils.putBoolean(getActivity(),"magnetic_switch",isChecked);
            }
        });
        // Turning low-power landing off needs confirmation, while turning it on does not.
        switch_landing.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //消耗actionDown事件时，不会由Move和Up事件
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    // The direction of the tap is decided from the stored preference, not from the
                    // switch's current state.
                    boolean landingSwitch1 = PreferenceUtils.getBoolean2(MyApplication.getAppContext(),"low_power_landing",true);
                    // Currently on: the down event is consumed and a dialog is shown. Only the
                    // dialog's confirm button sets the switch and preference to false, and cancel
                    // leaves both unchanged.
                    if (landingSwitch1){
                        UiUtils.showConfirmDialog(getContext(), R.string.whether_close, R.string.confirm, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch_landing.setChecked(false);
                                PreferenceUtils.putBoolean(getActivity(),"low_power_landing",false);
                                Logger.logError("ddddd","setPreferences false");
                            }
                        }, R.string.cancel);
                        return true;
                    }else {
                        // Currently off: the switch turns on immediately, and returning false
                        // passes the down event on to the switch.
                        switch_landing.setChecked(true);
                        PreferenceUtils.putBoolean(getActivity(),"low_power_landing",true);
                        Logger.logError("ddddd","setPreferences true");
                        return false;
                    }
                }
                // Every non-down event is consumed here.
                return true;
            }
        });
        // Keeps the stored flag in line with the switch whenever its checked state changes.
        switch_landing.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton switchButton, boolean isChecked) {
                PreferenceUtils.putBoolean(MyApplication.getAppContext(),"low_power_landing",isChecked);
            }
        });

        // Maps the stored yaw value to its label: 30 is highest, 50 high, 70 middle (the default)
        // and 90 low. Any other value leaves the label as the layout set it.
        int yawValue = PreferenceUtils.getInt2(getActivity(),"yaw_setting",70);
        switch (yawValue){
            case 30:
                tv_yaw_value.setText(R.string.hightest);
                break;
            case 50:
                tv_yaw_value.setText(R.string.hight);
                break;
            case 70:
                tv_yaw_value.setText(R.string.middle);
                break;
            case 90:
                tv_yaw_value.setText(R.string.low_sentitivity);
                break;

        }
    }

    /**
     * Sets each field back to its stored value when the shown number differs, and treats an empty
     * field as its default (3 or 5). Example: stored delay 3 and a field showing "7" make the
     * field show "3" again; a field showing "3" is left as is.
     */
    private void resetData() {
        int startDelay = PreferenceUtils.getInt2(getActivity(),"take_off_delay",3);
        int batteryAlert = PreferenceUtils.getInt2(getActivity(),"low_battery_alert",5);
        String delayStr = TextUtils.isEmpty(et_delay.getText()) ? "3" : et_delay.getText().toString();
        String alertStr = TextUtils.isEmpty(et_alert.getText()) ? "5" : et_alert.getText().toString();
        int delayInt = Integer.valueOf(delayStr);
        int alertInt = Integer.valueOf(alertStr);
        if (startDelay != delayInt){
            et_delay.setText(String.valueOf(startDelay));
        }
        if (batteryAlert != alertInt){
            et_alert.setText(String.valueOf(batteryAlert));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * The click is wired by FlyControlFragment_ViewBinding. The cast throws ClassCastException if
     * the host is not a SettingActivity.
     */
    @OnClick(R.id.iv_close)
    public void close(){
        ((SettingActivity)getActivity()).close();
    }
    /**
     * Accepts 3 to 20. A valid value is rewritten in normal form (e.g. "007" becomes "7") and
     * stored as take_off_delay, and an invalid one is replaced by str_delay. Returns true only
     * when the field was empty.
     */
    private boolean editDelay() {
        if (et_delay.getText() != null && et_delay.getText().toString().length() != 0) {
            // Non-numeric text or values larger than int are treated as 0, which checkInput rejects.
            int mHeight;
            try {
                mHeight = Integer.parseInt(et_delay.getText().toString());
            } catch (NumberFormatException e) {
                mHeight = 0;
            }
            // 0 fails checkInput, so "0", text that will not parse and values such as 25 (above
            // 20) all fall back to str_delay.
            if (!checkInput(mHeight,3,20)){
                et_delay.setText(str_delay);
                Logger.logDebug("setting", "mStringHeight = " +str_delay);
                return false;
            }else{
                et_delay.setText(String.valueOf(mHeight));
                PreferenceUtils.putInt(getContext(),"take_off_delay",mHeight);
            }
        } else { // invalid
            et_delay.setText(str_delay);
            return true;
        }
        return false;
    }
    /**
     * Same flow as editDelay, but with range 5 to 90 and key low_battery_alert. An accepted value
     * is also sent out by a background thread.
     */
    private boolean editAlert() {
        if (et_alert.getText() != null && et_alert.getText().toString().length() != 0) {
            int mHeight;
            try {
                // Non-numeric text or text beyond int range becomes 0, which checkInput rejects.
                mHeight = Integer.parseInt(et_alert.getText().toString());
            } catch (NumberFormatException e) {
                mHeight = 0;
            }
            if (!checkInput(mHeight,5,90)){
                et_alert.setText(str_battery);
                Logger.logDebug("setting", "mStringHeight = " +str_battery);
                return false;
            }else{
                et_alert.setText(String.valueOf(mHeight));
                num = mHeight;
                PreferenceUtils.putInt(getContext(),"low_battery_alert",mHeight);
                // The heartbeat age is computed once, here. All three loop passes therefore make
                // the same choice: three sends when the last heartbeat was under 5000 ms ago,
                // otherwise none.
                long differ = System.currentTimeMillis() - StationHeartModel.mReceiveTime;
                // Runs on a new thread so that the 30 ms sleeps never block the UI thread. The
                // loop takes about 90 ms, since each pass sleeps after its send.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int i = 0;
                        while (i < 3) {
                            if (differ < 5000L) {
                                PacketSender.sendFormationCmd(0L, num, (short) 0x09);
                            }
                            i++;
                            // Logged on every pass, even when nothing was sent.
                            Logger.logError("lowAlert","发送低电警报");
                            try {
                                Thread.sleep(30);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            }
        } else { // invalid
            et_alert.setText(str_battery);
            return true;
        }
        return false;
    }
    /**
     * True when a is nonzero and lies within [min, max], bounds included. Example: checkInput(3,
     * 3, 20) is true, while checkInput(21, 3, 20) and checkInput(0, 0, 5) are false.
     */
    private boolean checkInput(int a,int min,int max){
        boolean flg = false;
        if (a == 0)
            return flg;
        if (a >= min && a<= max){
           flg = true;
        }
        return flg;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            str_delay = et_delay.getText().toString();
            str_battery = et_alert.getText().toString();
        }

        return false;
    }
    /**
     * Uses the no-argument Handler constructor, so it is tied to the Looper of the thread that
     * builds the fragment.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case CODE_HANDLE:
                    // getActivity() is null once the fragment is detached, and resetData needs it
                    // for its preference reads, so the message is dropped in that case.
                    if (getActivity() !=null){
                        resetData();
                    }else
                        return;
                    break;
            }
        }
    };
    @OnClick(R.id.tv_yaw_value)
    public void yawSetting(){
        selectYaw();
    }
    /**
     * Shows a four-row sensitivity popup anchored to tv_yaw_value and highlights the stored
     * choice. Each row stores its value, updates the label and dismisses the popup.
     */
    private void selectYaw() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_yaw_sentitivity,null);
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both width and height.
        popupWindow = new PopupWindow(view, -2, -2);
        popupWindow.setOutsideTouchable(true);
        // Giving it a background, together with outside-touchable and focusable, lets a tap
        // outside the popup or the Back key dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        // The negative y offset of 160 dp moves the popup up from the anchor's bottom edge instead
        // of dropping it below.
        popupWindow.showAsDropDown(tv_yaw_value,0,UiUtils.dpToPx(-160f));
        TextView tv_low = view.findViewById(R.id.tv_low);
        TextView tv_middle = view.findViewById(R.id.tv_middle);
        TextView tv_hight = view.findViewById(R.id.tv_hight);
        TextView tv_hightest = view.findViewById(R.id.tv_hightest);
        // Uses the same 30/50/70/90 mapping as initViews, so the highlighted row matches the
        // label.
        int yawValue = PreferenceUtils.getInt2(getActivity(),"yaw_setting",70);
        switch (yawValue){
            case 30:
                tv_hightest.setBackgroundResource(R.color.color_5e5e5e);
                break;
            case 50:
                tv_hight.setBackgroundResource(R.color.color_5e5e5e);
                break;
            case 70:
                tv_middle.setBackgroundResource(R.color.color_5e5e5e);
                break;
            case 90:
                tv_low.setBackgroundResource(R.color.color_5e5e5e);
                break;

        }
        // Each row writes the value that initViews maps back to its own label, e.g. this row
        // stores 90, which is shown as low_sentitivity.
        tv_low.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                tv_yaw_value.setText(R.string.low_sentitivity);
                PreferenceUtils.putInt(getActivity(),"yaw_setting",90);
            }
        });
        tv_middle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtils.putInt(getActivity(),"yaw_setting",70);
                popupWindow.dismiss();
                tv_yaw_value.setText(R.string.middle);
            }
        });
        tv_hight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtils.putInt(getActivity(),"yaw_setting",50);
                popupWindow.dismiss();
                tv_yaw_value.setText(R.string.hight);
            }
        });
        tv_hightest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtils.putInt(getActivity(),"yaw_setting",30);
                popupWindow.dismiss();
                tv_yaw_value.setText(R.string.hightest);

            }
        });
    }
}
