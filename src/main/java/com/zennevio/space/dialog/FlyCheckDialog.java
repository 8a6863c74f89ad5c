/*
 * Runs a modal pre-flight check dialog for a drone show. It moves through four stages: firmware,
 * hardware, dance upload, and flight conditions with takeoff permission. The stages advance as
 * EventBus events reach onEventMainThread on the main thread, and a main-thread Handler runs the
 * timed stages by message code. Code 2 schedules the condition check, 3 acts on its result, 4 acts
 * on the permission check, 5 copies the progress value to the bar, and 6 polls for an upload
 * timeout. show must run first, because it creates the dialog, binds the views and builds the
 * checker. release tears all of this down, and checkStep tells the activity which stage a retry
 * restarts from.
 */
package com.zennevio.space.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zennevio.space.R;
import com.zennevio.space.config.AppPaths;
import com.zennevio.space.config.DeviceState;
import com.zennevio.space.activity.PrepareFlyActivity;
import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.bean.FlyData;
import com.zennevio.space.packet.PacketSender;
import com.zennevio.space.packet.TelemetryReceiver;
import com.zennevio.space.util.ByteUtils;
import com.zennevio.space.util.FlightCheckHelper;
import com.zennevio.space.util.Logger;
import com.zennevio.space.util.PreferenceUtils;
import com.zennevio.space.widget.AVLoadingIndicatorView;
import com.zennevio.space.widget.SnailBar;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FlyCheckDialog {
    /**
     * Supplies the Context, the current dance's drone count, the list of dances still to upload,
     * and showCheckDialog for retries.
     */
    private PrepareFlyActivity activity;

    @BindView(R.id.rl_firmware)
    RelativeLayout rl_firmware;
    @BindView(R.id.loading_firmware)
    AVLoadingIndicatorView loading_firmware;
    @BindView(R.id.img_firmware_ok)
    ImageView img_firmware_ok;
    @BindView(R.id.rl_update_firmware)
    RelativeLayout rl_update_firmware;
    @BindView(R.id.check_hardware_error)
    LinearLayout check_hardware_error;

    @BindView(R.id.ll_hardware)
    RelativeLayout ll_hardware;
    @BindView(R.id.loading_hardware)
    AVLoadingIndicatorView loading_hardware;
    @BindView(R.id.img_hardware_ok)
    ImageView img_hardware_ok;
    //故障设备
    @BindView(R.id.rl_hardware_fault)
    RelativeLayout rl_hardware_fault;
    @BindView(R.id.tv_fault)
    TextView tv_fault;
    @BindView(R.id.tv_cancel_dance)
    TextView tv_cancel_dance;
    @BindView(R.id.tv_get)
    TextView tv_get;

    //未通过检测
    @BindView(R.id.rl_not_enable)
    RelativeLayout rl_not_enable;
    @BindView(R.id.ll_retry)
    LinearLayout ll_retry;
    @BindView(R.id.tv_retry)
    TextView tv_retry;

    //飞行状态检测
    @BindView(R.id.ll_check_dance)
    RelativeLayout ll_check_dance;
    @BindView(R.id.loading_check)
    AVLoadingIndicatorView loading_check;
    @BindView(R.id.check_dance_error)
    LinearLayout check_dance_error;
    @BindView(R.id.tv_error)
    TextView tv_error;
    @BindView(R.id.img_check_dance_ok)
    ImageView img_check_dance_ok;

    @BindView(R.id.tv_detecte_detail)
    TextView tv_detecte_detail;
    @BindView(R.id.ll_progress)
    LinearLayout ll_progress;

    private final int stepThree = 3;
    private final int stepFour = 4;
    private final int stepFive = 5;

    /**
     * Set by show. In mode 3, events 15 and 16 are ignored, and the first event 14 jumps straight
     * to the flight-condition stage.
     */
    int checkMode;
    /**
     * Starts at 1. It becomes 2 when a dance upload fails (event 32) and 3 when the condition or
     * permission check fails. reCheck hands it to the activity.
     */
    int checkStep=1;//标记检测步骤


    //版本过低
    @BindView(R.id.check_version_error)
    LinearLayout check_version_error;
    @BindView(R.id.tv_content)
    TextView tv_content;

    //舞步上传失败
    @BindView(R.id.upload_dance_error)
    LinearLayout upload_dance_error;
    @BindView(R.id.tv_dance_fail)
    TextView tv_dance_fail;

    @BindView(R.id.ll_upload_dance)
    RelativeLayout ll_upload_dance;
    @BindView(R.id.loading_frame)
    AVLoadingIndicatorView loading_frame;
    @BindView(R.id.img_upload_dance_ok)
    ImageView img_upload_dance_ok;
    @BindView(R.id.ll_upload_dance_ok)
    LinearLayout ll_upload_dance_ok;

    @BindView(R.id.progressbar)
    SnailBar progressbar;
    /**
     * Written by both the timer thread and the main thread. Each stage start sets a base of 5, 10
     * or 65, each timer tick adds 3, and message 5 copies the value to the bar.
     */
    int progressValue;
    Timer progressTimer;
    TimerTask progressTask;
    /**
     * Built in show from the drone count. It later supplies the condition check, the permission
     * check and the list of yaw error ids.
     */
    FlightCheckHelper checker;

    /**
     * The size of the dance list when show ran. Event 39 uses it as the denominator for upload
     * progress.
     */
    int danceCount;
    /**
     * latitude and longitude come from the first telemetry record via loadFlyData and go into
     * every aux setup packet.
     */
    int latitude;
    int longitude;
    int yaw;
    /**
     * Both tokens are reset to 100 in sendAuxSetup and are only logged there.
     */
    int danceToken;
    int timeToken;
    long utcTime;
    long syncTime;
    /**
     * Set to true by event 33, which also stores syncTime.
     */
    boolean dataReceived;
    boolean ackReceived;
    Unbinder unbinder;
    Dialog dialog;
    /**
     * Reset by show. The mode 3 branch of event 14 sets it so the flight check starts only once,
     * and the delayed switch to the hardware panel is skipped once it is set.
     */
    boolean checkStarted;
    /**
     * Must be set through setUpdateListener before the update controls are clicked, because
     * cancleUpdate and update call it without a null check.
     */
    UpdateClickListener updateListener;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object. Its cases
     * change views, so the dialog has to be constructed on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Waits 4000 ms, then runs checkFlightConditions on the handler's thread and
                // passes the int result on as message 3.
                case 2:
                    this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int result = checker.checkFlightConditions();
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            msg.obj = result;
                            handler.sendMessage(msg);
                        }
                    }, 4000);

                    break;
                // A result of 0 means the conditions are met. The drone command burst goes out,
                // and 3000 ms later checkPermissions runs and its result is forwarded as message
                // 4. Codes 9, 10, 1 and 6 each show their own error text, and any other nonzero
                // code shows the not-enabled panel instead.
                case 3:

                    int result = (int) msg.obj;
                    if (result == 0) {
                        sendDroneCommand();
                        this.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int res = checker.checkPermissions();

                                Message msg = handler.obtainMessage();
                                msg.what = 4;
                                msg.obj = res;
                                handler.sendMessage(msg);
                                Logger.logError("checkenalble", "result=" + res);
                                ll_retry.setVisibility(View.GONE);
                                rl_not_enable.setVisibility(View.GONE);
                            }
                        }, 3000);
                    } else {
                        if (result == 9) {
                            check_dance_error.setVisibility(View.VISIBLE);
                            tv_error.setText(R.string.aux_error);
                            loading_check.setVisibility(View.GONE);
                        } else if (result == 10) {
                            check_dance_error.setVisibility(View.VISIBLE);
                            tv_error.setText(R.string.time_token_error);
                            loading_check.setVisibility(View.GONE);
                        } else if (result == 1) {
                            tv_error.setText(R.string.txt_not_safe);
                            loading_check.setVisibility(View.GONE);
                            check_dance_error.setVisibility(View.VISIBLE);

                        } else if (result != 11 && result == 6) {
                            tv_error.setText(R.string.not_fix);
                            check_dance_error.setVisibility(View.VISIBLE);
                            loading_check.setVisibility(View.GONE);
                            rl_hardware_fault.setVisibility(View.VISIBLE);
                            tv_fault.setText(R.string.check_station);
                            tv_get.setVisibility(View.GONE);
                        } else {
                            tv_error.setText(R.string.not_allow_takeoff);
                            loading_check.setVisibility(View.GONE);
                            check_dance_error.setVisibility(View.GONE);
                            rl_not_enable.setVisibility(View.VISIBLE);
                        }


                    }

                    // For any nonzero result the stage ends: the bar jumps to 100, the dialog
                    // becomes cancelable, retry appears, the progress timer stops and checkStep
                    // becomes 3. The timer exists here because message 2 is only sent from
                    // sendAuxSetup, which starts it first.
                    if (dialog != null && result != 0) {
                        if (progressbar != null) {
                            checkStep=3;
                            progressbar.setProgress(100);
                            ll_progress.setVisibility(View.GONE);
                            dialog.setCancelable(true);
                            dialog.setCanceledOnTouchOutside(true);
                            ll_retry.setVisibility(View.VISIBLE);
                            progressTimer.cancel();
                            progressTask.cancel();
                            DeviceState.autoPlay = false;
                        }
                    }
                    // Cleared after both success and failure of the condition check.
                    DeviceState.looping = false;
                    break;

                // Handles the permission check result, and the dialog becomes cancelable either
                // way. On 0, the upload flag is raised, event 34 is posted and a completion panel
                // appears whose confirm button releases the dialog. On any other value, checkStep
                // becomes 3 and the not-enabled panel with retry is shown.
                case 4:
                    int res = (int) msg.obj;
                    if (dialog != null) {
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(true);
                    }
                    ll_progress.setVisibility(View.GONE);
                    loading_check.setVisibility(View.GONE);
                    if (res == 0) {
                        AppPaths.uploadPending = true;
                        img_check_dance_ok.setVisibility(View.VISIBLE);
                        EventBus.getDefault().post(new EventCenter(34));
                        rl_hardware_fault.setVisibility(View.VISIBLE);
                        tv_fault.setText(R.string.detecte_compeleted);
                        tv_get.setVisibility(View.VISIBLE);
                        tv_get.setText(R.string.txt_sure);
                        ll_retry.setVisibility(View.GONE);
                        rl_not_enable.setVisibility(View.GONE);
                        Logger.logError("ENABLE_CHECK", "检测通过！");
                    } else {
                       checkStep=3;
                        check_dance_error.setVisibility(View.VISIBLE);
                        tv_error.setText(R.string.not_allow_takeoff);
                        ll_retry.setVisibility(View.VISIBLE);
                        check_dance_error.setVisibility(View.GONE);
                        rl_not_enable.setVisibility(View.VISIBLE);
                        DeviceState.looping=false;
                        DeviceState.autoPlay=false;
                    }
                    break;
                // The null check matters because timer ticks can still arrive after release has
                // unbound the views, and ButterKnife's unbind sets the bound fields to null.
                case 5:
                    if (progressbar != null)
                        progressbar.setProgress(progressValue);

                    break;
                // Re-posts itself every second while an upload runs, and posts event 32 once more
                // than 10000 ms have passed since AppPaths.lastSyncTime. If the timestamp is set
                // when the upload starts and never changes, the checks come at about 1 s, 2 s and
                // so on, and the one at about 11 s fires the failure.
                case 6:
                    Logger.logError("dancemsg", "进行检测    " + (System.currentTimeMillis() - AppPaths.lastSyncTime));
                    if (System.currentTimeMillis() - AppPaths.lastSyncTime > 10000) {
                        EventBus.getDefault().post(new EventCenter(32));
                        handler.removeMessages(6);
                    } else {

                        Message msg1 = handler.obtainMessage();
                        msg1.what = 6;
                        handler.sendMessageDelayed(msg1, 1000);
                    }
                    break;

            }
        }
    };

    /**
     * Registers with EventBus as soon as the object is built. release is the matching unregister.
     */
    public FlyCheckDialog(PrepareFlyActivity activity) {
        this.activity = activity;
        EventBus.getDefault().register(this);
    }

    /**
     * Starts the flight-condition stage on a fixed timeline. It loads telemetry, starts the
     * progress timer and sends an aux burst at once. A time-sync burst follows at 2150 ms, aux
     * bursts with fresh telemetry at 4300 ms and 6450 ms, and message 2 goes out right after the
     * last one. The condition result therefore arrives about 10450 ms after this call.
     */
    private void sendAuxSetup() {
        Logger.logError("sendAux", "调用sendAuxSetup");
        danceToken = 100;
        timeToken = 100;
        loadFlyData();
        dataReceived = false;
        Logger.logError("AUX_SETUP", "dance_token=" + danceToken + " time_token=" + timeToken);
        startProgressTimer();
        sendAux();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendTimeSync();
            }
        }, 2150);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadFlyData();
                sendAux();
            }
        }, 2150 * 2);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadFlyData();
                sendAux();
                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);

            }
        }, (long) (2150 * 3));
    }

    /**
     * On a background thread, builds five aux setup packets 30 ms apart and logs each one as hex.
     * Each packet holds the stored latitude and longitude, the yaw_hand preference (default 90)
     * and the current danceAuxToken.
     */
    private void sendAux() {
        Logger.logError("sendAux", "调用sendAux");
        new Thread(new Runnable() {
            int count = 0;

            @Override
            public void run() {
                // Drawn once per burst, so all five packets carry the same token. nextInt(100)
                // gives 0 to 99, so the token ranges from 1 to 100.
                DeviceState.danceAuxToken = new Random().nextInt(100) + 1;
                while (count < 5) {
                    int yawHand = PreferenceUtils.getInt2(activity, "yaw_hand", 90);
                    byte[] buffer = PacketSender.buildAuxSetup(latitude, longitude, 0, yawHand, DeviceState.danceAuxToken);
                    Logger.logError("takeoffcheck", "发送辅助舞步：" + ByteUtils.bytesToHex(buffer));
                    count++;
                    try {
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).

                start();

    }

    /**
     * Same five-packet, 30 ms pattern as sendAux, but it draws a new danceTimeToken and builds a
     * formation command with fixed arguments. The final argument, 6, is the same command code that
     * event 35 checks for.
     */
    private void sendTimeSync() {
        Logger.logError("sendAux", "调用sendTimeSyn");
        new Thread(new Runnable() {
            int count = 0;

            @Override
            public void run() {
                DeviceState.danceTimeToken = new Random().nextInt(100) + 1;
                while (count < 5) {
                    byte[] buffer1 = PacketSender.buildFormationCmdWithParams(0L, 0, (short) 0, (short) 1000, DeviceState.danceTimeToken, (short)
                            6);
                    Logger.logError("takeoffcheck", "授时指令：" + ByteUtils.bytesToHex(buffer1));
                    count++;
                    try {
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).

                start();
    }

    /**
     * 加载初始飞行数据
     */
    private void loadFlyData() {
        // Reads only element 0 of the shared telemetry list, so a non-null list must hold at least
        // one entry. If the list or its first record is null, the previous utc, position and yaw
        // values stay in place.
        if (TelemetryReceiver.flyDatas != null)

        {
            FlyData flyData = TelemetryReceiver.flyDatas.get(0);
            if (flyData != null) {
                utcTime = flyData.utc;
                latitude = flyData.lat;
                longitude = flyData.lon;
                yaw = flyData.yaw;
            }
        }

    }

    /**
     * Called only when the condition check returns 0. On a background thread it calls
     * buildFormationCmd five times, 30 ms apart, with drone index dronenum - 1 and code 3.
     */
    private void sendDroneCommand() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int count = 0;
                while (count < 5) {
                    PacketSender.buildFormationCmd(0L, 0, activity.currentDance.dronenum - 1, (short) 3);
                    count++;
                    try {
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).
                start();
    }

    /**
     * The order is dismiss, then drop all pending handler messages and delayed runnables so none
     * of them touch views after unbind, then unbind and unregister. It runs from onCancel, the
     * confirm buttons and reCheck.
     */
    public void release() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        EventBus.getDefault().unregister(this);


    }

    /**
     * Each call builds a new dialog, binds the inflated layout to this object and starts the
     * hardware check through a new checker. The dialog stays non-cancelable until a stage ends, in
     * handler case 3 or 4 or through the controls. Everything after this point is driven by events
     * handled in onEventMainThread.
     */
    public void show(int checkMode) {
        this.checkMode = checkMode;
        checkStarted = false;
        dialog = new Dialog(activity, R.style.MyDialogStyle);
        // Captured once here. Event 16 re-reads the live list size to decide whether any upload is
        // needed.
        danceCount = activity.getNeedDanceData().size();
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_check_prefly,
                null);
        unbinder = ButterKnife.bind(this, view);

        dialog.show();
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Once the dialog becomes cancelable, a back press or an outside touch cancels it, and the
        // cancel releases everything.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                release();
            }
        });
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(R.color.transparent_60);
        dialogWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                .LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.CENTER);


        int count = activity.currentDance.dronenum;

        checker = new FlightCheckHelper(activity, count);

        checker.

                checkHardwareFaults();

    }

    public void setUpdateListener(UpdateClickListener updateListener) {
        this.updateListener = updateListener;
    }

    /**
     * Pads each error id below 10 with a leading zero and joins the ids with 、. For example, [3,
     * 12] gives "03、12", and an empty list gives an empty string.
     */
    public String getYawErrorText() {
        ArrayList<Integer> yawList = checker.getErrorIds();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < yawList.size(); i++) {
            int id = yawList.get(i);
            if (id < 10) {
                text.append("0");
            }
            text.append(id);
            if (i != yawList.size() - 1) {

                text.append("、");
            }
        }
        return text.toString();
    }

    /**
     * Ticks on a Timer thread, first after 1 s and then every second, and stops itself after 8
     * ticks, adding 3 each time. From a base of 65 the value goes 68, 71 and so on up to 89. Each
     * value reaches the bar through message 5 on the handler's thread.
     */
    public void startProgressTimer() {
        progressTimer = new Timer();

        progressTask = new TimerTask() {
            int i = 0;

            @Override
            public void run() {
                i++;
                progressValue += 3;
                handler.sendEmptyMessage(5);

                if (i >= 8) {
                    progressTimer.cancel();
                    progressTask.cancel();
                }
            }
        };

        progressTimer.

                schedule(progressTask, 1000, 1000);
    }

    /**
     * Reports tag 0 to the listener. update reports tag 1.
     */
    @OnClick(2131231208)
    public void cancleUpdate() {
        updateListener.onUpdateClick(0);
    }

    /**
     * Both the confirm button and the second bound view close the dialog through release.
     */
    @OnClick({R.id.tv_get, 2131231209})
    public void hardwareFault() {
        release();
    }

    /**
     * EventBus delivers these on the main thread, so every branch can change views directly.
     * Dispatch is by event code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("StringFormatInvalid")
    public void onEventMainThread(EventCenter center) {
        if (center != null) {
            int eventCode = center.getEventCode();
            center.getData();
            switch (eventCode) {
                // These codes are accepted and ignored.
                case 17:
                case 18:
                case 19:
                case 20:
                case 41:

                    break;
                // The firmware check passed. In mode 3, the first time only, the firmware and
                // hardware panels are hidden and the flight-condition stage starts at 65, and the
                // break skips the delayed steps below. Otherwise, 500 ms later the firmware row
                // shows as done with progress at 5, and 1500 ms later the hardware panel appears,
                // unless the flight check has already started.
                case 14:
                    if (checkMode == 3 && !checkStarted) {
                        rl_firmware.setVisibility(View.GONE);
                        ll_hardware.setVisibility(View.GONE);
                        check_hardware_error.setVisibility(View.GONE);
                        sendAuxSetup();
                        checkStarted = true;
                        Logger.logError("sendAux", "调用1");
                        progressbar.setProgress(65);
                        progressValue = 65;
                        ll_check_dance.setVisibility(View.VISIBLE);
                        tv_detecte_detail.setText(R.string.detecting_software);
                        break;
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loading_firmware.setVisibility(View.GONE);
                            img_firmware_ok.setVisibility(View.VISIBLE);

                            progressValue = 5;
                            progressbar.setProgress(progressValue);

                            ll_progress.setVisibility(View.VISIBLE);
                            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.fly_check_anim);
                            rl_firmware.startAnimation(animation);
                        }
                    }, 500);
                    handler.postDelayed(new

                                             Runnable() {
                                                 @Override
                                                 public void run() {
                                                     if (!checkStarted) {
                                                         rl_firmware.setVisibility(View.GONE);
                                                         ll_hardware.setVisibility(View.VISIBLE);
                                                         rl_update_firmware.setVisibility(View.GONE);
                                                         tv_detecte_detail.setText(R.string.detecting_hardware);
                                                     }

                                                 }
                                             }, 1500);
                    break;

                // Firmware too old: 1000 ms later, shows the version error with the required
                // version from the firmware_version_service preference (default 0) and opens the
                // update panel.
                case 13:
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            check_version_error.setVisibility(View.VISIBLE);
                            loading_firmware.setVisibility(View.GONE);
                            ll_progress.setVisibility(View.GONE);
                            int version = PreferenceUtils.getInt2(activity, "firmware_version_service", 0);
                            tv_content.setText(activity.getString(R.string.firmware_demand, version));
                            rl_update_firmware.setVisibility(View.VISIBLE);
                            Logger.logError("firmwareInfo", "版本低内容可见");
                        }
                    }, 1000);
                    break;
                // Hardware fault, ignored in mode 3. After 1300 ms the bar goes to 100 and the
                // fault panel asks for the device to be changed. checkStep is left as it is.
                case 15:
                    if (checkMode == 3) {
                        return;
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loading_hardware.setVisibility(View.GONE);
                            check_hardware_error.setVisibility(View.VISIBLE);
                            img_hardware_ok.setVisibility(View.GONE);
                            progressbar.setProgress(100);
                            if (checker != null) {
                                tv_fault.setText(activity.getString(R.string.change_fault_device));
                                rl_hardware_fault.setVisibility(View.VISIBLE);
                                ll_progress.setVisibility(View.GONE);
                            }

                            DeviceState.looping = false;
                            DeviceState.autoPlay = false;
                        }
                    }, 1300);

                    break;
                // Hardware passed, ignored in mode 3. The row is marked done at 1300 ms, and at
                // 2500 ms the upload stage opens at progress 10. If dances need uploading, event
                // 42 is posted, the label shows 1 of N, lastSyncTime is stamped and timeout
                // polling starts. With none to upload, the upload row shows as done at 3000 ms and
                // the flight check starts at 4000 ms, both counted from this event.
                case 16:
                    if (checkMode == 3) {
                        return;
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            loading_hardware.setVisibility(View.GONE);
                            img_hardware_ok.setVisibility(View.VISIBLE);
                            Logger.logError("dddddd", " img_hardware_ok.setVisibility(View.VISIBLE);");

                        }
                    }, 1300);

                    handler.postDelayed(new

                                             Runnable() {
                                                 @SuppressLint("StringFormatInvalid")
                                                 @Override
                                                 public void run() {
                                                     Logger.logError("dddddd", "ll_hardware.setVisibility(View.GONE);");
                                                     ll_hardware.setVisibility(View.GONE);
                                                     check_hardware_error.setVisibility(View.GONE);

                                                     //判断是否有舞步需要上传
                                                     ll_upload_dance.setVisibility(View.VISIBLE);
                                                     progressbar.setProgress(10);
                                                     progressValue = 10;
                                                     if (activity.getNeedDanceData().size() > 0) {
                                                         EventBus.getDefault().post(new EventCenter(42));
                                                         tv_detecte_detail.setText(String.format(activity.getString(R.string
                                                                 .uploading_dance), AppPaths.currentSequence) + "(" + 1 + "/" + danceCount + ")");
                                                         AppPaths.lastSyncTime = System.currentTimeMillis();
                                                         img_upload_dance_ok.setVisibility(View.GONE);
                                                         loading_frame.setVisibility(View.VISIBLE);
                                                         upload_dance_error.setVisibility(View.GONE);
                                                         Message msg = handler.obtainMessage();
                                                         msg.what = 6;
                                                         handler.sendMessageDelayed(msg, 1000);
                                                     } else {
                                                         //不需要上传舞步无人机，进行检测
                                                         handler.postDelayed(new Runnable() {
                                                             @Override
                                                             public void run() {

                                                                 progressbar.setProgress(65);
                                                                 progressValue = 65;
                                                                 img_upload_dance_ok.setVisibility(View.VISIBLE);
                                                                 loading_frame.setVisibility(View.GONE);
                                                                 upload_dance_error.setVisibility(View.GONE);
                                                                 Logger.logError("dddd", "ddddd");
                                                             }
                                                         }, 500);
                                                         handler.postDelayed(new Runnable() {
                                                             @Override
                                                             public void run() {
                                                                 ll_upload_dance.setVisibility(View.GONE);
                                                                 sendAuxSetup();
                                                                 Logger.logError("sendAux", "调用2");

                                                                 ll_check_dance.setVisibility(View.VISIBLE);
                                                                 tv_detecte_detail.setText(R.string.detecting_software);
                                                             }
                                                         }, 1500);

                                                     }
                                                 }
                                             }, 2500);
                    break;
                // The upload failed. checkStep becomes 2 so a retry resumes at the upload stage,
                // timeout polling stops and the sender is switched to mode 2. The message depends
                // on AppPaths.networkReady.
                case 32://舞步上传失败
                    checkStep=2;
                    loading_frame.setVisibility(View.GONE);
                    upload_dance_error.setVisibility(View.VISIBLE);
                    tv_dance_fail.setText(AppPaths.networkReady ? R.string.dance_low : R.string.upload_failed);
                    ll_retry.setVisibility(View.VISIBLE);
                    ll_progress.setVisibility(View.GONE);
                    handler.removeMessages(6);
                    PacketSender.getInstance().switchMode(2);
                    break;
                // The event data must be a Long for this cast to unbox.
                case 33:
                    this.dataReceived = true;
                    this.syncTime = (long) center.getData();
                    break;
                // The event data must be a Short. Only command code 6 sets the flag.
                case 35:
                    short cmd = (short) center.getData();
                    if (cmd == 6) {
                        ackReceived = true;
                    }
                    break;
                // All uploads are done. Timeout polling stops, progress is set to 65, and the
                // flight-condition stage starts 1000 ms later.
                case 31:
                    img_upload_dance_ok.setVisibility(View.VISIBLE);
                    loading_frame.setVisibility(View.GONE);
                    upload_dance_error.setVisibility(View.GONE);
                    progressbar.setProgress(65);
                    progressValue = 65;

                    handler.removeMessages(6);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendAuxSetup();
                            Logger.logError("sendAux", "调用3");
                            tv_detecte_detail.setText(R.string.detecting_software);
                            ll_upload_dance.setVisibility(View.GONE);
                            ll_check_dance.setVisibility(View.VISIBLE);
                        }
                    }, 1000);

                    break;
                case 27:
                    loading_frame.setVisibility(View.GONE);
                    ll_upload_dance_ok.setVisibility(View.VISIBLE);
                    img_upload_dance_ok.setVisibility(View.VISIBLE);
                    break;
                // Shows the upload error with retry, using the same message choice as event 32,
                // but it leaves checkStep and polling unchanged.
                case 28:
                    loading_frame.setVisibility(View.GONE);
                    ll_retry.setVisibility(View.VISIBLE);
                    upload_dance_error.setVisibility(View.VISIBLE);
                    tv_dance_fail.setText(AppPaths.networkReady ? R.string.dance_low : R.string.upload_failed);
                    break;
                // The data is the number of dances still to upload, and the bar maps completed
                // uploads into the range 10 to 65. For example, with 4 dances and 1 left: (4 - 1)
                // / 4 × 55 = 41.25, so the bar reads 51 and the label shows 4/4. The return when
                // danceCount is 0 avoids dividing by zero.
                case 39://单个舞步上传完成后更新上传进度
                    int count = (int) center.getData();
                    if (danceCount == 0) {
                        return;
                    }
                    Logger.logError("danceinfosuccess", "舞步上传成功" + danceCount + "   " + count);
                    float progress = (danceCount - count) * 1.0f / danceCount;
                    progress = progress * 55;
                    progressbar.setProgress((int) (10 + progress));
                    tv_detecte_detail.setText(String.format(activity.getString(R.string
                            .uploading_dance), AppPaths.currentSequence) + "(" + (danceCount - count + 1) + "/" + danceCount + ")");
                    break;
                // Shows the hardware error with the padded list of ids that have a wrong yaw,
                // built by getYawErrorText.
                case 36:
                    check_hardware_error.setVisibility(View.VISIBLE);
                    img_hardware_ok.setVisibility(View.GONE);
                    if (checker != null) {
                        String text = getYawErrorText();
                        tv_fault.setText(activity.getString(R.string.wrong_yaw, text));
                        rl_hardware_fault.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    @OnClick(2131231313)
    public void update() {
        updateListener.onUpdateClick(1);
    }

    /**
     * Releases this instance, which also unregisters it from EventBus, and then asks the activity
     * to open a new check from checkStep. For example, after an upload failure the new check
     * starts from step 2.
     */
    @OnClick(R.id.tv_retry)
    public void reCheck() {
        release();
        activity.showCheckDialog(checkStep);

    }

    /**
     * Receives tag 0 from cancleUpdate and tag 1 from update.
     */
    public interface UpdateClickListener {
        void onUpdateClick(int tag);
    }
}
