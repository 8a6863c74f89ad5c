/*
 * Lets the user pick a new number for the FlyData passed in the intent under "flydata" and toggle
 * its light. The picker offers 0 to ALLOW_MAX_NUM, minus the keys of the aircraft map, which
 * arrives as event 0 and rebuilds the picker. Confirming sends command 19 with the picked value,
 * opens ChangeIdDialog and arms a six-second TIME_OUT on mHandler. Later events switch the dialog
 * to success or failure, and event 47 closes the screen three seconds after success. onDestroy
 * drops pending handler messages so they cannot reach a finished activity.
 */
package com.zennevio.space.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zennevio.space.R;
import com.zennevio.space.application.MyApplication;
import com.zennevio.space.base.BaseActivity;
import com.zennevio.space.base.BasePresenter;
import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.bean.FlyData;
import com.zennevio.space.dialog.ChangeIdDialog;
import com.zennevio.space.packet.PacketSender;
import com.zennevio.space.util.Logger;
import com.zennevio.space.widget.HorizontalPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChaneFlightIdActivity extends BaseActivity implements View.OnClickListener{

    @BindView(R.id.img_light)
    ImageView img_light;
    @BindView(R.id.txt_sure)
    TextView txt_sure;
    @BindView(R.id.tv_num)
    TextView tv_num;
    @BindView(R.id.picker)
    HorizontalPicker mPicker;
    @BindView(R.id.img_close)
    ImageView img_close;
    private boolean isOpened;
    private List<Integer> initDatas;
    Unbinder unbinder;
    private List<Integer> realDatas;

    private ChangeIdDialog changeIdDialog;

    private Map<Integer, FlyData> aircrafts = new HashMap<>();

    private List<FlyData> flyDatas = new ArrayList<>();

    /**
     * Highest number the picker offers; initData adds 0 through this value inclusive, 40 entries
     * in all.
     */
    public static final int ALLOW_MAX_NUM = 39;

    private FlyData mFlydata;

    public static final int TIME_OUT = 0;

    public static final int DISMISS_DELAY = 10;

    /**
     * Last picked number. The picker reports its selection as soon as the listener is set, so
     * this is the number shown even when the user has not scrolled.
     */
    private int value = 0;

    /**
     * Built on the thread that creates the activity, so its messages run on the UI thread and may
     * touch the dialog directly.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case TIME_OUT:
                    if(changeIdDialog != null){
                        changeIdDialog.showFailure();
                    }
                    break;
                case DISMISS_DELAY:
                    if(changeIdDialog != null){
                        changeIdDialog.dismiss();
                        // finish runs only when a dialog exists; DISMISS_DELAY is posted only from
                        // event 47, after a dialog has been shown.
                        finish();
                    }
                    break;
            }
        }
    };

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_flightid);
        unbinder = ButterKnife.bind(this);
        // Without this extra, mFlydata stays null and initView returns before the picker and the
        // click listeners are set.
        if (getIntent().getSerializableExtra("flydata") != null) {
            mFlydata = (FlyData) getIntent().getSerializableExtra("flydata");
        }
        initData();
        initView();
    }

    private void initData(){
        initDatas = new ArrayList<>();
        realDatas = new ArrayList<>();
        for (int i = 0; i <= ALLOW_MAX_NUM; i++) {
            initDatas.add(i);
        }
    }

    /**
     * Rebuilds realDatas from scratch on every call, so it can run again when a new map arrives.
     * Example: with keys 3 and 5 in aircrafts, the picker shows 0–2, 4 and 6–39.
     */
    private void initView(){
        realDatas.clear();
        if(mFlydata == null){
            return;
        }
        if(aircrafts.size() >0){
            for (Integer num : initDatas) {
                if(!aircrafts.containsKey(num)){
                    realDatas.add(num);
                }
            }
        }else{
            realDatas.addAll(initDatas);
        }

        mPicker.setValues(realDatas);
        tv_num.setText(String.format(getString(R.string.flight_count), mFlydata.id));
        // When bit value 2 is set, the light is treated as off; isOpened then decides which
        // command the light button sends next.
        if((mFlydata.rgb_status & 2) == 2){
            isOpened = false;
            img_light.setSelected(false);
        }else{
            isOpened = true;
            img_light.setSelected(true);
        }
        mPicker.setOnItemSelectedListener(new HorizontalPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // An index past the end falls back to the last available number.
                if(index < realDatas.size()){
                    value = realDatas.get(index);
                }else{
                    value = realDatas.get(realDatas.size() - 1);
                }
            }
        });
        img_close.setOnClickListener(this);
        img_light.setOnClickListener(this);
        txt_sure.setOnClickListener(this);
    }

    @Override
    protected void onEventComming(EventCenter event) {
        if(event != null){
            switch (event.getEventCode()){
                case 0:
                    // Replaces the known map; only the first entry whose id matches mFlydata
                    // refreshes it and the picker.
                    aircrafts = (Map<Integer, FlyData>) event.getData();
                    flyDatas = new ArrayList<>(aircrafts.values());
                    if(flyDatas.size() > 0 && mFlydata != null){
                        for (int i = 0; i < flyDatas.size(); i++) {
                            if(flyDatas.get(i).id == mFlydata.id){
                                mFlydata = flyDatas.get(i);
                                initView();
                                return;
                            }
                        }
                    }
                    break;
                case 43:
                    // The reply has arrived, so the pending timeout must not later overwrite it
                    // with a failure. The data must be a Short: 1 shows success, any other value
                    // shows failure.
                    mHandler.removeMessages(TIME_OUT);
                    if((short)event.getData() == 1){
                        if(changeIdDialog != null){
                            changeIdDialog.showSuccess();
                        }
                    }else{
                        if(changeIdDialog != null){
                            changeIdDialog.showFailure();
                        }
                    }
                    break;
                case 44:
                    if(changeIdDialog != null){
                        // Resends command 19 with the last picked value and puts the dialog back
                        // into progress; with no dialog open the event is ignored.
                        PacketSender.getInstance().sendFormationCmdWithParams(0L, value, (short) mFlydata.id, (short) mFlydata.id, (short) 19);
                        changeIdDialog.showProgress();
                    }
                    break;
                case 47:
                    // Resets appState, which txt_sure had set to the picked value.
                    MyApplication.getInstance().appState = -1;
                    mHandler.removeMessages(TIME_OUT);
                    if(changeIdDialog != null){
                        changeIdDialog.showSuccess();
                        mHandler.sendEmptyMessageDelayed(DISMISS_DELAY, 3000);
                    }
                    break;
                case 45:
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_close:
                finish();
                break;
            case R.id.img_light:
                // Flips the local state first, then sends 12 when it was on and 11 when it was
                // off; the icon's selected state is not changed here.
                if(isOpened){
                    isOpened = false;
                    PacketSender.getInstance().sendFormationCmdWithParams(0L, 0, (short) mFlydata.id, (short) mFlydata.id, (short) 12);
                }else{
                    isOpened = true;
                    PacketSender.getInstance().sendFormationCmdWithParams(0L, 0, (short) mFlydata.id, (short) mFlydata.id, (short) 11);
                }
                break;
            case R.id.txt_sure:
                // Records the picked value on the application before sending; TIME_OUT shows
                // failure after six seconds unless event 43 or 47 removes it first.
                MyApplication.getInstance().appState = value;
                PacketSender.getInstance().sendFormationCmdWithParams(0L, value, (short) mFlydata.id, (short) mFlydata.id, (short) 19);
                // Each tap creates a new dialog and replaces any earlier reference.
                changeIdDialog = new ChangeIdDialog(this);
                changeIdDialog.show();
                mHandler.sendEmptyMessageDelayed(TIME_OUT, 6000);
                break;
                default:
                    break;
        }
    }

    private String parseSN(short[] data){
        char[] snDatas = new char[14];
        for(int i=0; i < snDatas.length; i++){
            snDatas[i] = (char)data[i];
        }
        String sn = new String(snDatas);
        Logger.logError("SN", "SN==" + sn);

        return sn;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping every pending message keeps TIME_OUT and DISMISS_DELAY from reaching the dialog
        // or calling finish after destruction.
        mHandler.removeCallbacksAndMessages(null);
        if(changeIdDialog != null){
            changeIdDialog.dismiss();
        }
        unbinder.unbind();
    }


}
