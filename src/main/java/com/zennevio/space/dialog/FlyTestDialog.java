/*
 * Runs the pre-flight check dialog for one channel. It steps through firmware, hardware, dance
 * upload and a final dance-token and take-off check, driving one progress bar. Stage results
 * arrive as EventBus events in onEventMainThread and as Handler messages, which use delayed posts
 * so each result shows briefly before the next stage. Radio packets go out through PacketSender
 * from short-lived background threads. The constructor registers on EventBus and showDialog must
 * follow to bind views and start the sensor check; dismissDialog clears the handler queue,
 * unregisters and unbinds, so an instance handles one run, and retry asks the activity for a new
 * dialog at the stage kept in checkState.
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
import android.view.Window;
import android.view.WindowManager;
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
import com.zennevio.space.activity.SelectAllActivity;
import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.bean.FlyData;
import com.zennevio.space.packet.TelemetryReceiver;
import com.zennevio.space.packet.PacketSender;
import com.zennevio.space.util.PreferenceUtils;
import com.zennevio.space.util.TakeOffDialogHelper;
import com.zennevio.space.util.AppLogger;
import com.zennevio.space.widget.AVLoadingIndicatorView;
import com.zennevio.space.widget.SnailBar;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FlyTestDialog {
    private final int stepFirmware = 3;
    private final int stepHardware = 4;
    private final int stepUpload = 5;
    /**
     * Position and heading copied from the first telemetry entry by loadFlyData; latitude and
     * longitude go into every aux setup packet.
     */
    long utcTime;
    int latitude;
    int longitude;
    int altitude;
    int yawAngle;
    private SelectAllActivity activity;
    /**
     * Channel under test; sendChannelCommand sends it as channel - 1, so channel 1 goes out as 0.
     */
    private int channel;
    Dialog dialog;
    /**
     * Set only when event 14 starts the software check in mode 3, so a repeated 14 cannot restart
     * it and the delayed hardware-row switch from an earlier 14 is skipped.
     */
    boolean checkDone;
    /**
     * Stage passed to activity.showCheckDialog on retry; it starts at 1 and becomes 3 once a
     * software-check failure is shown.
     */
    int checkState = 1;
    /**
     * Number of dances to upload, fixed when the dialog opens; it is the denominator for upload
     * progress and the (n/total) label.
     */
    int danceCount;
    boolean dancePassed;
    /**
     * Both are set to 100 in startCheck and only logged there.
     */
    int danceToken;
    int timeToken;
    int flyMode;
    /**
     * Value that message 5 draws on the bar; stages reset it to 5, 10 or 65 and each timer tick
     * adds 3.
     */
    int progressValue;
    Unbinder unbinder;
    FlyCheckDialog.UpdateClickListener updateListener;
    TakeOffDialogHelper checker;
    TimerTask progressTask;
    Timer progressTimer;
    long uploadStartTime;
    /**
     * Created with the looper of the thread that builds this object. Message 5 redraws progress, 2
     * schedules the dance-token check, 3 carries its result, 4 carries the take-off permission
     * result and 6 is the upload watchdog.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 5:
                    // The null check covers timer ticks that arrive after dismissDialog has
                    // unbound the views, since the timer keeps posting message 5.
                    if (progressbar != null) {
                        progressbar.setProgress(progressValue);
                    }
                    break;
                case 2:
                    // Waits 3 s after the second aux setup burst, then has the checker verify
                    // dance tokens against activity.datas and posts the int result as message 3.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int result = checker.checkDanceTokens(activity.datas);
                            android.os.Message message = handler.obtainMessage();
                            message.what = 3;
                            message.obj = result;
                            handler.sendMessage(message);
                        }
                    }, 3000);
                    break;
                case 3:
                    int result = (int) msg.obj;
                    // Result 0 means passed; each other known code shows its own error text. Codes
                    // 11 and any unknown code end with the dance error row hidden and the
                    // not-enabled panel shown instead.
                    if (result == 0) {
                        //检测通过,检测是否允许起飞
                        sendChannelCommand();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int result = checker.checkTakeOffPermission(activity.datas);
                                android.os.Message message = handler.obtainMessage();
                                message.what = 4;
                                message.obj = result;
                                handler.sendMessage(message);
                                AppLogger.logError("checkenalble", "result=" + result);
                            }
                        }, 3000);
                    } else if (result == 9) {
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
                    } else if (result == 11) {
                        tv_error.setText(R.string.not_allow_takeoff);
                        check_dance_error.setVisibility(View.VISIBLE);
                        loading_check.setVisibility(View.GONE);
                        check_dance_error.setVisibility(View.GONE);
                        rl_not_enable.setVisibility(View.VISIBLE);
                    } else if (result == 6) {
                        tv_error.setText(R.string.not_fix);
                        check_dance_error.setVisibility(View.VISIBLE);
                        loading_check.setVisibility(View.GONE);
                    } else {
                        tv_error.setText(R.string.not_allow_takeoff);
                        check_dance_error.setVisibility(View.VISIBLE);
                        loading_check.setVisibility(View.GONE);
                        check_dance_error.setVisibility(View.GONE);
                        rl_not_enable.setVisibility(View.VISIBLE);
                    }
                    // A pass returns here and lets the flow continue. A failure ends the run
                    // below, unless the dialog or views are already gone, by filling the bar,
                    // showing retry, allowing cancel and stopping the progress timer.
                    if (dialog == null || result == 0 || progressbar == null) {
                        return;
                    }
                    checkState = 3;
                    progressbar.setProgress(100);
                    ll_progress.setVisibility(View.GONE);
                    // Failure is the first point where the user may cancel; showDialog starts the
                    // dialog non-cancelable.
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    ll_retry.setVisibility(View.VISIBLE);
                    progressTimer.cancel();
                    progressTask.cancel();
                    break;
                case 4:
                    //起飞权限检测完毕
                    int res = (int) msg.obj;
                    ll_progress.setVisibility(View.GONE);
                    loading_check.setVisibility(View.GONE);
                    // Result 0 shows the completed text, posts event 40 and closes the dialog at
                    // once. Any other result keeps the dialog open with retry at stage 3 and the
                    // not-enabled panel.
                    if (res == 0) {
                        img_check_dance_ok.setVisibility(View.VISIBLE);
                        EventBus.getDefault().post(new EventCenter<Object>(40));
                        rl_hardware_fault.setVisibility(View.VISIBLE);
                        tv_fault.setText(R.string.detecte_compeleted);
                        tv_get.setText(R.string.txt_sure);
                        dismissDialog();
                    } else {
                        checkState = 3;
                        check_dance_error.setVisibility(View.VISIBLE);
                        tv_error.setText(R.string.not_allow_takeoff);
                        ll_retry.setVisibility(View.VISIBLE);
                        check_dance_error.setVisibility(View.GONE);
                        rl_not_enable.setVisibility(View.VISIBLE);
                    }
                    break;
                case 6:
                    AppLogger.logError("dancemsg", "进行检测    " + (System.currentTimeMillis() - AppPaths.lastSyncTime));
                    // Fires once more than 10 s pass since AppPaths.lastSyncTime, otherwise
                    // rechecks a second later. Example: sync at time t, a check at t + 11 s gives
                    // 11000 > 10000 and posts event 32; a check at t + 9 s reposts message 6.
                    if (System.currentTimeMillis() - AppPaths.lastSyncTime > 10 * 1000) {
                        //上传舞蹈超时
                        EventBus.getDefault().post(new EventCenter<Object>(32));
                        handler.removeMessages(6);
                    } else {
                        Message message = handler.obtainMessage();
                        message.what = 6;
                        handler.sendMessageDelayed(message, 1000);
                    }
                    break;
            }
        }
    };


    /**
     * Order of the final check: position snapshot and first aux setup burst now, formation burst
     * at 3150 ms, then a fresh snapshot, a second aux burst and message 2 at 6000 ms. Message 2's
     * 3 s delay puts the token check near 9 s. The progress timer runs alongside and adds at most
     * 24, so from 65 the bar reaches at most 89 before a result arrives.
     */
    private void startCheck() {
        danceToken = 100;
        timeToken = 100;
        loadFlyData();
        // Cleared so that an event 33 during this run marks that data came in.
        dataReceived = false;
        AppLogger.logError("AUX_SETUP", "dance_token=" + danceToken + " time_token=" + timeToken);
        startProgressTimer();
        sendDanceTokens();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendAuxCommands();
            }
        }, 3150);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadFlyData();
                sendDanceTokens();
                android.os.Message message = handler.obtainMessage();
                message.what = 2;
                handler.sendMessage(message);
            }
        }, 6000);
    }

    /**
     * Draws a new random token from 1 to 100 into DeviceState.danceAuxToken, then sends the aux
     * setup packet five times, 30 ms apart, on a new thread. It uses the stored latitude and
     * longitude, altitude 0 and the yaw_hand preference (90 if unset). Each call draws a new
     * token, so the second burst in startCheck replaces the first token.
     */
    private void sendDanceTokens() {
        new Thread(new Runnable() {
            int count = 0;

            @Override
            public void run() {
                DeviceState.danceAuxToken=new Random().nextInt(100)+1;
                AppLogger.logError("tokenaaa","DANCE_TOKEN:"+DeviceState.danceAuxToken);
                while (count < 5) {
                    int yawHand = PreferenceUtils.getInt2(activity, "yaw_hand", 90);
                    PacketSender.buildAuxSetup(latitude, longitude, 0, yawHand, DeviceState.danceAuxToken);
                    count += 1;
                    try {
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }

    /**
     * Sends the formation command three times, 20 ms apart, with a fresh random value from 1 to
     * 100 stored in DeviceState.danceTimeToken.
     */
    private void sendAuxCommands() {
        new Thread(new Runnable() {
            int count = 0;

            @Override
            public void run() {
                DeviceState.danceTimeToken=new Random().nextInt(100)+1;
                AppLogger.logError("tokenaaa","DANCE_TOKEN:"+DeviceState.danceTimeToken);
               while (count < 3) {
                    // The timestamp is always 0 and the other arguments are fixed; only the token
                    // changes between calls.
                    long timeStamp = 0;
                    PacketSender.getInstance().buildFormationCmdWithParams(timeStamp, 0, (short) 0,(short) 1000,
                            DeviceState.danceTimeToken, (short) 6);
                    count += 1;
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Copies position and yaw from the first telemetry entry. If the list or that entry is null
     * the previous values stay, so packets reuse the last snapshot, or zeros before any snapshot.
     */
    private void loadFlyData() {
        if (TelemetryReceiver.flyDatas != null) {
            FlyData data = TelemetryReceiver.flyDatas.get(0);
            if (data != null) {
                utcTime = data.utc;
                latitude = data.lat;
                altitude = data.alt;
                longitude = data.lon;
                yawAngle = data.yaw;
            }
        }
    }

    /**
     * Sends the formation command with channel - 1 three times, 20 ms apart, on a new thread;
     * message 3 calls it only after the dance-token check returns 0.
     */
    private void sendChannelCommand() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int count = 0;
                while (count < 3) {
                    PacketSender.buildFormationCmd(0, 0, channel - 1, (short) 3);
                    count += 1;
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }


    /**
     * Registration happens here, before any views are bound, so showDialog has to be called before
     * events arrive; the event handlers touch the bound views.
     */
    public FlyTestDialog(SelectAllActivity activity, int channel) {
        this.activity = activity;
        this.channel = channel;
        EventBus.getDefault().register(this);
    }

    /**
     * Teardown order: close and drop the dialog, remove every pending runnable and message so no
     * delayed stage fires later, unregister from EventBus, and unbind the views. Sender threads
     * and the progress timer are not stopped here.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Builds a non-cancelable dialog from dialog_check_prefly, binds views, centers it on a
     * translucent background and starts the sensor check through a new TakeOffDialogHelper. The
     * outcome arrives later as events. Cancelling, once a failure path allows it, runs
     * dismissDialog.
     */
    public void showDialog(int flyMode) {
        this.flyMode = flyMode;
        checkDone = false;
        dialog = new Dialog(activity, R.style.MyDialogStyle);
        // danceCount is read once here; later changes to the activity's dance list do not change
        // the upload progress denominator.
        danceCount = activity.getNeedDanceData().size();
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_check_prefly, null);
        unbinder = ButterKnife.bind(this, view);
        dialog.show();
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                dismissDialog();
            }
        });
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(R.color.transparent_60);
        dialogWindow.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.CENTER);
        checker = new TakeOffDialogHelper(activity, channel);
        checker.checkSensors(activity.datas);
    }

    public void setUpdateListener(FlyCheckDialog.UpdateClickListener listener) {
        this.updateListener = listener;
    }


    @BindView(R.id.loading_firmware)
    AVLoadingIndicatorView loading_firmware;
    @BindView(R.id.loading_hardware)
    AVLoadingIndicatorView loading_hardware;
    @BindView(R.id.loading_frame)
    AVLoadingIndicatorView loading_frame;
    @BindView(R.id.loading_check)
    AVLoadingIndicatorView loading_check;
    @BindView(R.id.img_firmware_ok)
    ImageView img_firmware_ok;
    @BindView(R.id.img_hardware_ok)
    ImageView img_hardware_ok;
    @BindView(R.id.ll_upload_dance_ok)
    LinearLayout ll_upload_dance_ok;
    @BindView(R.id.img_upload_dance_ok)
    ImageView img_upload_dance_ok;
    @BindView(R.id.img_check_dance_ok)
    ImageView img_check_dance_ok;//舞蹈检测完成
    @BindView(R.id.check_hardware_error)
    LinearLayout check_hardware_error;
    @BindView(R.id.check_version_error)
    LinearLayout check_version_error;
    @BindView(R.id.upload_dance_error)
    LinearLayout upload_dance_error;
    @BindView(R.id.check_dance_error)
    LinearLayout check_dance_error;
    @BindView(R.id.ll_progress)
    LinearLayout ll_progress;
    @BindView(R.id.tv_content)
    TextView tv_content;
    @BindView(R.id.ll_retry)
    LinearLayout ll_retry;
    @BindView(R.id.rl_update_firmware)
    RelativeLayout rl_update_firmware;
    @BindView(R.id.ll_upload_dance)
    RelativeLayout ll_upload_dance;
    @BindView(R.id.ll_check_dance)
    RelativeLayout ll_check_dance;
    @BindView(R.id.tv_error)
    TextView tv_error;//检测失败原因
    @BindView(R.id.ll_hardware)
    RelativeLayout ll_hardware;
    @BindView(R.id.rl_firmware)
    RelativeLayout rl_firmware;
    @BindView(R.id.progressbar)
    SnailBar progressbar;
    @BindView(R.id.tv_detecte_detail)
    TextView tv_detecte_detail;
    @BindView(R.id.rl_hardware_fault)
    RelativeLayout rl_hardware_fault;
    @BindView(R.id.tv_fault)
    TextView tv_fault;
    @BindView(R.id.tv_retry)
    TextView tv_retry;
    @BindView(R.id.tv_get)
    TextView tv_get;
    @BindView(R.id.tv_cancel_dance)
    TextView tv_cancel_dance;
    @BindView(R.id.rl_not_enable)
    RelativeLayout rl_not_enable;
    boolean dataReceived;

    /**
     * After one second, ticks once per second. Each tick adds 3 to progressValue and sends message
     * 5 to redraw the bar. The timer stops itself after 8 ticks, so one run adds at most 24
     * points.
     */
    public void startProgressTimer() {
        progressTimer = new Timer();
        progressTask = new TimerTask() {
            int count = 0;

            @Override
            public void run() {
                count += 1;
                progressValue += 3;
                handler.sendEmptyMessage(5);
                if (count >= 8) {
                    progressTimer.cancel();
                    progressTask.cancel();
                }
            }
        };
        progressTimer.schedule(progressTask, 1000, 1000);
    }

    @OnClick(R.id.tv_cancel)
    public void cancleUpdate() {
        updateListener.onUpdateClick(0);
    }

    @OnClick({R.id.tv_get, R.id.tv_cancel_dance})
    public void hardwareFault() {
        dismissDialog();
    }

    @SuppressLint("StringFormatInvalid")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter center) {
        if (center != null) {
            int code = center.getEventCode();
            Object data = center.getData();
            switch (code) {
                case 14:
                    // In mode 3 the firmware, hardware and upload stages are skipped: the software
                    // check starts at once from 65, and checkDone blocks a repeat. In other modes
                    // the firmware row shows its tick at 500 ms with progress 5, and the hardware
                    // row replaces it at 1500 ms.
                    if (flyMode == 3 && !checkDone) {
                        rl_firmware.setVisibility(View.GONE);
                        startCheck();
                        progressbar.setProgress(65);
                        progressValue = 65;
                        ll_check_dance.setVisibility(View.VISIBLE);
                        tv_detecte_detail.setText(R.string.detecting_software);
                        ll_hardware.setVisibility(View.GONE);
                        check_hardware_error.setVisibility(View.GONE);
                        checkDone = true;
                        break;
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (progressbar != null) {
                                loading_firmware.setVisibility(View.GONE);
                                img_firmware_ok.setVisibility(View.VISIBLE);
                                progressValue = 5;
                                progressbar.setProgress(5);
                                ll_progress.setVisibility(View.VISIBLE);
                                Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
                                        activity, R.anim.fly_check_anim);
                                rl_firmware.startAnimation(hyperspaceJumpAnimation);
                            } else return;
                        }
                    }, 500);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!checkDone) {
                                rl_firmware.setVisibility(View.GONE);
                                ll_hardware.setVisibility(View.VISIBLE);
                                rl_update_firmware.setVisibility(View.GONE);
                                tv_detecte_detail.setText(R.string.detecting_hardware);
                            }
                        }
                    }, 1500);
                    break;
                case 13:
                    // After 1 s, shows the firmware error with the required version from
                    // firmware_version_service (0 if unset) and offers the update button.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            check_version_error.setVisibility(View.VISIBLE);
                            loading_firmware.setVisibility(View.GONE);
                            ll_progress.setVisibility(View.GONE);
                            int serviceVersion = PreferenceUtils.getInt2(activity, "firmware_version_service", 0);
                            tv_content.setText(activity.getString(R.string.firmware_demand, serviceVersion));
                            rl_update_firmware.setVisibility(View.VISIBLE);
                            AppLogger.logError("firmwareInfo", "版本低内容可见");
                        }
                    }, 1000);
                    break;
                case 15:
                    // Mode 3 ignores hardware results. Otherwise, after 1.3 s, this marks the
                    // hardware row failed, fills the bar and shows the fault panel, whose confirm
                    // button closes the dialog.
                    if (flyMode == 3) {
                        return;
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (progressbar != null) {
                                loading_hardware.setVisibility(View.GONE);
                                ll_hardware.setVisibility(View.VISIBLE);
                                check_hardware_error.setVisibility(View.VISIBLE);
                                img_firmware_ok.setVisibility(View.VISIBLE);
                                img_hardware_ok.setVisibility(View.GONE);
                                if (progressbar != null) {
                                    progressbar.setProgress(100);
                                } else {
                                    return;
                                }
                                if (checker != null) {
                                    tv_fault.setText(activity.getString(R.string.change_fault_device));
                                    rl_hardware_fault.setVisibility(View.VISIBLE);
                                    ll_progress.setVisibility(View.GONE);
                                }
                            }
                        }
                    }, 1300);
                    break;
                case 16:
                    // Hardware passed: the tick shows at 1.3 s and the upload stage at 2.5 s with
                    // progress 10. With dances pending it posts event 42, labels the first dance
                    // (1/N), stamps lastSyncTime and starts the message 6 watchdog. With none it
                    // marks upload done at 3 s and starts the software check at 4 s.
                    if (flyMode == 3) {
                        return;
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loading_hardware.setVisibility(View.GONE);
                            img_hardware_ok.setVisibility(View.VISIBLE);
                        }
                    }, 1300);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ll_hardware.setVisibility(View.GONE);
                            img_firmware_ok.setVisibility(View.VISIBLE);
                            check_hardware_error.setVisibility(View.GONE);
                            AppLogger.logError("CODE_HARDWARE_OK", "CODE_HARDWARE_OK");
                            ll_upload_dance.setVisibility(View.VISIBLE);
                            if (progressbar != null) {
                                progressbar.setProgress(10);
                            }
                            progressValue = 10;
                            if (activity.getNeedDanceData().size() > 0) {
                                EventBus.getDefault().post(new EventCenter<Object>(42));
                                tv_detecte_detail.setText(String.format(activity.getString(R.string.uploading_dance), AppPaths.currentSequence )
                                        + "(1/" + danceCount + ")");
                                AppPaths.lastSyncTime = System.currentTimeMillis();
                                img_upload_dance_ok.setVisibility(View.GONE);
                                loading_frame.setVisibility(View.VISIBLE);
                                upload_dance_error.setVisibility(View.GONE);
                                android.os.Message message = handler.obtainMessage();
                                message.what = 6;
                                handler.sendMessageDelayed(message, 1000);
                            } else {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (progressbar != null) {
                                            progressbar.setProgress(65);
                                        }
                                        progressValue = 65;
                                        img_upload_dance_ok.setVisibility(View.VISIBLE);
                                        loading_frame.setVisibility(View.GONE);
                                        upload_dance_error.setVisibility(View.GONE);
                                        AppLogger.logError("dddd", "ddddd");
                                    }
                                }, 500);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ll_upload_dance.setVisibility(View.GONE);
                                        startCheck();
                                        ll_check_dance.setVisibility(View.VISIBLE);
                                        tv_detecte_detail.setText(R.string.detecting_software);
                                    }
                                }, 1500);
                            }
                        }
                    }, 2500);
                    break;
                case 39:
                    // Data must be an Integer counting dances still to send.
                    int leftCount = (int) data;
                    // Without this return, danceCount 0 would divide by zero below.
                    if (danceCount == 0) {
                        return;
                    }
                    // Maps dances sent onto 10 to 65. Example: danceCount 4 and leftCount 1 give
                    // 3/4, so 10 + 0.75 × 55 = 51.25, drawn as 51, with the label (4/4).
                    float progress = (float) (danceCount - leftCount) / (float) danceCount;
                    progress = 10 + progress * 55;
                    if (progressbar != null) {
                        progressbar.setProgress((int) progress);
                    }
                    tv_detecte_detail.setText(String.format(activity.getString(R.string.uploading_dance), AppPaths.currentSequence)
                            + "(" + (danceCount - leftCount + 1) + "/" + danceCount + ")");
                    break;

                case 27:
                    // Marks the upload row done without moving the bar or starting the next stage;
                    // event 31 does those.
                    loading_frame.setVisibility(View.GONE);
                    ll_upload_dance_ok.setVisibility(View.VISIBLE);
                    img_upload_dance_ok.setVisibility(View.VISIBLE);
                    break;
                case 28:
                    // Shows the upload error and retry, with the bar left as it is.
                    loading_frame.setVisibility(View.GONE);
                    ll_retry.setVisibility(View.VISIBLE);
                    upload_dance_error.setVisibility(View.VISIBLE);
                    break;
                case 31:
                    // Upload finished: the bar goes to 65, the watchdog is stopped, and the
                    // software check starts 1 s later.
                    img_upload_dance_ok.setVisibility(View.VISIBLE);
                    loading_frame.setVisibility(View.GONE);
                    upload_dance_error.setVisibility(View.GONE);
                    if (progressbar != null) {
                        progressbar.setProgress(65);
                    }
                    progressValue = 65;
                    handler.removeMessages(6);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startCheck();
                            tv_detecte_detail.setText(R.string.detecting_software);
                            ll_upload_dance.setVisibility(View.GONE);
                            ll_check_dance.setVisibility(View.VISIBLE);
                        }
                    }, 1000);
                    break;
                case 32:
                    // Reached from the watchdog timeout among other posters; shows the upload
                    // error and retry, hides the bar and stops the watchdog.
                    loading_frame.setVisibility(View.GONE);
                    loading_frame.setVisibility(View.GONE);
                    upload_dance_error.setVisibility(View.VISIBLE);
                    ll_retry.setVisibility(View.VISIBLE);
                    ll_progress.setVisibility(View.GONE);
                    handler.removeMessages(6);
                    break;
                case 33: //收到包 成功
                    this.dataReceived = true;
                    // The cast requires the event data to be a Long.
                    uploadStartTime = (long) center.getData();
                    break;
                case 35:
                    // The cast requires the event data to be a Short; only the value 6 sets
                    // dancePassed.
                    if ((Short) (center.getData()) == 6) {
                        //FC收到上传包 校验成功
                        dancePassed = true;
                    }
                    break;
            }
        }
    }

    @OnClick(R.id.tv_retry)
    public void reCheck() {
        dismissDialog();
        activity.showCheckDialog(checkState);
    }

    @OnClick({R.id.tv_update})
    public void update() {
        updateListener.onUpdateClick(1);
    }
}
