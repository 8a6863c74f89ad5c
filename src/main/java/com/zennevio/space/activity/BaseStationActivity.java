/*
 * Drives the base station location screen. The user taps record, the screen handshakes with the
 * station, and event-bus messages then move it either to success, with a drawn coordinate chart,
 * or to failure, with a blocking dialog. Two timers guard the steps. mTimer with timerTask, shared
 * by readStation and cmModeJudge, gives each phase ten seconds. readTimer with readTask polls
 * every second while watching heartbeats and a 60-tick limit. Progress is tracked in static
 * DeviceState flags that the background loops read, and every failure path ends in locationFailed
 * on the UI thread.
 */
package com.zennevio.space.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zennevio.space.R;
import com.zennevio.space.base.BaseActivity;
import com.zennevio.space.base.BasePresenter;
import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.bean.FlyData;
import com.zennevio.space.bean.StationHeartModel;
import com.zennevio.space.config.DeviceState;
import com.zennevio.space.model.StationLocation;
import com.zennevio.space.packet.PacketSender;
import com.zennevio.space.packet.TelemetryReceiver;
import com.zennevio.space.util.GridChartRenderer;
import com.zennevio.space.util.UiUtils;
import com.zennevio.space.util.Logger;
import com.zennevio.space.util.ValueUtils;
import com.zennevio.space.widget.AVLoadingIndicatorView;
import com.zennevio.space.widget.BatteryView;
import com.zennevio.space.widget.ZoomImageView;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class BaseStationActivity extends BaseActivity {
    @BindView(R.id.tv_record)
    TextView tv_record;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.iv_station)
    ImageView iv_station;
    @BindView(R.id.iv_coordinary)
    ZoomImageView iv_coordinary;
    @BindView(R.id.loading2)
    AVLoadingIndicatorView loadingView;
    @BindView(R.id.ll_recording)
    LinearLayout ll_recording;
    @BindView(R.id.location_success)
    LinearLayout location_success;
    Timer mTimer;
    TimerTask timerTask;
    private Handler mHandler = new Handler();
    Dialog mDialog;
    Unbinder unbinder;
    Timer readTimer;
    TimerTask readTask;
    private final int READY_TO_READ = 1;
    private FlyData mFlaydata;
    private TelemetryReceiver flightReceiveMsg;
    PopupWindow mPopupWindow;
    BatteryView bv_first, bv_second, bv_third, bv_fouth;
    /**
     * Counts the remaining one-second read ticks; startRead resets it to 60.
     */
    int limitTime = 60;

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
        int eventCode = eventCenter.getEventCode();
        Object data = eventCenter.getData();
        switch (eventCode) {
            // The packet carried by this event is turned into a switch command. Sending waits 500
            // ms on the main-thread handler, and only after that are the sync flags set and the
            // read polling and ten-second readiness check started.
            case 46:
                byte[] packet = (byte[]) eventCenter.getData();
                Logger.logError("dddd", "ACK DATA:" + Arrays.toString(packet));
                final byte[] commads = ValueUtils.buildSwitchPacket(packet);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PacketSender.getInstance().sendStation(commads);
                        DeviceState.syncEnabled = true;
                        DeviceState.ledOn = false;
                        DeviceState.sensorReady = false;
                        startRead();//开始发送命令读基站数据
                        cmModeJudge();//提示用户
                    }
                }, 500);
                break;
            case 1:
                mFlaydata = (FlyData) data;
                break;
            // Stops only the one-second read polling; the ten-second mTimer keeps running.
            case 48:
                stopTimer();
                break;
            case 49:
                StationLocation stationLocation = (StationLocation) data;
                locationSuccess(stationLocation);
                break;
            case 50:
                locationFailed();
                break;
            // Hides the record button when it is showing together with the success panel. Here
            // return and break end the handler the same way.
            case 51:
                if (tv_record.getVisibility() == View.VISIBLE && location_success.getVisibility() == View.VISIBLE) {
                    tv_record.setVisibility(View.GONE);
                    return;
                }
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_station_layout);
        unbinder = ButterKnife.bind(this);
        initView();

    }

    //10秒后基站仍未就绪则提示定位失败
    private void cmModeJudge() {
        // Returns while a check is pending, so repeated events start at most one ten-second timer.
        if (mTimer != null && timerTask != null) {
            return;
        }
        mTimer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The check runs once, ten seconds after scheduling, on the Timer thread, and the
                // UI work is posted with runOnUiThread. If firmwareReady is already true, the timer
                // is cancelled but mTimer and timerTask stay set, so later calls return at the guard
                // above.
                if (!DeviceState.firmwareReady) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //定位校准失败，恢复原状态
                            locationFailed();
                        }
                    });
                    DeviceState.syncEnabled = false;
                    DeviceState.firmwareReady = false;
                    mTimer.cancel();
                    timerTask.cancel();
                    mTimer = null;
                    timerTask = null;
                } else {
                    mTimer.cancel();
                }
            }
        };
        mTimer.schedule(timerTask, 10 * 1000);// 10秒之后触发

    }

    //切换到CM模式
    private void enterCM_mode(final byte[] cmd) {
        // Resends cmd every 300 ms on a new thread until DeviceState.firmwareReady turns true; the
        // loop has no other exit.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!DeviceState.firmwareReady) {
                    PacketSender.getInstance().sendStation(cmd);
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    private void initView() {
        tv_title.setText(R.string.base_station_order);
    }

    private void locationFailed() {
        // Clearing recording here is what lets onBackPressed leave the screen again.
        DeviceState.recording = false;
        ll_recording.setVisibility(View.GONE);
        location_success.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        iv_station.setVisibility(View.VISIBLE);
        showFail();
    }

    private void locationSuccess(StationLocation stationLocation) {
        DeviceState.recording = false;
        ll_recording.setVisibility(View.GONE);
        tv_record.setVisibility(View.GONE);
        location_success.setVisibility(View.VISIBLE);
        // The chart is drawn into a 220 dp square bitmap, converted to pixels by UiUtils.dpToPx,
        // and shown in the zoomable view.
        GridChartRenderer gridChart = new GridChartRenderer();
        gridChart.init();
        Bitmap bitmap = gridChart.drawDial(UiUtils.dpToPx(220.0F),
                UiUtils.dpToPx(220.0F), stationLocation);
        iv_coordinary.setImageBitmap(bitmap);
        iv_coordinary.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        iv_station.setVisibility(View.GONE);
    }

    private void showFail() {
        // Returns while the dialog is up. So when the read task posts locationFailed twice in one
        // tick, with the heartbeat lost and the limit reached together, only one dialog appears.
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        //弹出标定失败弹框
        PacketSender.getInstance().switchMode(2);
        PacketSender.getInstance().switchMode(2);
        Logger.logError("ddaabb", "定位标定失败切换基站为定位模式=" + DeviceState.mode);
        mDialog = new Dialog(BaseStationActivity.this, R.style.MyDialogStyle);
        View view = LayoutInflater.from(BaseStationActivity.this).inflate(R.layout.layout_located_failed, null);
        TextView tv_ok = (TextView) view.findViewById(R.id.kowns);
        mDialog.setContentView(view);
        // Touch and back cannot dismiss this dialog. Only the OK view closes it, and that brings
        // back the record button for another attempt.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.show();
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                mDialog = null;
                ll_recording.setVisibility(View.GONE);
                tv_record.setVisibility(View.VISIBLE);
            }
        });
    }

    @OnClick(R.id.iv_left)
    public void back() {
        onBackPressed();
    }

    @OnClick(R.id.tv_record)
    public void startRecord() {
        // recording is set before any reply arrives, so the back key stays blocked for the whole
        // attempt.
        DeviceState.recording = true;
        DeviceState.pairing = false;
        ll_recording.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        iv_station.setVisibility(View.GONE);
        iv_coordinary.setVisibility(View.GONE);
        tv_record.setVisibility(View.GONE);
        readStation();
    }

    public void readStation() {
        // The handshake thread sends once a second for as long as updating is true. The ten-second
        // task below sets it false, which also ends that loop.
        DeviceState.updating = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (DeviceState.updating) {
                    PacketSender.getInstance().sendHandshake();
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
        // These are the same fields that cmModeJudge checks, so while this timeout is pending, a
        // call to cmModeJudge returns at once.
        mTimer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If updating is still true after ten seconds, the attempt is reported as
                        // failed; either way, updating is then cleared.
                        if (DeviceState.updating) {
                            locationFailed();
                        }
                        DeviceState.updating = false;
                    }
                });
                if (mTimer != null && timerTask != null) {
                    mTimer.cancel();
                    timerTask.cancel();
                    mTimer = null;
                    timerTask = null;
                }
            }
        };
        mTimer.schedule(timerTask, 10 * 1000);// 10秒之后触发
    }

    private void startRead() {
        Logger.logError("location", "startRead");
        // Returns if polling is already running, so a repeated trigger does not restart the
        // 60-tick count.
        if (readTask != null || readTimer != null) {
            return;
        }
        Logger.logError("location", "readTimer==null");
        limitTime = 60;
        readTimer = new Timer();
        readTask = new TimerTask() {
            @Override
            public void run() {
                PacketSender.getInstance().sendHandshake();
                Logger.logError("location", "发送读请求");
                limitTime--;
                //超过4秒没有收到心跳则定位失败（收到心跳时记录接收时间）
                if (System.currentTimeMillis() - StationHeartModel.mReceiveTime > 4000) {
                    stopTimer();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            locationFailed();
                        }
                    });
                }
                //定位开始60s后还没有接到定位数据超时
                if (limitTime <= 0) {
                    // limitTime starts at 60 and drops by one per tick, with the first tick at 0
                    // ms, so it reaches 0 on the 60th tick, about 59 s after startRead.
                    stopTimer();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            locationFailed();
                        }
                    });
                    Logger.logError("location", "定位超时");
                }
            }
        };
        // Delay 0 and period 1000 ms, so the first handshake goes out at once.
        readTimer.schedule(readTask, 0, 1000);
    }

    private synchronized void stopTimer() {
        // Stops only the read polling. It may be called from inside readTask itself, and the null
        // checks make a second call do nothing.
        if (readTimer != null && readTask != null) {
            readTimer.cancel();
            readTask.cancel();
            readTimer = null;
            readTask = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        // Cancels the one-second read polling and the ten-second timer so their tasks stop posting
        // UI work once the views are unbound.
        stopTimer();
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        unbinder.unbind();
    }

    @Override
    public void onBackPressed() {
        // While recording, back only shows a toast; locationSuccess and locationFailed clear the
        // flag.
        if (DeviceState.recording) {
            UiUtils.showToast(R.string.locating);
            return;
        }
        super.onBackPressed();
    }

    @OnClick(R.id.tv_info)
    public void station_info() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.layout_station_battery, null);
        // The panel is 340 dp wide, full height, and appears at the right edge. Outside touches
        // close it because a background drawable is set.
        int width = UiUtils.dpToPx(340.0F);
        mPopupWindow = new PopupWindow(view, width, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.music_popuwindown_anim);
        mPopupWindow.showAtLocation(iv_station, Gravity.RIGHT, 0, 0);
        bv_first = (BatteryView) view.findViewById(R.id.bv_first);
        bv_second = (BatteryView) view.findViewById(R.id.bv_second);
        bv_third = (BatteryView) view.findViewById(R.id.bv_three);
        bv_fouth = (BatteryView) view.findViewById(R.id.bv_four);
        // The station's levels come in a drone report's product_id[11..8], scaled as the
        // prepare-to-fly screen's station panel shows them.
        FlyData report = TelemetryReceiver.flyDatas == null || TelemetryReceiver.flyDatas.isEmpty() ? null : TelemetryReceiver.flyDatas.values().iterator().next();
        BatteryView[] views = {bv_first, bv_second, bv_third, bv_fouth};
        for (int i = 0; i < 4; i++) {
            int raw = report == null ? 0 : report.product_id[11 - i];
            views[i].setBattery(raw >= 20 ? (int) ((raw - 20) * 1.0 / 80 * 100) : 0);
        }
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }
}
