/*
 * Runs the pre-flight screen for a group of drones: it builds one grid slot per drone of the
 * selected dance plus one spare slot, and fills those slots from telemetry maps that arrive as
 * EventBus events. Bytes from a USB serial link to the ground station are reassembled into version
 * frames and station frames, parsed, and timestamped in shared static models that the
 * connection-state checks read. Button handlers walk through a chain of gates before sending
 * take-off or land commands: drone presence, firmware state, a home drone, the muted flag and the
 * station location check. A popup binds a music service so dance and local tracks can be played or
 * chosen. A firmware flow waits for a drone ack and then streams the firmware file in framed
 * 248-byte chunks on a worker thread, in two passes. In onCreate, getCurrentDance must run before
 * initView so that datas is filled before the adapter is created, and onDestroy tears down the
 * shared singletons that onCreate started.
 */
package com.zennevio.space.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.MAVLink.common.msg_formation_cmd;
import com.MAVLink.common.msg_formation_request_info;
import com.google.gson.Gson;
import com.zennevio.greendao.DanceDbEntityDao;
import com.zennevio.greendao.SongsModelDao;
import com.zennevio.space.R;
import com.zennevio.space.adapter.BaseStateListAdapter;
import com.zennevio.space.adapter.MusicListAdapter2;
import com.zennevio.space.application.MyApplication;
import com.zennevio.space.base.BaseActivity;
import com.zennevio.space.base.BasePresenter;
import com.zennevio.space.bean.DanceDbEntity;
import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.bean.FirmwareInfos;
import com.zennevio.space.bean.FlyData;
import com.zennevio.space.bean.HeartAliveModel;
import com.zennevio.space.bean.MainShowBean;
import com.zennevio.space.bean.StationHeartModel;
import com.zennevio.space.config.AppPaths;
import com.zennevio.space.config.DeviceState;
import com.zennevio.space.dialog.DanceAddDialog;
import com.zennevio.space.dialog.DownloadLogTipDialog;
import com.zennevio.space.dialog.FlyCheckDialog;
import com.zennevio.space.dialog.LowFirmwareDialog;
import com.zennevio.space.dialog.TakeOffDialogs;
import com.zennevio.space.dialog.YawCheckDialog;
import com.zennevio.space.manager.ThreadManager;
import com.zennevio.space.model.BatteryInfo;
import com.zennevio.space.model.StationBattery;
import com.zennevio.space.model.StationLocation;
import com.zennevio.space.packet.PacketSender;
import com.zennevio.space.packet.TcpClient;
import com.zennevio.space.packet.TelemetryReceiver;
import com.zennevio.space.present.PrepareFlyPresenter;
import com.zennevio.space.receiver.MusicService;
import com.zennevio.space.util.AppInitializer;
import com.zennevio.space.util.AppLogger;
import com.zennevio.space.util.ByteUtils;
import com.zennevio.space.util.UiUtils;
import com.zennevio.space.util.FileUtils;
import com.zennevio.space.util.FirmwareUpdater;
import com.zennevio.space.util.FlightCheckHelper;
import com.zennevio.space.util.FlyFormation;
import com.zennevio.space.util.LocaleManager;
import com.zennevio.space.util.LogFileWriter;
import com.zennevio.space.util.FileMd5Util;
import com.zennevio.space.util.MusicLoader;
import com.zennevio.space.util.PreferenceUtils;
import com.zennevio.space.util.UserSession;
import com.zennevio.space.util.ValueUtils;
import com.zennevio.space.util.VersionNames;
import com.zennevio.space.widget.SpacesItemDecoration;
import me.usb.serial.UsbSerial;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds much mutable state shared between the main thread, the USB listener and the firmware
 * worker thread. Apart from the volatile fields noted below, the fields are plain, so the order of
 * updates matters more than any locking.
 */
public class PrepareFlyActivity extends BaseActivity<PrepareFlyPresenter>
        implements View.OnClickListener {

    /**
     * Message codes for mHandler. SHOW_UPLOAD_DIALOG is accepted but does nothing;
     * UPLOAD_PROGRESS_MESSAGE carries a percentage in arg1.
     */
    private static final int SHOW_UPLOAD_DIALOG = 0;
    private static final int UPLOAD_PROGRESS_MESSAGE = 1;

    /**
     * Index of the tab last opened through setTabSelection; -1 until the first call.
     */
    private int mCurrentIndex = -1;
    BaseStateListAdapter adapter;
    /**
     * Latest telemetry map from event 0. Every method that acts on drones treats null or empty as
     * "no drones connected" and returns early.
     */
    private Map<Integer, FlyData> aircrafts;
    /**
     * Created on the first USB data chunk and then reused for every later chunk.
     */
    private TelemetryReceiver flightReceiveMsg = null;

    @BindView(R.id.txt_fly_check)
    TextView txt_fly_check;
    @BindView(R.id.tv_take_off)
    TextView tv_take_off;
    @BindView(R.id.tv_drone_num)
    TextView tv_drone_num;
    @BindView(R.id.tv_dance_name)
    TextView tv_dance_name;
    @BindView(R.id.tv_fly_status)
    TextView tv_fly_status;
    @BindView(R.id.img_wifi)
    ImageView img_wifi;
    @BindView(R.id.img_calibration)
    ImageView img_calibration;
    @BindView(R.id.iv_music)
    ImageView iv_music;
    @BindView(R.id.content_recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.iv_pre_bg)
    ImageView iv_pre_bg;
    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.tv_recheck)
    TextView tv_recheck;
    @BindView(R.id.tv_test)
    TextView tv_test;

    @BindView(R.id.progressbar)
    ProgressBar progressbar;

    Unbinder unbinder;

    /**
     * Index of the tab chosen in onClick, which is handed on to setTabSelection.
     */
    private int index;

    /**
     * Status codes compared against the value returned by FlyFormation.getFormationType.
     * ON_THE_GROUND has no initializer, so it is 0, which is also the starting value of
     * droneStatus; the screen therefore starts in the ground state.
     */
    int LANDING = 102;
    private static int FLYING = 101;
    private static int DANCING = 103;
    private static int ON_THE_GROUND;
    private int droneStatus;
    /**
     * Set to true by event 35 when its permit value is 1.
     */
    boolean takeoff_ack = false;
    /**
     * Set to true after station battery bytes have been parsed, and cleared by setStationStatus
     * once the battery view has been refreshed.
     */
    boolean getStationBattery;
    /**
     * Dance whose slots, music and upload checks this screen works with. Several methods read it
     * without a null check (initList, sendTakeOffCmd, playMusic, startDanceUpload), so they need a
     * dance to have been found.
     */
    public DanceDbEntity currentDance;
    DanceDbEntityDao dbEntityDao;
    /**
     * Grid rows: index i for i below dronenum is the slot for drone i, and the last entry is the
     * spare slot. The same list instance is handed to the adapter.
     */
    List<MainShowBean> datas = new ArrayList<>();
    int aux_token_ack, time_token_ack;
    /**
     * Read across threads. When it is true and a music service is bound, reaching the ground
     * unbinds the music and cancels the take-off delay timer.
     */
    public volatile boolean afterDelay;
    /**
     * Snapshot of drone 0 taken by setDrone0 from the entry stored under key 0.
     */
    long drone0_utc;
    int drone0_lon, drone0_lat, drone0_yaw, drone0_alt;
    int dance_token = 100, time_token = 100;
    /**
     * Created during field initialization, so it runs on the thread that builds the activity. The
     * firmware worker thread posts progress to it, and the event handlers post delayed runnables
     * to it.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_UPLOAD_DIALOG:
                    break;
                case UPLOAD_PROGRESS_MESSAGE:
                    // Only the 100% report matters. sendFirmwarePackage increments times at the
                    // start of each pass and starts a second pass after the first one reaches
                    // 100%; each report carries its pass in arg2, so the cleanup runs once, on
                    // the second pass, even when the second pass has already begun.
                    if (msg.arg1 == 100) {
                        if (msg.arg2 == 2) {

                            // Puts the sender back in mode 2 (event 23 switched it to mode 1) and
                            // clears every firmware flag so that checkFlyFirmware can warn again
                            // later.
                            PacketSender.getInstance().switchMode(2);
                            AppLogger.e("ddaabb", "升级完成=" + DeviceState.mode);
                            if (uploadDialog != null && uploadDialog.isShowing()) {
                                uploadDialog.dismiss();
                            }
                            showFirmwareWarn = false;
                            sending = false;
                            times = 0;
                            door = false;
                            UiUtils.showToast(getString(R.string.update_complete));
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private UsbSerial usb;
    /**
     * Phone clock minus drone 0's utc, in milliseconds. sendTakeOffCmd subtracts it to turn phone
     * time into drone time.
     */
    long time_differ;
    /**
     * True between onResume and onPause. Event 56 uses it so the heading dialog only opens while
     * this screen is in front.
     */
    boolean isFront = true;
    /**
     * Makes sure the log-download tip for event 63 is shown at most once per activity instance.
     */
    boolean isShowErrorTip = false;
    DanceAddDialog addDialog;
    boolean startMusic = false;
    /**
     * Loop gate for the firmware worker thread. Clearing it ends the current pass after its
     * current iteration.
     */
    boolean door;
    /**
     * Raised in onCreate and lowered in onDestroy.
     */
    boolean sendLowBattery;
    TextView tv_progress;
    private List<Object> mList = new ArrayList<>();
    public int id = -1;
    Object ackObj = new Object();

    /**
     * A single check run one second after it is posted. If data was received within the last 5 s
     * (and at least once), drones are marked alive and event 3 is posted. Otherwise event 55 is
     * posted, which comes back into onEventComming and clears the grid. For example, mReceiveTime
     * of 0 always takes the disconnected branch.
     */
    private void checkHeartThread(){
        ThreadManager.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (System.currentTimeMillis()-HeartAliveModel.mReceiveTime<5000&&HeartAliveModel.mReceiveTime > 0){
                    HeartAliveModel.mIsAlive=true;
                    EventBus.getDefault().post(new EventCenter<>(3));
                }else {
                    EventBus.getDefault().post(new EventCenter<>(55));
                    HeartAliveModel.mIsAlive=false;
                }
            }
        },1000);
    }
    /**
     * Which list playedIndex points into: 0 for the dance-music list, 1 for the local songs. The
     * click handlers compare against it to detect a switch between lists.
     */
    int music_library;
    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    /**
     * Dispatches on the integer event code; what type the payload has depends on the code, so each
     * case casts it itself.
     */
    @Override
    protected void onEventComming(EventCenter eventCenter) {
        switch (eventCenter.getEventCode()) {
            case 42:
                startDanceUpload();
                break;
            case 34:
                // Marks an upload as pending and resets the location-check loop, then relabels the
                // main button as take-off and shows the recheck link, which lets the user return
                // to the fly-check label.
                AppPaths.uploadPending = true;
                DeviceState.looping = false;
                txt_fly_check.setText(R.string.take_off);
                tv_recheck.setVisibility(View.VISIBLE);
                break;
            case 55:
                // Disconnect: drops the telemetry of every slot but keeps the slots, clears the
                // firmware flags, closes any low-firmware dialog with a toast, and resets the
                // status views through disconnectUI.
                clearFlyData();
                sending = false;
                showFirmwareWarn = false;
                if (lowFirmwareDialog != null && lowFirmwareDialog.isShowing()) {
                    lowFirmwareDialog.dismiss();
                    UiUtils.showToast(R.string.disconnected);
                }
                adapter.setItems(datas);
                disconnectUI();
                break;
            case 35:
                short permit = (short) eventCenter.getData();
                if (permit == 1) {
                    takeoff_ack = true;
                }
                break;

            // Telemetry update. The loading dialog closes and slots are emptied before the mode
            // check, so while the sender is in mode 1 (firmware transfer) incoming maps are
            // ignored and the grid is not redrawn.
            case 0:
                dissmissLoadingDialog();
                clearFlyData();
                if(DeviceState.mode == 1){
                    return ;
                }
                aircrafts = (Map<Integer, FlyData>) eventCenter.getData();
                List<FlyData> aircraftList = new ArrayList<>(aircrafts.values());
                if (aircraftList.size() > 0) {
                    // The first drone's data is passed to the presenter, and the result is stored
                    // as the shared battery level.
                    DeviceState.stationVersion = mPresenter.getStationVersion(aircraftList.get(0));
                    for (int i = 0; i < aircraftList.size(); i++) {
                        // Drones with an id below the spare index go to their own slot, because
                        // setDanceUi sets droneNum equal to the slot index. Any other id competes
                        // for the spare slot. For example, with a 4-drone dance, datas has 5 rows:
                        // ids 0 to 3 fill rows 0 to 3, and ids 4 or 9 are both candidates for row
                        // 4.
                        if (aircraftList.get(i).id < datas.size() - 1) {
                            if (aircraftList.get(i).id == datas.get(aircraftList.get(i).id).droneNum) {
                                datas.get(aircraftList.get(i).id).flyData = aircraftList.get(i);
                                getStationBattery(aircraftList.get(i));
                            }
                        } else if (!datas.isEmpty()) {
                            // Spare slot rules: an empty spare takes the drone. An occupant that
                            // is still in the map keeps the slot, and is only refreshed when this
                            // entry is that same id. An occupant that has left the map is
                            // replaced.
                            if (datas.get(datas.size() - 1).flyData == null) {
                                datas.get(datas.size() - 1).flyData = aircraftList.get(i);
                            } else if (aircrafts.containsKey(datas.get(datas.size() - 1).flyData.id)) {
                                if (aircraftList.get(i).id == datas.get(datas.size() - 1).flyData.id) {
                                    datas.get(datas.size() - 1).flyData = aircraftList.get(i);
                                    getStationBattery(aircraftList.get(i));
                                }
                            } else {
                                datas.get(datas.size() - 1).flyData = aircraftList.get(i);
                                getStationBattery(aircraftList.get(i));
                            }
                        }
                    }
                    // The firmware check runs before the status is recomputed. checkTiltedLanding
                    // therefore sees the status from the previous update: it only runs when the
                    // formation was flying last time.
                    checkFlyFirmware();
                    if (droneStatus == FLYING) {
                        mPresenter.checkTiltedLanding(aircraftList);
                    }
                    // The new formation status is also stored in DeviceState.formationStatus for
                    // other code to read. LANDING leaves the current labels unchanged until the
                    // status settles.
                    droneStatus = FlyFormation.getFormationType(aircraftList);
                    DeviceState.formationStatus = droneStatus;
                    AppLogger.e("flystatus", "status=" + droneStatus);
                    if (droneStatus == FLYING || droneStatus == DANCING) {
                        setFlying();
                    } else if (droneStatus != LANDING) {
                        setOnTheGround();
                    }
                    FlyData flyData = aircrafts.get(0);
                    if (flyData != null) {
                        setDrone0(flyData);
                    }

                } else {
                    // An empty map means no drone is reporting. getStationBattery(null) marks all
                    // four station flags, event 41 is posted, and any open low-firmware dialog is
                    // closed.
                    clearFlyData();
                    getStationBattery(null);
                    EventBus.getDefault().post(new EventCenter<FlyData>(41));
                    if (lowFirmwareDialog != null && lowFirmwareDialog.isShowing()) {
                        lowFirmwareDialog.dismiss();
                        UiUtils.showToast(R.string.disconnected);
                    }
                }
                adapter.setItems(datas);
                break;
            case 51:
                connecteUI();
                break;
            case 38:
                // Looks up a scanned dance by fileId to title the add dialog. Type 3 shows the
                // local name and version when the dance is already stored; type 4 is used when it
                // is not.
                String fileId = (String) eventCenter.getData();
                DanceDbEntityDao dbEntityDao = MyApplication.getInstance().getDaoSession().getDanceDbEntityDao();
                List<DanceDbEntity> list = dbEntityDao.queryBuilder()
                        .where(DanceDbEntityDao.Properties.fileId.eq(fileId))
                        .list();
                if (list.size() > 0) {
                    DanceDbEntity dbEntity = list.get(0);
                    if (addDialog != null) {
                        setDanceAddDialogByType(3, getString(R.string.text_add_outside_dance_tip1) + "\n\n" + LocaleManager.getInstance().getLocalizedName(dbEntity) + "  v" + dbEntity.versionCode);
                    }
                } else {
                    if (addDialog != null) {
                        setDanceAddDialogByType(4,"");
                    }
                }

                break;
            case 49:
                // Storing -1 makes the next event 56 open the heading-angle dialog.
                PreferenceUtils.putInt(this, "yaw_hand", -1);
                break;
            case 23:
                // Only the first ack is acted on (startSendPackage guards it). The sender switches
                // to mode 1, and the transfer starts 3 s later. checkFlyFirmware and
                // firmwareUpdateCmd clear startSendPackage so a new update can begin.
                update_ack = true;
                if (!startSendPackage) {
                    times = 0;
                    PacketSender.getInstance().switchMode(1);
                    AppLogger.e("ddaabb", "收到固件升级返回信息=" + DeviceState.mode);
                    mHandler.sendEmptyMessage(SHOW_UPLOAD_DIALOG);

                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendFirmwarePackage();
                            AppLogger.e("firmwareupdate", "send packege");
                        }
                    }, 3000);
                    startSendPackage = true;
                }
                break;
            case 67:
                StationLocation stationLocation = (StationLocation) eventCenter.getData();
                getLocationData(stationLocation);
                break;
            case 26:
                // The new dance is applied after a 1 s delay behind a loading dialog. The payload
                // is read inside the runnable, and setDanceUi then rebuilds the slots while
                // keeping any live telemetry.
                showLoadingDialog(getString(R.string.text_loading), false);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DanceDbEntity dance = (DanceDbEntity) eventCenter.getData();
                        currentDance = dance;
                        if (currentDance != null) {
                            UserSession.setDanceId(currentDance.fileId);
                        }
                        setDanceUi();
                        AppPaths.uploadPending = false;
                        dissmissLoadingDialog();
                    }
                }, 1000);
                break;
            case 6:
                msg_formation_request_info formation_request_info = (msg_formation_request_info) eventCenter.getData();
                mPresenter.handleFormationInfo(formation_request_info);
                break;
            case 37:
                showLoadingDialog(getString(R.string.text_reconnect), false);
                break;
            case 56:
                // Defaults to 90 when nothing is stored, so only an explicit -1 (set by event 49)
                // together with the screen being in front opens the heading dialog.
                int yaw_hand = PreferenceUtils.getInt2(this, "yaw_hand", 90);
                if (yaw_hand==-1&&isFront) {
                    inputAngel();
                }
                break;
            case 63:
                if(!isShowErrorTip){
                    isShowErrorTip=true;
                    DownloadLogTipDialog dialog = new DownloadLogTipDialog(this);
                    dialog.show();
                    dialog.setState(4);
                }
                break;
        }
    }

    /**
     * Refreshes the connected state. The ready label is applied unless the drones are flying or
     * landing. The Wi-Fi icon shows signal strength or the USB icon when a station heartbeat
     * arrived within 4 s, and a warning otherwise (not in mode 1). Drone-related checks only run
     * when telemetry exists.
     */
    private void connecteUI() {
        AppPaths.debugEnabled = true;
        if (!tv_fly_status.getText().toString().equals(UiUtils.getString(R.string.fly_ready))) {
            if (droneStatus != FLYING && droneStatus != LANDING) {
                tv_fly_status.setText(R.string.fly_ready);
            }
        }

        if (System.currentTimeMillis() - StationHeartModel.mStationReveive < 4000) {
            Log.d("wifiLevel", "设置wifi信号");
            // usbConnected is set by the first USB data chunk, so a live station reached over USB shows
            // the USB icon instead of Wi-Fi strength.
            if (!DeviceState.usbConnected) {
                setWifiLevel();
            } else {
                img_wifi.setImageResource(R.drawable.wifi_usb);
            }
        } else {
            if (DeviceState.mode != 1) {
                Log.d("wifiLevel", "设置为黄色警告");
                img_wifi.setImageResource(R.drawable.wifi_warn);
            }
        }
        if (aircrafts != null) {
            if (aircrafts.size() == 0) {
                return;
            }
        } else {
            return;
        }
        setStationStatus();
        List<FlyData> aircraftList = new ArrayList<>(aircrafts.values());
        if (aircraftList != null) {
            mPresenter.checkDroneErrors(aircraftList);
        }
    }

    /**
     * Resets the status text, the Wi-Fi icon and the station battery view. It also zeroes the
     * frame counter, which sends the calibration button back to opening the station page until
     * data returns.
     */
    private void disconnectUI() {
        AppPaths.debugEnabled = false;
        tv_fly_status.setText(R.string.not_connected);
        img_wifi.setImageResource(R.drawable.wifi_defalut);
        if (stationBattery != null) {
            AppLogger.e("stationDisconnect", "stationDisconnect");
            stationBattery.reset();
            mPresenter.updateBatteryInfo(stationBattery, img_calibration);
        }
        img_calibration.setImageResource(R.drawable.calibrations_selector);
        DeviceState.frameCount = 0;
    }

    /**
     * Moves the UI to the ground state. A button showing "land" is reset to fly check, while the
     * take-off and fly-check labels are left alone. A pending delayed music start is cancelled
     * only when the service is bound, because closeService unbinds it.
     */
    private void setOnTheGround() {
        droneStatus = ON_THE_GROUND;
        DeviceState.formationStatus = droneStatus;
        if (!txt_fly_check.getText().toString().equals(getString(R.string.take_off)) &&
                !txt_fly_check.getText().toString().equals(getString(R.string.fly_check))) {
            txt_fly_check.setText(R.string.fly_check);
        }
        AppLogger.e("flystatus", "地面");
        if (!tv_fly_status.getText().toString().equals(getString(R.string.fly_ready))) {
            tv_fly_status.setText(R.string.fly_ready);
            AppPaths.uploadPending = false;
            AppLogger.e("flystatus", "!!!!!地面");
        }
        if (afterDelay && mService != null) {
            afterDelay = false;
            closeService();
            mPresenter.cancelTakeOffDelayTimer();
        }
    }

    /**
     * Five seconds after it is posted, warns that the station is silent. The warning appears only
     * when the SSID contains a fixed marker, there has been no station heartbeat for over 6 s, the
     * sender is in mode 0, and USB data arrived within the last 4 s.
     */
    private void setStation() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WifiInfo connectionInfo = ((WifiManager) getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
                AppLogger.i("wifiInfo", connectionInfo.toString());
                AppLogger.i("SSID", connectionInfo.getSSID());
                long heartGap = System.currentTimeMillis() - StationHeartModel.mStationReveive;
                long usbGap = System.currentTimeMillis() - DeviceState.lastSeenTime;
                if (connectionInfo.getSSID().contains("FYLO") && heartGap > 6000 && DeviceState.mode == 0 && usbGap < 4000) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(PrepareFlyActivity.this);
                    builder.setMessage(R.string.station_not_response);
                    builder.setPositiveButton(R.string.dialog_btn_sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setCancelable(true);
                    builder.create().show();
                }
            }
        }, 5000);
    }

    private void setTakeOffDiable() {
        tv_take_off.setEnabled(false);
        tv_take_off.setBackgroundResource(R.drawable.blue_btn);
        tv_take_off.setTextColor(Color.parseColor("#0455E0"));

        AppLogger.e("flystatus", "setTakeOffDiable");
    }

    /**
     * Empties the telemetry of every slot but keeps droneNum, the md5 and the spare flag, so the
     * next telemetry map can fill the slots again.
     */
    public void clearFlyData() {
        for (MainShowBean mainShowBean : datas) {
            mainShowBean.flyData = null;
        }
    }

    /**
     * Before 1120 frames have been counted and before any battery data exists, nothing changes.
     * After that, the calibration icon shows the battery state and the fresh-data flag is cleared.
     */
    private void setStationStatus() {
        if (DeviceState.frameCount < 1120 && stationBattery == null) {
            img_calibration.getVisibility();
        } else {
            if (stationBattery != null) {
                mPresenter.updateBatteryInfo(stationBattery, img_calibration);
            }
            getStationBattery = false;
        }
    }

    /**
     * Maps RSSI to three icons. For example, -45 gives level 3, -60 or -75 give level 2, and -85
     * gives level 1.
     */
    private void setWifiLevel() {
        WifiManager manager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = manager.getConnectionInfo();
        int level = wifiInfo.getRssi();
        if (level > -50 && level < 0) {
            img_wifi.setImageResource(R.drawable.wifi_level3);
        } else if (level > -70 && level < -50 || level > -80 && level < -70) {
            img_wifi.setImageResource(R.drawable.wifi_level2);
        } else {
            img_wifi.setImageResource(R.drawable.wifi_level1);
        }
    }

    /**
     * Restores the last dance id if that dance still exists for the current drone type. Otherwise
     * it takes the first dance of that type and remembers it. If none exists, currentDance stays
     * null, setDanceUi does nothing, and datas stays empty.
     */
    private void getCurrentDance() {
        dbEntityDao = MyApplication.getInstance().getDaoSession().getDanceDbEntityDao();
        AppInitializer.init();
        String danceIdLast = UserSession.getDanceId();
        if (TextUtils.isEmpty(danceIdLast)) {
            List<DanceDbEntity> list = dbEntityDao.queryBuilder()
                    .where(DanceDbEntityDao.Properties.danceType.eq(UserSession.getDroneType()))
                    .list();
            if (list != null && list.size() > 0) {
                currentDance = list.get(0);
                UserSession.setDanceId(currentDance.fileId);
            }
        } else {
            List<DanceDbEntity> list = dbEntityDao.queryBuilder()
                    .where(DanceDbEntityDao.Properties.fileId.eq(danceIdLast))
                    .list();

            if (list.size() > 0 && list.get(0).danceType == UserSession.getDroneType()) {
                currentDance = list.get(0);
            } else {
                list = dbEntityDao.queryBuilder()
                        .where(DanceDbEntityDao.Properties.danceType.eq(UserSession.getDroneType()))
                        .list();
                if (list != null && list.size() > 0) {
                    currentDance = list.get(0);
                    UserSession.setDanceId(currentDance.fileId);
                }
            }
        }
        setDanceUi();
    }

    /**
     * getAliveDrone must run before datas.clear, because it reads the old slots to carry their
     * telemetry over to the slot with the same droneNum.
     */
    private void setDanceUi() {
        if (currentDance != null) {
            tv_dance_name.setText(LocaleManager.getInstance().getLocalizedName(currentDance));
            tv_drone_num.setText("" + currentDance.dronenum);
            txt_fly_check.setText(R.string.fly_check);
            tv_recheck.setVisibility(View.GONE);
            HashMap<Integer, MainShowBean> droneData = getAliveDrone();
            datas.clear();
            for (int i = 0; i < currentDance.dronenum; i++) {
                MainShowBean bean = new MainShowBean();
                bean.droneNum = i;
                // Each slot stores the md5 of its step file at
                // dancePath/detail/<fileId>/dancestep<i>.dac. getNeedDanceData compares it with
                // the hex md5 each drone reports.
                bean.danceMd5 = FileMd5Util.computeFileMd5(new File(AppPaths.dancePath + "detail/" + currentDance.fileId + "/dancestep" + i + ".dac"));
                if (droneData.containsKey(bean.droneNum)) {
                    bean.flyData = droneData.get(bean.droneNum).flyData;
                }
                datas.add(bean);

            }
            // This loop runs exactly once and appends the spare slot at index dronenum. A 5-drone
            // dance therefore gives 6 rows.
            for (int i = currentDance.dronenum; i < currentDance.dronenum + 1; i++) {
                MainShowBean bean = new MainShowBean();
                bean.droneNum = i;
                bean.isSpare = true;
                datas.add(bean);
            }
            // The adapter is still null during onCreate, because getCurrentDance runs before
            // initView. initView then passes the filled datas in directly.
            if (adapter != null) {
                adapter.setItems(datas);
            }
        }
    }

    /**
     * Returns 0 when no dance is selected.
     */
    public int getDanceId() {
        if (currentDance != null) {
            return currentDance.danceId;
        }
        return 0;
    }

    /**
     * Six-column grid over datas. The take-off button starts disabled, and the test-page button is
     * shown only when the start_flight_info preference is true.
     */
    private void initView() {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 6);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new BaseStateListAdapter(this, datas,
                0, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(15, 1));
        iv_left.setOnClickListener(this);
        findViewById(R.id.img_calibration).setOnClickListener(this);
        findViewById(R.id.img_batch_task).setOnClickListener(this);
        findViewById(R.id.rl_dance).setOnClickListener(this);
        tv_take_off.setEnabled(false);
        boolean start_flight_info = (Boolean) PreferenceUtils.getValue(this, "start_flight_info", Boolean.valueOf(false));
        tv_test.setVisibility(start_flight_info?View.VISIBLE:View.GONE);
    }

    private void loadBg() {
        AnimationDrawable drawable = (AnimationDrawable) iv_pre_bg.getBackground();
        drawable.start();
    }

    @Override
    public BasePresenter getPresenter() {
        return new PrepareFlyPresenter(this);
    }

    /**
     * Only the FLYING status blocks the music popup; DANCING does not.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @OnClick(R.id.iv_music)
    public void selectMusic() {
        if (droneStatus == FLYING) {
            Toast.makeText(this, R.string.flying_dance, Toast.LENGTH_SHORT).show();
            return;
        }
        showMusicPop();
    }

    @OnClick(R.id.img_dance)
    public void selectDance() {
        if (isFlying()) {
            return;
        }
        showDanceSelectPop();
    }

    /**
     * Bound to the tv_recheck view. It undoes event 34 by restoring the fly-check label and
     * hiding the recheck link.
     */
    @OnClick(R.id.tv_recheck)
    public void tvRecheck(){
        txt_fly_check.setText(R.string.fly_check);
        tv_recheck.setVisibility(View.GONE);
    }

    @OnClick(R.id.tv_test)
    public void testPage() {
        readyGo(SendControlActivity.class);
    }

    private void showDanceSelectPop() {
        startActivity(new Intent(this, DanceChooseDialogActivity.class));
        overridePendingTransition(R.anim.right_in, 0);
    }

    private void showWifiModfiyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.text_modify_wifi1);
        // The message depends on whether a station heartbeat arrived within the last 4 s.
        builder.setMessage(System.currentTimeMillis() - StationHeartModel.mStationReveive < 4000 ? R.string.string_help_text1 : R.string.station_not_heartbeat);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.jump_to_setting, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(WifiManager.ACTION_PICK_WIFI_NETWORK);
                startActivity(intent);
            }
        });
        builder.setCancelable(true);
        builder.create().show();
    }

    @OnClick(R.id.img_wifi)
    public void selectWifi() {
        // With live drones, an explanation dialog is shown first; otherwise the system Wi-Fi
        // picker opens directly.
        if (isFlying()) {
            return;
        }
        if (HeartAliveModel.mIsAlive) {
            showWifiModfiyDialog();
        } else {
            Intent intent = new Intent();
            intent.setAction(WifiManager.ACTION_PICK_WIFI_NETWORK);
            startActivity(intent);
        }
    }

    @OnClick(R.id.iv_setting)
    public void setting() {
        if (droneStatus == FLYING) {
            UiUtils.showToast(R.string.flying_dance);
            return;
        }
        // Turns off autoConnect before the settings screen opens.
        AppPaths.autoConnect = false;
        readyGo(SettingActivity.class);
    }

    /**
     * Besides answering the question, shows the "land first" toast as a side effect. Only FLYING
     * counts, not DANCING.
     */
    public boolean isFlying() {
        if (droneStatus == FLYING) {
            UiUtils.showToast(getString(R.string.tips_land));
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if (droneStatus == FLYING) {
            UiUtils.showToast(getString(R.string.tips_land));
            return;
        }

        super.onBackPressed();
    }

    /**
     * One-shot hook set by playMusic and called from onServiceConnected, so playback waits until
     * the binding has finished.
     */
    ServiceConnect connectListener;

    MusicService mService;
    /**
     * Binding is asynchronous, so mService stays null until onServiceConnected runs. Every handler
     * that uses it checks for null.
     */
    ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MusicService.MusicBinder binder = (MusicService.MusicBinder) service;
            mService = binder.getService();
            if (connectListener != null) {
                connectListener.onServiceConnected();
            }
            mService.setCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // When a track ends, its playing marker (charging) is cleared in the list that
                    // holds the current "use" selection, which is chosen by
                    // MusicLoader.hasSelection and not by music_library. playedIndex is then
                    // reset.
                    if (list == null || list.size() <= 0) {
                        return;
                    }
                    if (playedIndex == -1) {
                        return;
                    }
                    if (MusicLoader.hasSelection == 0) {
                        BatteryInfo oldInfo = list.get(playedIndex);
                        oldInfo.setCharging(false);
                        list.set(playedIndex, oldInfo);
                        danceMusicAdaper.notifyDataSetChanged();

                    } else {
                        BatteryInfo oldInfo = songList.get(playedIndex);
                        oldInfo.setCharging(false);
                        songList.set(playedIndex, oldInfo);
                        localAdapter.notifyDataSetChanged();
                    }
                    playedIndex = -1;
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    MusicListAdapter2 danceMusicAdaper;
    MusicListAdapter2 localAdapter;
    /**
     * Music rows reuse BatteryInfo: label holds the file path, serialNo the display name, charging
     * means playing, present means paused, and level 1 means chosen for use.
     */
    List<BatteryInfo> list = new ArrayList<>();
    /**
     * Index in list of the dance track chosen for use; -1 when none is chosen.
     */
    int oldChildPosition = -1;
    /**
     * Row currently playing, in the list selected by music_library; -1 when nothing is playing.
     */
    int playedIndex = -1;

    /**
     * Any playing track is stopped, then the popup opens 220 dp wide along the right edge. The
     * service is bound and both lists are rebuilt; initList needs currentDance and dbEntityDao.
     * Dismissing the popup unbinds the service.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void showMusicPop() {
        stopMusic();
        View view = LayoutInflater.from(this).inflate(R.layout.music_list_pop, null);
        getWindowManager().getDefaultDisplay().getWidth();
        PopupWindow popupWindow = new PopupWindow(view, UiUtils.dpToPx(220), ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.music_popuwindown_anim);
        tv_music_name = (TextView) view.findViewById(R.id.tv_music_name);
        ListView listView = (ListView) view.findViewById(R.id.list_music_dance);
        ListView localView = (ListView) view.findViewById(R.id.list_music_local);
        TextView tv_dance_music = (TextView) view.findViewById(R.id.tv_dance_music);
        TextView tv_local = (TextView) view.findViewById(R.id.tv_local);
        TextView choose = (TextView) view.findViewById(R.id.tv_choose);
        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGo(ChooseMusicActivity.class);
                popupWindow.dismiss();
            }
        });
        ScrollView scrollView = (ScrollView) view.findViewById(R.id.scrollview);
        popupWindow.showAtLocation(iv_music, Gravity.RIGHT, 0, 0);
        startService();
        initList();
        danceMusicAdaper = new MusicListAdapter2(this, list);
        localAdapter = new MusicListAdapter2(this, songList);
        String musicNameSelected = PreferenceUtils.getString2(this, "dance_music_selected", "");
        localAdapter.setCurrentMusic(musicNameSelected);
        danceMusicAdaper.setCurrentMusic(musicNameSelected);
        listView.setAdapter(danceMusicAdaper);
        localView.setAdapter(localAdapter);
        danceListSetting(listView);
        localMusicList(localView);
        // The sticky header text changes once the scroll passes the bottom of the local-music
        // header. For example, with tv_local at y=300 and a height of 40, a scrollY of 341 shows
        // the local title.
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY > (tv_local.getY() + tv_local.getMeasuredHeight())) {
                    tv_dance_music.setText(R.string.local_music);

                } else {
                    tv_dance_music.setText(R.string.dance_music);
                }
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                closeService();
            }
        });

    }

    /**
     * Must only be called while bound; Android's unbindService throws IllegalArgumentException for
     * a connection that is not registered. It resets all playback and selection indices and the
     * delayed-start flag.
     */
    private void closeService() {
        unbindService(connection);
        AppLogger.e("musicService", "unbind service");
        playedIndex = -1;
        oldChildPosition = -1;
        MusicLoader.selectedIndex = -1;
        mService = null;
        afterDelay = false;
    }


    /**
     * There are three click paths. Coming from the dance list starts this song. Another row in the
     * same list switches to it. The same row toggles pause or resume, and a service position of 0
     * replays the path instead of resuming.
     */
    private void localMusicList(final ListView localView) {
        localView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String musicNameSelected = PreferenceUtils.getString2(PrepareFlyActivity.this, "dance_music_selected", "");
                localAdapter.setCurrentMusic(musicNameSelected);

                if (music_library != 1) {
                    music_library = 1;
                    if (mService != null) {
                        mService.playPath(songList.get(position).getLabel());
                    }
                    if (tv_music_name != null) {
                        tv_music_name.setText(songList.get(position).getSerialNo());
                    }
                    // playedIndex still points into the dance list here (music_library was 0), so
                    // the old playing flags are cleared in list and not in songList.
                    if (playedIndex != -1) {
                        BatteryInfo oldInfo = list.get(playedIndex);
                        oldInfo.setCharging(false);
                        oldInfo.setPresent(false);
                        list.set(playedIndex, oldInfo);
                    }
                    if (songList.size() <= position) {
                        return;
                    }
                    BatteryInfo newInfo = songList.get(position);
                    newInfo.setCharging(true);
                    songList.set(position, newInfo);
                    playedIndex = position;
                    localAdapter.notifyDataSetChanged();
                    danceMusicAdaper.notifyDataSetChanged();
                } else {
                    if (mService != null && playedIndex != position) {
                        if (songList.size() <= position) {
                            return;
                        }
                        mService.playPath(songList.get(position).getLabel());
                        if (tv_music_name != null) {
                            tv_music_name.setText(songList.get(position).getSerialNo());
                        }
                        if (playedIndex != -1) {
                            BatteryInfo oldInfo = songList.get(playedIndex);
                            oldInfo.setCharging(false);
                            oldInfo.setPresent(false);
                            songList.set(playedIndex, oldInfo);
                        }

                        BatteryInfo newInfo = songList.get(position);
                        newInfo.setCharging(true);
                        newInfo.setPresent(false);
                        songList.set(position, newInfo);
                        playedIndex = position;
                        if (music_library != 1) {
                            music_library = 1;
                        }

                    } else {
                        if (mService != null && !mService.isPlaying()) {
                            if (mService.getPosition() == 0) {
                                mService.playPath(songList.get(position).getLabel());
                            } else {
                                mService.resume();
                            }
                            if (songList.size() <= position) {
                                return;
                            }
                            BatteryInfo newInfo = songList.get(position);
                            newInfo.setPresent(false);
                            newInfo.setCharging(true);
                            songList.set(position, newInfo);
                        } else {
                            if (mService != null) {
                                mService.pause();
                                BatteryInfo newInfo = songList.get(position);
                                newInfo.setPresent(true);
                                newInfo.setCharging(false);
                                songList.set(position, newInfo);
                            }
                        }
                    }
                    localAdapter.notifyDataSetChanged();
                }
            }
        });
        // Choosing a local song for use saves its path under dance_music_selected and sets
        // hasSelection to 1. Coming from a dance-track selection, the dance entry at
        // oldChildPosition loses its level marker.
        localAdapter.setOnUseClickListener(new MusicListAdapter2.OnUseClickListener() {
            @Override
            public void onUseClick(int position) {
                if (MusicLoader.hasSelection == 1) {
                    if (MusicLoader.selectedIndex != position) {
                        if (position <= songList.size() - 1) {
                            BatteryInfo newInfo = songList.get(position);
                            newInfo.setLevel(1);
                            PreferenceUtils.putString(PrepareFlyActivity.this, "dance_music_selected", newInfo.label);
                            songList.set(position, newInfo);
                            if (MusicLoader.selectedIndex != -1) {
                                String musicNameSelected = PreferenceUtils.getStringOrEmpty(PrepareFlyActivity.this, "dance_music_selected");
                                if (!TextUtils.isEmpty(musicNameSelected)) {
                                    for (int i = 0; i < songList.size(); i++) {
                                        BatteryInfo info = songList.get(i);
                                        if (info.getLabel().equals(musicNameSelected)) {
                                            info.setLevel(0);
                                            songList.set(i, info);
                                            break;
                                        }
                                    }
                                }

                            }
                        }
                    }
                } else if (position <= songList.size() - 1) {
                    BatteryInfo newInfo = songList.get(position);
                    newInfo.setLevel(1);
                    PreferenceUtils.putString(PrepareFlyActivity.this, "dance_music_selected", newInfo.label);
                    songList.set(position, newInfo);

                    if (oldChildPosition != -1 && oldChildPosition < songList.size()) {
                        BatteryInfo oldInfo = list.get(oldChildPosition);
                        oldInfo.setLevel(0);
                        list.set(oldChildPosition, oldInfo);
                    }
                }
                // Shared ending: the selection is recorded as a local index, and both adapters are
                // told the saved path so each can highlight the match.
                oldChildPosition = -1;
                MusicLoader.selectedIndex = position;
                MusicLoader.hasSelection = 1;
                String musicNameSelected = PreferenceUtils.getString2(PrepareFlyActivity.this, "dance_music_selected", "");
                localAdapter.setCurrentMusic(musicNameSelected);
                danceMusicAdaper.setCurrentMusic(musicNameSelected);
                localAdapter.notifyDataSetChanged();
                danceMusicAdaper.notifyDataSetChanged();
            }
        });
    }

    TextView tv_music_name;
    List<BatteryInfo> songList;
    /**
     * Filled by initList with the entry names under AppPaths.musicPath.
     */
    String[] songs;

    SongsModelDao songsModelDao;

    /**
     * Loads every stored song and only logs the names.
     */
    private void getLocalMusic() {
        songsModelDao = MyApplication.getInstance().getDaoSession().getSongsModelDao();
        List<BatteryInfo> modelList = songsModelDao.loadAll();
        for (int i = 0; i < modelList.size(); i++) {
            AppLogger.e("ddd", "name:" + modelList.get(i).getSerialNo());
        }
    }

    /**
     * Mirrors localMusicList for the dance-music list, using music_library 0.
     */
    private void danceListSetting(ListView listView) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                String musicNameSelected = PreferenceUtils.getString2(PrepareFlyActivity.this, "dance_music_selected", "");
                danceMusicAdaper.setCurrentMusic(musicNameSelected);
                if (music_library != 0) {
                    music_library = 0;
                    if (mService != null) {
                        mService.playPath(list.get(position).getLabel());
                    }
                    if (tv_music_name != null) {
                        tv_music_name.setText(list.get(position).getSerialNo());
                    }
                    // Switching from the local list: playedIndex still refers to songList, so that
                    // row's playing flag is cleared before it is reused for the dance list.
                    if (playedIndex != -1) {
                        BatteryInfo oldInfo = songList.get(playedIndex);
                        oldInfo.setCharging(false);
                        songList.set(playedIndex, oldInfo);
                    }
                    BatteryInfo newInfo = list.get(position);
                    newInfo.setCharging(true);
                    list.set(position, newInfo);
                    playedIndex = position;
                    danceMusicAdaper.notifyDataSetChanged();
                    localAdapter.notifyDataSetChanged();
                } else {
                    if (playedIndex != position) {
                        if (mService != null) {
                            mService.playPath(list.get(position).getLabel());
                        }
                        if (tv_music_name != null) {
                            tv_music_name.setText(list.get(position).getSerialNo());
                        }
                        if (playedIndex != -1) {
                            BatteryInfo oldInfo = list.get(playedIndex);
                            oldInfo.setCharging(false);
                            list.set(playedIndex, oldInfo);
                        }
                        BatteryInfo newInfo = list.get(position);
                        newInfo.setCharging(true);
                        list.set(position, newInfo);
                        playedIndex = position;
                    } else {
                        // Same row clicked again: it plays from the path when the service is at
                        // position 0, resumes when paused mid-track, and pauses when playing.
                        if (mService != null && !mService.isPlaying()) {
                            if (mService.getPosition() == 0) {
                                mService.playPath(list.get(position).getLabel());
                                if (tv_music_name != null) {
                                    tv_music_name.setText(list.get(position).getSerialNo());
                                }
                            } else {
                                mService.resume();
                                BatteryInfo newInfo = list.get(position);
                                newInfo.setCharging(true);
                                list.set(position, newInfo);
                            }
                        } else {
                            if (mService != null) {
                                mService.pause();
                                BatteryInfo newInfo = list.get(position);
                                newInfo.setCharging(false);
                                list.set(position, newInfo);
                            }
                        }
                    }
                    danceMusicAdaper.notifyDataSetChanged();
                }
            }
        });
        // When hasSelection is 0 the selection already lives in this list, so the level marker
        // moves from oldChildPosition to the new row. Otherwise the local song's marker is found
        // by its saved path and cleared first. Both paths end with hasSelection 0 and
        // selectedIndex -1.
        danceMusicAdaper.setOnUseClickListener(new MusicListAdapter2.OnUseClickListener() {

            @Override
            public void onUseClick(int position) {
                if (MusicLoader.hasSelection == 0) {
                    if (oldChildPosition != position && position <= list.size() - 1) {
                        BatteryInfo newInfo = list.get(position);
                        newInfo.setLevel(1);
                        PreferenceUtils.putString(PrepareFlyActivity.this, "dance_music_selected", newInfo.label);
                        list.set(position, newInfo);
                        if (oldChildPosition != -1 && oldChildPosition < songList.size()) {
                            BatteryInfo oldInfo = list.get(oldChildPosition);
                            oldInfo.setLevel(0);
                            list.set(oldChildPosition, oldInfo);
                        }
                        oldChildPosition = position;
                    }
                } else if (position <= list.size() - 1) {
                    if (MusicLoader.selectedIndex != -1) {
                        AppLogger.e("index_selected", "index_selectedaa=" + MusicLoader.selectedIndex + " songList Size=" + songList.size());
                        String musicNameSelected = PreferenceUtils.getStringOrEmpty(PrepareFlyActivity.this, "dance_music_selected");
                        if (!TextUtils.isEmpty(musicNameSelected)) {
                            for (int i = 0; i < songList.size(); i++) {
                                BatteryInfo info = songList.get(i);
                                if (info.getLabel().equals(musicNameSelected)) {
                                    info.setLevel(0);
                                    songList.set(i, info);
                                    break;
                                }
                            }
                        }
                    }
                    if (list.size() <= position) {
                        return;
                    }
                    BatteryInfo newInfo = list.get(position);
                    newInfo.setLevel(1);
                    PreferenceUtils.putString(PrepareFlyActivity.this, "dance_music_selected", newInfo.label);
                    list.set(position, newInfo);
                }
                MusicLoader.selectedIndex = -1;
                oldChildPosition = position;
                MusicLoader.hasSelection = 0;
                String musicNameSelected = PreferenceUtils.getString2(PrepareFlyActivity.this, "dance_music_selected", "");
                localAdapter.setCurrentMusic(musicNameSelected);
                danceMusicAdaper.setCurrentMusic(musicNameSelected);
                localAdapter.notifyDataSetChanged();
                danceMusicAdaper.notifyDataSetChanged();
            }
        });
    }

    /**
     * Rebuilds both lists each time the popup opens. Local songs come from the database with their
     * flags reset. Dance tracks are added only when dancePath/detail/<fileId>/<fileId>.mp3 exists.
     */
    private void initList() {
        list.clear();
        songsModelDao = MyApplication.getInstance().getDaoSession().getSongsModelDao();
        List<BatteryInfo> modelList = songsModelDao.loadAll();
        songList = new ArrayList<>();
        for (int i = 0; i < modelList.size(); i++) {
            BatteryInfo info = modelList.get(i);
            info.setCharging(false);
            info.setPresent(false);
            songList.add(info);
            AppLogger.e("songs", "name:" + modelList.get(i).getLabel());
        }


        File rootFile = new File(AppPaths.musicPath);

        List<DanceDbEntity> danceDbEntities = dbEntityDao.queryBuilder()
                .where(DanceDbEntityDao.Properties.fileId.eq(currentDance.fileId))
                .list();
        list.clear();
        String musicNameSelected = PreferenceUtils.getString2(PrepareFlyActivity.this, "dance_music_selected", "");
        for (int i = 0; i < danceDbEntities.size(); i++) {
            DanceDbEntity dancePojo = danceDbEntities.get(i);
            if (dancePojo.fileId.equals(currentDance.fileId)) {
                String musicPath = AppPaths.dancePath + "detail/" + dancePojo.getFileId()
                        + File.separator + dancePojo.fileId + ".mp3";
                File ff = new File(musicPath);
                AppLogger.e("music", "musicPath" + musicPath);
                if (ff.exists()) {
                    AppLogger.e("music", "music name=" + musicPath);
                    BatteryInfo info = new BatteryInfo();
                    info.setSerialNo(LocaleManager.getInstance().getLocalizedName(dancePojo));
                    info.setLabel(musicPath);
                    info.setStatus(dancePojo.dronenum);
                    // A dance track whose path equals the saved selection is marked for use, and
                    // the selection is moved to the dance list.
                    if (musicPath.equals(musicNameSelected)) {
                        info.setLevel(1);
                        oldChildPosition = i;
                        MusicLoader.hasSelection = 0;
                    }
                    list.add(info);
                    AppLogger.e("music", "music name=" + musicPath);
                }
            }

        }
        if (rootFile.exists()) {
            songs = rootFile.list();
        }

    }

    LowFirmwareDialog lowFirmwareDialog;
    /**
     * Keeps the low-firmware dialog from reopening on every telemetry update. It is cleared by
     * event 55, by a finished or timed-out upload, and when the versions become acceptable.
     */
    boolean showFirmwareWarn;

    /**
     * States 1 and 2 from the presenter open the dialog with that state, unless it was already
     * shown or a transfer is running. Any other state closes an open dialog and allows the warning
     * to appear again.
     */
    public void checkFlyFirmware() {
        if (aircrafts != null) {
            if (aircrafts.size() == 0) {
                return;
            }
        } else {
            return;
        }
        List<FlyData> aircraftList = new ArrayList<>(aircrafts.values());
        final int state = mPresenter.checkFirmwareVersion(aircraftList);

        if (state == 2 || state == 1) {
            if (showFirmwareWarn) {
                return;
            }
            if (sending) {
                return;
            }
            lowFirmwareDialog = new LowFirmwareDialog(this);
            lowFirmwareDialog.show(state);
            showFirmwareWarn = true;
            // Clearing startSendPackage lets the next event 23 ack start a new transfer.
            startSendPackage = false;
        } else {
            if (lowFirmwareDialog != null && lowFirmwareDialog.isShowing()) {
                lowFirmwareDialog.dismiss();
                showFirmwareWarn = false;
            }
        }
    }

    /**
     * Example: a phone clock of 1,000,000,500 ms and a drone utc of 1,000,000,000 give time_differ
     * = 500. The tokens are kept as the last acknowledged values.
     */
    private void setDrone0(FlyData flyData) {
        drone0_utc = flyData.utc;
        time_differ = System.currentTimeMillis() - drone0_utc;
        AppLogger.e("time_differ", "time_differ=" + time_differ + " drone0_utc=" + drone0_utc);
        drone0_lat = flyData.lat;
        drone0_alt = flyData.alt;
        drone0_lon = flyData.lon;
        drone0_yaw = flyData.yaw;
        aux_token_ack = flyData.aux_token;
        time_token_ack = flyData.time_token;
    }

    /**
     * Switches the button to "land". Both status branches show the same dancing text.
     */
    private void setFlying() {
        txt_fly_check.setText(R.string.land);
        if (droneStatus == DANCING) {
            if (!tv_fly_status.getText().toString().equals(getString(R.string.dance_flying))) {
                tv_fly_status.setText(R.string.dance_flying);
                AppLogger.e("flystatus", "dancing");
            }
        } else {
            if (!tv_fly_status.getText().toString().equals(getString(R.string.dance_flying))) {
                tv_fly_status.setText(R.string.dance_flying);
                AppLogger.e("flystatus", "flying");
            }
        }
    }

    /**
     * Sends formation command code 2 three times, 20 ms apart, on a new thread, so the sleeps
     * never block the UI thread.
     */
    private void sendLandCmd() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 3; i++) {
                    PacketSender.getInstance();
                    PacketSender.sendFormationCmd(0L, 0, (short) 2);

                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        }).start();
    }

    private void getLocationData(StationLocation location) {
        // Clearing paused ends the USB station-frame path that brought the location here, so one
        // location gives one check. The bounds are: x0 to x2 strictly between -100 and 100
        // (y0, z0, y1, z1 too), y2 and z2 above -100 and at most 100, and x3, y3, z3 from 0 to
        // below 100.
        DeviceState.paused = false;
        // every station coordinate has to lie inside the calibrated range
        if (location.x0 > -100 && location.y0 > -100 && location.z0 > -100 && location.x1 > -100
                && location.y1 > -100 && location.z1 > -100 && location.x2 > -100 && location.y2 > -100
                && location.z2 > -100 && location.x3 > -100 && location.y3 > -100 && location.z3 > -100
                && location.x0 < 100 && location.y0 < 100 && location.z0 < 100 && location.x1 < 100
                && location.y1 < 100 && location.z1 < 100 && location.x2 < 100 && location.y2 <= 100
                && location.z2 <= 100 && location.x3 >= 0 && location.y3 >= 0 && location.z3 >= 0) {
            AppLogger.e("startFlyCheck", "startFlyCheck:" + DeviceState.looping);
            // looping stops a stream of locations from stacking dialogs. It is cleared by the
            // adjustment callback, by event 34 and by the take-off paths.
            if (DeviceState.looping) {
                return;
            }
            DeviceState.looping = true;
            YawCheckDialog dialog = new YawCheckDialog(this);
            dialog.setCallback(new YawCheckDialog.Callback() {
                @Override
                public void adjustment() {
                    DeviceState.paused = false;
                    DeviceState.looping = false;
                }

                @Override
                public void check() {
                    showCheckDialog(1);
                }
            });
            // A yaw status of 0 goes straight to the flight check; any other status is shown
            // first, and its check button then opens the same check dialog.
            if (dialog.checkYaw() == 0) {
                showCheckDialog(1);
                return;
            }
            dialog.show(dialog.errorIds);
            return;
        }
        UiUtils.showToast(R.string.calibrate_station);
    }

    private void initUsb() {
        // 921600 baud, 8 data bits, 1 stop bit, parity 0 and a 1024-byte buffer, without
        // auto-read. Data arrives through onDataReceive below.
        usb = new UsbSerial.Builder(PrepareFlyActivity.this)
                .setBaudRate(921600)
                .setDataBits(8)
                .setStopBits(1)
                .setParity(0)
                .setBufferSize(1024)
                .setFlowControl(2)
                .setAutoRead(false)
                .setThreadSafe(false)
                .build();
        usb.setListener(new UsbSerial.Listener() {
            @Override
            public void onPermissionRefused() {
                AppLogger.e("USBWrite", "onPermissionRefused");
            }

            @Override
            public void onPermissionGranted() {
            }

            @Override
            public void onUsbConnect() {
                // The remark holds the station version text. It is cleared on connect and
                // disconnect so a stale version is not shown.
                if (stationBattery != null) {
                    stationBattery.setRemark("");
                }
            }

            @Override
            public void onUsbConnectFailed() {
            }

            @Override
            public void onUsbDisconnect() {
                // Clearing usbConnected makes the next data chunk attach the sender to USB again and
                // refresh the UI.
                DeviceState.usbConnected = false;
                PacketSender.getInstance().reset();
                if (stationBattery != null) {
                    stationBattery.setRemark("");
                }
            }

            @Override
            public void onWriteSuccess(int i) {
                AppLogger.e("USBWrite", "onWriteSuccess");
            }

            @Override
            public void onWriteDataFailed(String msg) {
                AppLogger.e("USBWrite", "onWriteDataFailed");
            }

            @Override
            public void onDataReceive(byte[] bytes) {
                // USB chunks can split frames. A 32-byte version frame is started only when a
                // chunk begins with 'R' and no frame is in progress. While a frame is partly
                // filled, the method returns early and skips the rest of the processing. For
                // example, 20 bytes leave 12 still needed; the next chunk fills indices 20 to 31
                // and resets the counter.
                if (bytes[0] == 'R' && repeater_length == 32) {
                    versionArray = new byte[32];
                }
                combineRepeater(bytes);
                if (repeater_length > 0 && repeater_length != 32) {
                    return;
                }
                if (versionArray != null && versionArray.length > 10) {
                    if (versionArray[0] == 'R' && versionArray[1] == 0) {
                        StringBuilder builder = new StringBuilder();
                        builder.append(versionArray[10]).append(".").append(versionArray[9]).append(".")
                                .append(versionArray[8]).append(".").append(versionArray[7]);
                        if (stationBattery != null) {
                            stationBattery.setRemark(builder.toString());
                        }
                    }
                    // The frame is consumed, so later chunks are not copied into it.
                    versionArray = null;
                }

                FirmwareUpdater.handleFlyPacket(bytes);
                // lastSeenTime records USB activity, and setStation reads it for its 4 s check.
                DeviceState.lastSeenTime = System.currentTimeMillis();
                // The first chunk after connect or disconnect routes PacketSender output through
                // USB in mode 2 and refreshes the connected UI.
                if(!DeviceState.usbConnected){
                    DeviceState.usbConnected = true;
                    PacketSender.getInstance().setListener(usb);
                    PacketSender.getInstance().switchMode(2);
                    connecteUI();
                }

                if(flightReceiveMsg == null){
                    flightReceiveMsg  = new TelemetryReceiver();
                }

                // 128-byte station frames are assembled only while recording or waiting for a
                // location (paused), and they use the same early-return rule as version frames.
                if(DeviceState.recording || DeviceState.paused){
                    if(bytes[0] == 'T' && station_data_length == 128){
                        stationArrays = new byte[128];
                    }
                    byteContrat(bytes);
                    if (station_data_length > 0 && station_data_length != 128) {
                        return;
                    }
                    if (stationArrays != null) {
                        if (stationArrays[0] == 'T' && stationArrays[1] == 0) {
                            if(DeviceState.recording){
                                flightReceiveMsg.handleStationData(stationArrays);
                            }
                            if(DeviceState.paused){
                                // The location is parsed from the assembled frame.
                                StationLocation location = flightReceiveMsg.parseCoordinates(stationArrays);
                                getLocationData(location);
                            }
                        }
                        // The frame is consumed, so later chunks are not copied into it.
                        stationArrays = null;
                    }
                }
                // A chunk starting with 'U' and 0 counts as a station heartbeat, which the 4 s and
                // 6 s freshness checks read.
                if (bytes.length >= 2 && bytes[0] == 'U' && bytes[1] == 0) {
                    StationHeartModel.mStationReveive = System.currentTimeMillis();
                }
                flightReceiveMsg.parseStream(bytes);
                // mReceiveTime feeds the 5 s liveness check in checkHeartThread.
                StationHeartModel.mReceiveTime = System.currentTimeMillis();
            }


            @Override
            public void onDriverNotSupport() {
                AppLogger.e("USBWrite", "onDriverNotSupport");
            }
        });
        usb.open();

    }

    /**
     * Bytes still missing from the frame being assembled. A value equal to the full length means
     * no frame is in progress.
     */
    int station_data_length = 128, repeater_length = 32;
    byte[] stationArrays, versionArray;


    /**
     * Writes at index 32 minus the remaining count, so a remaining count of 32 writes index 0.
     * When the frame completes, the counter resets to 32 and the rest of the chunk is not copied.
     */
    private void combineRepeater(byte[] b) {
        if (versionArray == null) {
            return;
        }
        if (repeater_length > 0) {
            for (int i = 0; i < b.length; i++) {
                versionArray[32 - repeater_length] = b[i];
                repeater_length--;
                if (repeater_length == 0) {
                    repeater_length = 32;
                    break;
                }
            }
        }
    }

    /**
     * Same reassembly as combineRepeater, for 128-byte station frames: with 128 remaining it
     * writes index 0, and it stops copying once the frame is full.
     */
    private void byteContrat(byte[] b) {
        if (stationArrays == null) {
            return;
        }
        if (station_data_length > 0) {
            for (int i = 0; i < b.length; i++) {
                stationArrays[128 - station_data_length] = b[i];
                station_data_length--;
                if (station_data_length == 0) {
                    station_data_length = 128;
                    break;
                }
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepare_fly);
        unbinder = ButterKnife.bind(this);
        // Starts the shared log writer and TCP client; onDestroy stops them in reverse.
        LogFileWriter.getInstance(this).start();
        DeviceState.calibrating = true;
        TcpClient.getInstance().connect();
        AppPaths.uploadPending = false;
        // Must come before initView so the adapter is created over the filled slots.
        getCurrentDance();
        txt_fly_check.setOnClickListener(this);
        tv_take_off.setOnClickListener(this);
        initView();
        initUsb();
        mPresenter.addDance();
        checkHeartThread();
        sendLowBattery = true;
        // The altitude flag is the inverse of magnetic_switch, which defaults to true. The built
        // command bytes are only logged here.
        boolean magnetic_switch=PreferenceUtils.getBoolean2(this,"magnetic_switch",true);
        boolean altitude=!magnetic_switch;
        PacketSender.getInstance();
        msg_formation_cmd cmd = new msg_formation_cmd();
        cmd.time = System.currentTimeMillis();
        cmd.target = altitude ? 1 : 0;
        cmd.param2 = 16;
        cmd.cmd = 1;
        cmd.onoff = 1;
        byte[] bytes = cmd.pack().encodePacket();
        AppLogger.e("allowTakeOff", "发送起飞：" + ByteUtils.bytesToHex(bytes));
    }

    @Override
    protected void onPause() {
        super.onPause();
        isFront = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isFront = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isFront = false;
    }

    /**
     * Tears down shared singletons. The TCP instance and the flyDatas map are nulled, and the
     * thread pool is shut down. Removing the handler's callbacks stops the pending 1 s, 3 s and 5
     * s runnables from touching views after unbind.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogFileWriter.getInstance(this).stop();
        TcpClient.getInstance().close();
        TcpClient.instance = null;
        if (TelemetryReceiver.flyDatas != null) {
            TelemetryReceiver.flyDatas.clear();
            TelemetryReceiver.flyDatas = null;
        }

        DeviceState.calibrating = false;
        ThreadManager.getInstance().clearTasks();
        ThreadManager.getInstance().shutdown();
        AppPaths.uploadPending = false;
        DeviceState.muted = false;
        DeviceState.frameCount = 0;
        if(usb != null){
            usb.close();
            PacketSender.getInstance().reset();
        }
        mHandler.removeCallbacksAndMessages(null);
        if (lowFirmwareDialog != null) {
            lowFirmwareDialog.dismiss();
        }
        unbinder.unbind();
        mPresenter.cancelTakeOffDelayTimer();
        System.gc();
        sendLowBattery = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Needs at least one drone. When flying or dancing it lands. On the ground it takes
            // off, unless muted; autoPlay only shows a notice and does not block.
            case R.id.tv_take_off:
                if (aircrafts != null) {
                    if (aircrafts.size() == 0) {
                        return;
                    }
                } else {
                    return;
                }

                if (droneStatus == FLYING || droneStatus == DANCING) {
                    sendLandCmd();
                } else {
                    if (droneStatus == ON_THE_GROUND) {
                        if (DeviceState.muted) {
                            UiUtils.showToast(R.string.take_off_tip);
                            return;
                        }
                        if (DeviceState.autoPlay) {
                            UiUtils.showToast(R.string.new_drone_join);
                        }
                        DeviceState.looping = false;
                        takeOff();
                    }
                }
                return;
            // On the ground, the checks run in this order: a pending update dialog, the firmware
            // warning, a home drone and mute. A take-off label then starts takeOff. Otherwise
            // paused is set so the next station frame delivers a location to getLocationData, and
            // three handshakes are sent.
            case R.id.txt_fly_check:
                if (droneStatus == FLYING || droneStatus == DANCING) {
                    sendLandCmd();
                } else if (droneStatus == ON_THE_GROUND) {
                    if (aircrafts != null) {
                        if (aircrafts.size() == 0) {
                            return;
                        }

                        if (FirmwareUpdater.showUpdateDialogIfNeeded(PrepareFlyActivity.this,stationBattery, aircrafts)) {
                            return;
                        }
                        if (showFirmwareWarn) {
                            return;
                        }
                        if (!FlightCheckHelper.hasHomeDrone()) {
                            UiUtils.showToast(R.string.drone0_none);
                            return;
                        }
                        if (DeviceState.muted) {
                            UiUtils.showToast(R.string.take_off_tip);
                            return;
                        }
                        if (txt_fly_check.getText().toString().equals(getString(R.string.take_off))) {
                            takeOff();
                        } else{
                            DeviceState.paused = true;
                            DeviceState.looping = false;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 0; i < 3; i++) {
                                        PacketSender.getInstance().sendHandshake();
                                        try {
                                            Thread.sleep(20);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }).start();
                        }
                    }
                }
                return;
            // Asks the station for its version when connected over USB. Before station data
            // exists, it opens the station page; afterwards it shows the battery popup. The return
            // skips the common tab call at the end.
            case R.id.img_calibration:
                index=0;
                if (DeviceState.usbConnected) {
                    PacketSender.queryZhongjiVersion();
                }
                if (DeviceState.frameCount < 1120 && stationBattery == null) {
                    setTabSelection(0,false);
                } else {
                    mPresenter.showStationPopup(img_calibration);
                }
                return;
            case R.id.img_batch_task:
                index=1;
                break;
            case R.id.rl_dance:
                index=2;
                break;
            case R.id.iv_left:
                onBackPressed();
                return;
            default:
                return;
        }
        setTabSelection(index,false);
    }

    /**
     * Each tab refuses while FLYING, and the toast comes from isFlying.
     */
    public void setTabSelection(int index, boolean isOpenAct) {
        mCurrentIndex = index;
        this.index=index;
        switch (index) {
            case 0:
                if (isFlying()) {
                    return;
                }
                readyGo(BaseStationActivity.class);
                break;
            case 1:
                if (isFlying()) {
                    return;
                }
                readyGo(SelectAllActivity.class);
                break;
            case 2:
                if (isFlying()) {
                    return;
                }
                readyGo(DanceImagePreviewActivity.class);
                overridePendingTransition(0,0);
                break;
        }
    }

    /**
     * Converts to drone time and adds the delay. For example, with phone time 10,000 ms,
     * time_differ 500 and the default 3 s, the target time is 9,500 + 3,000 = 12,500. The last
     * index, dronenum - 1, is passed along. Needs currentDance.
     */
    public void sendTakeOffCmd() {
        int delay = PreferenceUtils.getInt2(this, "take_off_delay", 3);
        long time = (System.currentTimeMillis() - time_differ) + delay * 1000;
        mPresenter.showTakeOffCountdown(tv_take_off, delay, time, currentDance.dronenum - 1);
        AppLogger.e("sendtakeoff", "take off cmd:");
        // When music is already playing, the method returns before alarmShowing is cleared.
        if (mService != null && mService.isPlaying()) {
            return;
        }
        mPresenter.alarmShowing = false;
    }

    /**
     * Binds only when no service is held; the result arrives later in onServiceConnected.
     */
    private void startService() {
        if (mService == null) {
            Intent intent = new Intent(this, MusicService.class);
            bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Uses the saved selection, or the current dance's mp3 when none is saved. Playback and the
     * take-off delay timer start in connectListener, which only runs when a binding completes.
     */
    public void playMusic() {
        afterDelay = false;
        startMusic = true;
        startService();
        String musicNameSelected = PreferenceUtils.getString2(PrepareFlyActivity.this, "dance_music_selected", "");
        if (TextUtils.isEmpty(musicNameSelected)) {
            DanceDbEntity dbEntity = currentDance;
            musicNameSelected = AppPaths.dancePath + "detail/" + dbEntity.getFileId() + File.separator + dbEntity.fileId + ".mp3";
            AppLogger.e("musicc", "path:" + musicNameSelected + "  name:" + dbEntity.musicName);
        }

        final  String finalPath  = musicNameSelected;
        connectListener = new ServiceConnect() {
            @Override
            public void onServiceConnected() {
                if (startMusic) {
                    AppLogger.e("musicc", "finalPath:" + finalPath + "  name:");
                    mService.playPath(finalPath);
                    mPresenter.startTakeOffDelayTimer();
                    startMusic = false;
                    AppLogger.e("musicplay", "开始计时");
                }
            }
        };
    }

    interface ServiceConnect {
        void onServiceConnected();
    }

    public void stopMusic() {
        if (mService != null) {
            mService.stop();
        }
    }

    TakeOffDialogs takeOffDialog;
    String firmware_name = "PIL_01_20_126(beta5).bin";

    public void sendUWBFirmware(View view) {
    }

    /**
     * True while a transfer pass is running. checkFlyFirmware uses it to suppress warnings.
     */
    boolean sending = false;
    /**
     * Set by event 23 on the main thread and checked by the 5 s timeout in uploadPackage.
     */
    volatile boolean update_ack;
    /**
     * Number of passes started. The handler finishes the update on a 100% report of pass 2.
     */
    int times = 0;


    /**
     * Frame sequence number, reset to 1 at the start of every pass.
     */
    int data_id = 1;
    int count = 0;
    /**
     * Makes event 23 start the transfer only once per update request.
     */
    boolean startSendPackage;

    /**
     * Finds slots whose drone reports a different dance md5, sends a stop command for the current
     * dance, records the start time and loads the detail for the first such drone.
     */
    private void startDanceUpload() {
        needUpdownloadDance = getNeedDanceData();
        if (needUpdownloadDance.size() > 0) {
            mPresenter.sendStopCommand(currentDance.danceId);
            startTime = System.currentTimeMillis();
            mPresenter.loadDanceDetail(needUpdownloadDance.get(0).droneNum);
        } else {
            UiUtils.showToast(R.string.all_dance_isarleary);
        }
    }


    /**
     * Pre-fills the buffer with 0xff so that any bytes the read leaves untouched stay 0xff in a
     * short final chunk.
     */
    private byte[] addArrayData(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) 0xff;
        }
        return data;
    }

    Thread sendDataThread;
    long total_file;
    long rest_file;
    /**
     * Reads firmware info and the file for the current drone type on a worker thread, then sends
     * two framed 248-byte chunks per iteration, 20 ms apart. For example, a 1000-byte file leaves
     * 504 then 8 bytes (progress 49 then 99), and a padded single frame then reaches 100.
     */
    private void sendFirmwarePackage() {
        sending = true;
        data_id = 1;
        count = 0;
        door = true;
        sendDataThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Types 1 and 2 have their own preference keys and folders; any other type uses
                // the edu ones.
                int type = UserSession.getDroneType();
                String key;
                if (type == 1) {
                    key = "firmware_version_info";
                } else if (type == 2) {
                    key = "firmware_version_info_ball";
                } else {
                    key = "firmware_version_info_edu";
                }
                String info = (String) PreferenceUtils.getValue(PrepareFlyActivity.this, key, "");
                FirmwareInfos newFirmware = null;
                try {
                    AppLogger.e("firmwareInfo", "info == " + info);
                    Gson gson = new Gson();
                    newFirmware = gson.fromJson(info, FirmwareInfos.class);

                } catch (Exception e) {
                    AppLogger.e("firmwareInfo", e.getMessage());
                }

                // Unparsable or empty info ends the thread without clearing sending.
                if (newFirmware == null) {
                    return;
                }
                try {
                    times++;
                    File currentFile = null;
                    if (type == 1) {
                        currentFile = new File(AppPaths.firmwarePathB02 + newFirmware.data.firm.filename);
                    } else if (type == 2) {
                        currentFile = new File(AppPaths.firmwarePathBall + newFirmware.data.firm.filename);
                    } else {
                        currentFile = new File(AppPaths.firmwarePathEdu + newFirmware.data.firm.filename);
                    }

                    dataStream = new DataInputStream(new FileInputStream(currentFile));
                    total_file = currentFile.length();
                    rest_file = total_file;
                    AppLogger.e("filelength", currentFile.getName() + " length==" + total_file);
                    while (rest_file > 0 && door) {

                        if (rest_file > 496) {
                            // Room for two frames placed at offsets 0 and 260, so each framed
                            // chunk must fit in 260 bytes.
                            byte[] firmwareData = new byte[520 + 260];
                            PacketSender.buildFirmwareData(new byte[0], 1);
                            for (int i = 0; i < 2; i++) {
                                byte[] send_byte = new byte[248];
                                if (rest_file < 248) {
                                    send_byte = addArrayData(send_byte);
                                }
                                byte[] send_data = FileUtils.readBytes(dataStream, send_byte);
                                if(send_data == null){
                                    AppLogger.e("senddata", "aaaa nullthread id == "+Thread.currentThread().getId());
                                    return ;
                                }
                                ByteUtils.toHexString(send_data, 0);
                                byte[] data = PacketSender.buildFirmwareData(send_data, data_id);

                                data_id++;
                                System.arraycopy(data, 0, firmwareData, i * 260, data.length);
                                if (rest_file > 248) {
                                    rest_file = rest_file - 248;
                                } else {
                                    rest_file = 0;
                                    sending = false;
                                }
                            }
                            count++;
                            PacketSender.sendUwbData(firmwareData, 0, 0);
                            float ff = total_file - rest_file;
                            // Bytes sent as a truncated percentage; 992 of 1000 gives 99.
                            final int progress = (int) (ff / total_file * 100);
                            if (progress == 100) {
                                Message msg = mHandler.obtainMessage();
                                msg.what = UPLOAD_PROGRESS_MESSAGE;
                                msg.arg1 = progress;
                                msg.arg2 = times;
                                mHandler.sendMessage(msg);
                            }
                            if (progress % 10 == 0||progress>95) {
                                AppLogger.e("sendData", "rest_file==" + rest_file + "  a发送次数=" + count+"  id"+data_id+"  progress="+progress);
                                AppLogger.e("CurrentThread", "thread id == "+Thread.currentThread().getId());
                            }

                            // At the end of the first pass, this loop is stopped and a second pass
                            // is started. The second pass increments times to 2, so its 100%
                            // report triggers the cleanup.
                            if (progress == 100 && times < 2) {
                                door = false;
                                sendDataThread.interrupt();
                                sendFirmwarePackage();
                            }

                        } else if (rest_file > 248 && rest_file <= 496) {
                            // From 249 to 496 bytes remain, so two frames are still needed, and a
                            // 520-byte buffer holds them.
                            byte[] firmwareData = new byte[520];
                            for (int i = 0; i < 2; i++) {
                                byte[] send_byte = new byte[248];
                                if (rest_file < 248) {
                                    send_byte = addArrayData(send_byte);
                                }
                                byte[] send_data = FileUtils.readBytes(dataStream, send_byte);
                                if (send_data == null) {
                                    AppLogger.e("senddata", "bbbbb null");
                                    return;
                                }
                                byte[] data = PacketSender.buildFirmwareData(send_data, data_id);
                                if (data != null) {
                                    data_id++;
                                    System.arraycopy(data, 0, firmwareData, i * 260, data.length);
                                }
                                if (rest_file > 248) {
                                    rest_file = rest_file - 248;
                                } else {
                                    rest_file = 0;
                                    sending = false;
                                }

                            }
                            PacketSender.sendUwbData(firmwareData, 0, 0);
                            float ff = total_file - rest_file;
                            final int progress = (int) (ff / total_file * 100);
                            if (progress == 100) {
                                Message msg = mHandler.obtainMessage();
                                msg.what = UPLOAD_PROGRESS_MESSAGE;
                                msg.arg1 = progress;
                                msg.arg2 = times;
                                mHandler.sendMessage(msg);
                            }
                            if (progress % 10 == 0) {
                                AppLogger.e("sendData", "rest_file==" + rest_file + "  b发送次数=" + count+"  id"+data_id+"  progress="+progress);
                            }

                            if (progress == 100 && times < 2) {
                                door = false;
                                sendDataThread.interrupt();
                                sendFirmwarePackage();
                            }

                        } else if (rest_file > 0 && rest_file <= 248) {
                            // The last chunk is sent as a single frame and padded with 0xff when
                            // shorter than 248 bytes.
                            byte[] send_byte = new byte[248];
                            if (rest_file < 248) {
                                send_byte = addArrayData(send_byte);
                            }
                            byte[] send_data = FileUtils.readBytes(dataStream, send_byte);
                            if (send_data == null) {
                                return;
                            }
                            byte[] data = PacketSender.buildFirmwareData(send_data, data_id);
                            if (data != null) {
                                PacketSender.sendUwbData(data, 0, 0);
                                AppLogger.e("sendData", "send last ==" + ByteUtils.bytesToHex(data));
                                data_id++;
                                rest_file = 0;
                                sending = false;
                            }

                            float ff = total_file - rest_file;
                            final int progress = (int) (ff / total_file * 100);
                            if (progress == 100) {
                                Message msg = mHandler.obtainMessage();
                                msg.what = UPLOAD_PROGRESS_MESSAGE;
                                msg.arg1 = progress;
                                msg.arg2 = times;
                                mHandler.sendMessage(msg);
                                AppLogger.e("sendData", "rest_file==" + rest_file + "  c发送次数=" + count+"  id"+data_id+"  progress="+progress);
                            }
                            if (progress == 100 && times < 2) {
                                door = false;
                                sendDataThread.interrupt();
                                sendFirmwarePackage();
                            }
                        }
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    AppLogger.e("SENDDATA","END SENDING");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    AppLogger.e("sendData", e.toString());
                    sending = false;
                    // The transfer cannot start: the sender goes back to mode 2 and the upload
                    // dialog closes, so telemetry is shown again.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            PacketSender.getInstance().switchMode(2);
                            if (uploadDialog != null && uploadDialog.isShowing()) {
                                uploadDialog.dismiss();
                            }
                            showFirmwareWarn = false;
                            UiUtils.showToast(R.string.firm_update_no_file);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    AppLogger.e("sendData", e.toString());
                    sending = false;
                }
            }
        });
        sendDataThread.start();
    }

    DataInputStream dataStream;

    public void showDanceAddDialog() {
        addDialog = new DanceAddDialog(this);
        addDialog.show();
    }

    /**
     * Types 1, 2 and 4 use fixed titles, and type 3 uses the caller's text. Any other type only
     * makes the dialog cancelable.
     */
    public void setDanceAddDialogByType(int type,String info) {
        if (addDialog == null) {
            return;
        }

        switch (type) {
            case 1:
                addDialog.setTitle(getString(R.string.text_add_outside_dance_tip2));
                break;
            case 2:
                addDialog.setTitle(getString(R.string.text_add_outside_dance_tip3));
                break;
            case 3:
                addDialog.setTitle(info);
                break;
            case 4:
                addDialog.setTitle(getString(R.string.text_add_outside_dance_tip4));
                break;
        }
        addDialog.setCancelable(true);
    }

    public void dissDanceAddDialog() {
        if (addDialog != null) {
            addDialog.dismiss();
        }
    }

    List<MainShowBean> needUpdownloadDance;

    StationBattery stationBattery;

    /**
     * Takes the station values from drone 0's product_id bytes. Battery bytes are read from
     * indexes 11 down to 8, and version bytes from 7 down to 4 (each multiplied by 10). With null
     * input, all four flags are set when a station object already exists.
     */
    private void getStationBattery(FlyData flyData0) {
        if (flyData0 != null) {
            if (stationBattery == null) {
                stationBattery = new StationBattery();
            }
            short battery0 = flyData0.product_id[11];
            short battery1 = flyData0.product_id[10];
            short battery2 = flyData0.product_id[9];
            short battery3 = flyData0.product_id[8];
            AppLogger.e("batterysta", "battery0:" + battery0 + " battery1:" + battery1 + " battery2:" + battery2 + " battery3:" + battery3);
            int firmware = flyData0.product_id[7] * 10;
            int version = flyData0.product_id[6] * 10;
            int manufacturer = flyData0.product_id[5] * 10;
            int productDate = flyData0.product_id[4] * 10;
            stationBattery.setFirmware(ValueUtils.formatDotted(firmware));
            stationBattery.setVersion(ValueUtils.formatDotted(version));
            stationBattery.setManufacturer(ValueUtils.formatDotted(manufacturer));
            stationBattery.setProductDate(ValueUtils.formatDotted(productDate));
            short sn = flyData0.product_id[0];
            short type = flyData0.product_id[1];
            short hardware = flyData0.product_id[2];
            short batch = flyData0.dance_name[2];
            AppLogger.e("uwbUWB","uwb0:"+sn+"  uwb1:"+type+"  uwb2:"+hardware+"  uwb3:"+batch);
            stationBattery.setSerialNumber( VersionNames.getVersionName(sn));
            stationBattery.setModel( VersionNames.getVersionName(type));
            stationBattery.setHardware( VersionNames.getVersionName(hardware));
            stationBattery.setBatchNumber(VersionNames.getVersionName( batch));


            // The version strings are stored before the batteries are parsed.
            setLocalVersion(stationBattery);
            // Battery scale: a raw value of at least 20 maps to (raw - 20) / 80 * 100, truncated.
            // For example, 60 gives 50, 100 gives 100 and 20 gives 0. Values from 1 to 19 give 0
            // with the flag cleared, and 0 sets the flag. Negative values match no branch and keep
            // the earlier values.
            if (battery0 >= 20) {
                stationBattery.setBattery0((int) ((battery0 - 20) * 1.0 / 80 * 100));
                stationBattery.setConnected(false);
            } else if (battery0 > 0 && battery0 < 20) {
                stationBattery.setBattery0(0);
                stationBattery.setConnected(false);
            } else if (battery0 == 0) {
                stationBattery.setConnected(true);
                stationBattery.setBattery0(0);
            }

            if (battery1 >= 20) {
                stationBattery.setBattery1((int) ((battery1 - 20) * 1.0 / 80 * 100));
                stationBattery.setDisconnected(false);
            } else if (battery1 > 0 && battery1 < 20) {
                stationBattery.setBattery1(0);
                stationBattery.setDisconnected(false);
            } else if (battery1 == 0) {
                stationBattery.setDisconnected(true);
                stationBattery.setBattery1(0);
            }
            if (battery2 >= 20) {
                stationBattery.setBattery2((int) ((battery2 - 20) * 1.0 / 80 * 100));
                stationBattery.setCharged(false);
            } else if (battery2 > 0 && battery2 < 20) {
                stationBattery.setBattery2(0);
                stationBattery.setCharged(false);
            } else if (battery2 == 0) {
                stationBattery.setCharged(true);
                stationBattery.setBattery2(0);
            }
            if (battery3 >= 20) {
                stationBattery.setBattery3((int) ((battery3 - 20) * 1.0 / 80 * 100));
                stationBattery.setReady(false);
            } else if (battery3 > 0 && battery3 < 20) {
                stationBattery.setBattery3(0);
                stationBattery.setReady(false);
            } else if (battery3 == 0) {
                stationBattery.setReady(true);
                stationBattery.setBattery3(0);
            }
            getStationBattery = true;
        } else {
            if (stationBattery == null) {
                return;
            }
            stationBattery.setConnected(true);
            stationBattery.setDisconnected(true);
            stationBattery.setCharged(true);
            stationBattery.setReady(true);
        }
        // stationLost is cleared when all four flags are false.
        if (!stationBattery.isConnected() && !stationBattery.isDisconnected() && !stationBattery.isCharged() && !stationBattery.isReady()) {
            stationLost = false;
        }
    }

    /**
     * Stores firmware under the wifi key and the serial under the uwb key for the current drone
     * type. The order of the two saves differs by type, but the stored result is the same. After
     * that, saveWifiUpdateFlag is called.
     */
    private void setLocalVersion(StationBattery battery) {
        if (battery == null) {
            return;
        }
        String key;
        String value;
        if (UserSession.getDroneType() == 1) {
            PreferenceUtils.saveValue(this, "uwb_version_fylo", battery.getSerialNumber());
            key = "wifi_version_fylo";
            value = battery.getFirmware();
        } else if (UserSession.getDroneType() == 2) {
            PreferenceUtils.saveValue(this, "wifi_version_ball", battery.getFirmware());
            key = "uwb_version_ball";
            value = battery.getSerialNumber();

        } else {
            PreferenceUtils.saveValue(this, "wifi_version_edu", battery.getFirmware());
            key = "uwb_version_edu";
            value = battery.getSerialNumber();
        }
        PreferenceUtils.saveValue(this, key, value);
        FirmwareUpdater.saveWifiUpdateFlag(this,battery);
    }


    boolean stationLost;

    private void firmwareUpdateCmd() {

        // The key and folder follow the drone type, as in sendFirmwarePackage, so the header
        // announces the file that is streamed afterwards.
        int type = UserSession.getDroneType();
        String key;
        if (type == 1) {
            key = "firmware_version_info";
        } else if (type == 2) {
            key = "firmware_version_info_ball";
        } else {
            key = "firmware_version_info_edu";
        }
        String info = (String) PreferenceUtils.getValue(this, key, "");

        FirmwareInfos firmwareInfos = null;
        try {
            AppLogger.e("firmwareInfo", "info == " + info);
            Gson gson = new Gson();
            firmwareInfos = gson.fromJson(info, FirmwareInfos.class);

        } catch (Exception e) {
            AppLogger.e("firmwareInfo", e.getMessage());
        }

        if (firmwareInfos == null) {
            return;
        }
        String[] strs = firmwareInfos.data.firm.versionName.split("\\.");
        byte[] version = new byte[4];
        for (int i = 0; i < strs.length; i++) {
            version[i] = (byte) (int) Integer.valueOf(strs[i]);
        }

        File currentFile;
        if (type == 1) {
            currentFile = new File(AppPaths.firmwarePathB02 + firmwareInfos.getData().getFirm().filename);
        } else if (type == 2) {
            currentFile = new File(AppPaths.firmwarePathBall + firmwareInfos.getData().getFirm().filename);
        } else {
            currentFile = new File(AppPaths.firmwarePathEdu + firmwareInfos.getData().getFirm().filename);
        }

        byte[] firmware = PacketSender.getInstance().buildFirmwarePacket(currentFile, version);
        PacketSender.sendUwbData(firmware, 0, 0);
        AppLogger.e("firmwareInfo", "升级命令：" + Arrays.toString(firmware));
        // Lets the drone's event 23 ack start the transfer.
        startSendPackage = false;
    }

    /**
     * Does nothing without drones. Choice 0 closes the dialog. Choice 1 sends the update command
     * and opens the upload dialog, which waits up to 5 s for the ack.
     */
    public void showCheckDialog(int type) {
        if (aircrafts != null) {
            if (aircrafts.size() == 0) {
                return;
            }
            FlyCheckDialog dialog = new FlyCheckDialog(this);
            dialog.show(type);
            dialog.setUpdateListener(new FlyCheckDialog.UpdateClickListener() {
                @Override
                public void onUpdateClick(int which) {
                    if (which == 0) {
                        dialog.release();
                        return;
                    }
                    if (which == 1) {
                        firmwareUpdateCmd();
                        dialog.release();
                        if (aircrafts != null && aircrafts.size() != 0) {
                            uploadPackage();
                            return;
                        }
                        UiUtils.showToast(R.string.connect_drone_to_update);
                    }
                }
            });
        }
    }

    /**
     * Returns true when any slot's formation_status has bit 0x08 set. For example, 0x0A gives true
     * and 0x04 gives false.
     */
    public boolean IsFlying() {
        boolean result = false;
        for (MainShowBean mainShowBean : datas) {
            FlyData flyData = mainShowBean.flyData;
            if (flyData == null) {
                continue;
            }
            if ((flyData.formation_status & 0x08) == 0x08) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * A check result of 0 opens the confirmation dialog, 4 opens the low-firmware dialog in state
     * 2, and any other code opens the failure dialog. Confirming calls sendTakeOffCmd.
     */
    private void takeOff() {
        takeOffDialog = new TakeOffDialogs(PrepareFlyActivity.this);
        if(aircrafts != null){
            int result = takeOffDialog.checkFlightStatus(aircrafts);
            if (result == 0) {
                takeOffDialog.showTakeOffDialog();
            } else {
                if(result == 4){
                    lowFirmwareDialog = new LowFirmwareDialog(PrepareFlyActivity.this);
                    lowFirmwareDialog.show(2);
                }else {
                    takeOffDialog.showFailDialog(result);
                }
            }
        }

        takeOffDialog.setListener(new TakeOffDialogs.DialogButtonListener() {

            @Override
            public void onClick(final int which) {
                tv_recheck.setVisibility(View.GONE);
                sendTakeOffCmd();
            }
        });
    }

    Dialog uploadDialog;

    /**
     * update_ack is cleared before the dialog is shown, so only an ack that arrives after this
     * call counts. Cancelling interrupts the worker and zeroes the counters. Without an ack within
     * 5 s, the dialog and flags are reset.
     */
    public void uploadPackage() {
        if (uploadDialog != null && uploadDialog.isShowing()) {
            return;
        }
        uploadDialog = new Dialog(this, R.style.MyDialogStyle);
        View root = LayoutInflater.from(this).inflate(R.layout.layout_uploading_dialog, null);
        uploadDialog.setContentView(root);
        TextView tv_cancel = (TextView) root.findViewById(R.id.dialog_cancel);
        Window dialogWindow = uploadDialog.getWindow();
        dialogWindow.setBackgroundDrawable(null);
        dialogWindow.setLayout(UiUtils.dpToPx(this, 350), UiUtils.dpToPx(this, 195)); // 设置宽高
        dialogWindow.setGravity(Gravity.CENTER);
        uploadDialog.setCancelable(false);
        uploadDialog.setCanceledOnTouchOutside(false);
        update_ack = false;
        uploadDialog.show();
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadDialog.dismiss();
                uploadDialog = null;
                if (sendDataThread != null) {
                    sendDataThread.interrupt();
                }
                sendDataThread = null;
                total_file = 0;
                rest_file = 0;
                sending = false;
            }
        });
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!update_ack) {
                    UiUtils.showToast(R.string.drone_not_response);
                    if (uploadDialog != null && uploadDialog.isShowing()) {
                        uploadDialog.dismiss();
                        uploadDialog = null;
                        lowFirmwareDialog = null;
                        showFirmwareWarn = false;
                        sending = false;
                    }
                }
            }
        }, 5000);
    }

    /**
     * Skips the spare slot and any slot without telemetry. The step-file md5 string is compared
     * with the hex of the drone's dance_md5, so both must use the same hex format. With fewer than
     * two slots the list is empty.
     */
    public List<MainShowBean> getNeedDanceData() {
        List<MainShowBean> data = new ArrayList<>();
        if (datas.size() >= 2) {
            for (int i = 0; i < datas.size() - 1; i++) {
                MainShowBean mainShowBean = datas.get(i);
                String b = "   ";
                if (mainShowBean.flyData != null) {
                    b = ByteUtils.bytesToHex(mainShowBean.flyData.dance_md5);
                }
                AppLogger.e("danceInfo", mainShowBean.danceMd5 + "    " + b);
                if (mainShowBean.flyData != null) {
                    if (!mainShowBean.danceMd5.equals(ByteUtils.bytesToHex(mainShowBean.flyData.dance_md5))) {
                        data.add(mainShowBean);
                    }
                }

            }
        }
        return data;
    }

    public List<MainShowBean> getNeedUpdownloadDance() {
        return needUpdownloadDance;
    }

    /**
     * Maps droneNum to slots that have telemetry. If two slots share a droneNum, the later one
     * wins.
     */
    public HashMap<Integer, MainShowBean> getAliveDrone() {
        HashMap<Integer, MainShowBean> droneData = new HashMap<>();
        if (datas != null) {
            for (MainShowBean bean : datas) {
                if (bean.flyData != null) {
                    droneData.put(bean.droneNum, bean);
                }
            }
        }

        return droneData;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    long startTime;

    public long getStartTime() {
        return startTime;
    }

    Dialog angelDialog;

    /**
     * Only one instance is shown at a time. It cannot be cancelled, so the only way out is the
     * entry row, which opens the heading-angle screen.
     */
    public void inputAngel() {
        if(angelDialog!=null){
            if(angelDialog.isShowing()){
                return;
            }
        }
        angelDialog = new Dialog(this, R.style.MyDialogStyle);
        View view = LayoutInflater.from(this).inflate( R.layout.layout_inputangel_dialog, null);
        angelDialog.setContentView(view);
        view.findViewById(R.id.rl_into).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGo(SendHeadingAngelActivity.class);
                angelDialog.dismiss();
            }
        });
        Window dialogWindow = angelDialog.getWindow();
        dialogWindow.setBackgroundDrawable(null);
        dialogWindow.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.CENTER);
        angelDialog.setCancelable(false);
        angelDialog.setCanceledOnTouchOutside(false);
        angelDialog.show();
    }

}
