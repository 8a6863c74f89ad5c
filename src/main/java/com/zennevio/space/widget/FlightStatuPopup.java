/*
 * Shows a full-screen popup with one aircraft's telemetry and buttons that send formation commands
 * or open other screens, and downloads that aircraft's flight logs in chunks. show() inflates and
 * binds the views and registers for EventBus events. Event 0 refreshes flyData and redraws the
 * views, while events 61 and 62 deliver log-list entries and log data. The download is driven by
 * Handler messages: 600 retries the list request, 1100 is a 3-second watchdog that cancels, 800
 * fires after a 1-second data stall, and 900 resends missing ranges or saves the file once none
 * remain. Missing byte ranges are kept in pendingChunks, keyed by offset, and every received chunk
 * is copied into logBuffer at its offset.
 */
package com.zennevio.space.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.MAVLink.common.msg_log_data;
import com.MAVLink.common.msg_log_entry;
import com.zennevio.space.R;
import com.zennevio.space.config.AppPaths;
import com.zennevio.space.config.DeviceState;
import com.zennevio.space.activity.CalibrationActivity;
import com.zennevio.space.activity.ChaneFlightIdActivity;
import com.zennevio.space.activity.HardWareExceptionListActivity;
import com.zennevio.space.activity.PrepareFlyActivity;
import com.zennevio.space.activity.SendHeadingAngelActivity;
import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.bean.FlyData;
import com.zennevio.space.dialog.DownloadLogTipDialog;
import com.zennevio.space.dialog.LoadingDialog;
import com.zennevio.space.dialog.LogDownLoadListDialog;
import com.zennevio.space.packet.PacketSender;
import com.zennevio.space.packet.TelemetryReceiver;
import com.zennevio.space.util.AppInitializer;
import com.zennevio.space.util.AppLogger;
import com.zennevio.space.util.ByteUtils;
import com.zennevio.space.util.DateStringUtils;
import com.zennevio.space.util.FlightCheckHelper;
import com.zennevio.space.util.PreferenceUtils;
import com.zennevio.space.util.UiUtils;
import com.zennevio.space.util.UserSession;
import com.zennevio.space.util.VersionNames;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FlightStatuPopup implements View.OnClickListener {
    @BindView(R.id.os_version)
    TextView os_version;
    @BindView(R.id.uwb_version)
    TextView uwb_version;
    @BindView(R.id.tof_version)
    TextView tof_version;

    @BindView(R.id.txt_magnetometer)
    TextView txt_magnetometer;
    @BindView(R.id.txt_magnetometer_statu)
    TextView txt_magnetometer_statu;
    @BindView(R.id.txt_imu)
    TextView txt_imu;
    @BindView(R.id.txt_correct)
    TextView txt_correct;
    @BindView(R.id.tv_uwb_version_name)
    TextView tv_uwb_version_name;

    @BindView(R.id.ll_change_num)
    LinearLayout ll_change_num;
    @BindView(R.id.ll_next)
    LinearLayout ll_next;
    @BindView(R.id.left_view)
    View left_view;
    @BindView(R.id.right_view)
    View right_view;
    @BindView(R.id.ll_send_angel)
    LinearLayout ll_send_angel;

    @BindView(R.id.btn_restart)
    Button btn_restart;
    /**
     * Battery bar whose progress and gradient colours are set in updateViews from flyData.battery
     * and lowBatteryThreshold.
     */
    @BindView(R.id.battery_progress)
    SweepGradientProgressBar mProgress;
    @BindView(R.id.tv_light)
    TextView tv_light;
    @BindView(R.id.btn_takeoff)
    Button btn_takeoff;

    @BindView(R.id.tv_id)
    TextView tv_id;
    @BindView(R.id.tv_dance)
    TextView tv_dance;
    @BindView(R.id.tv_connect_statu)
    TextView tv_connect_statu;
    @BindView(R.id.tv_progress)
    TextView tv_progress;

    /**
     * Starts a new log-list request. It refuses while PrepareFlyActivity reports a flight, and
     * resets all download state first so entries or timers from an earlier run cannot mix in.
     */
    @OnClick(R.id.txt_download)
    public void downloadLog() {
        if (UiUtils.isDoubleClick()) return;
        if (activity instanceof PrepareFlyActivity) {
            if (((PrepareFlyActivity) activity).IsFlying()) {
                UiUtils.showToast(R.string.text_is_fly_now);
                return;
            }
        }
        // Mode 1 is set for the whole transfer; the cancel, close, finish and empty-list paths set
        // mode 2 again.
        PacketSender.getInstance().switchMode(1);
        logEntries.clear();
        existingLogPaths.clear();
        pendingChunks.clear();
        retryCounts[0] = 0;
        // Clearing downloadIdle is what lets events 61 and 62 through to the download code.
        downloadIdle = false;
        isResending = false;
        // Drops any watchdog, stall or resend message still queued from a previous run.
        handler.removeCallbacksAndMessages(null);
        showLoading(activity.getString(R.string.str_loading), false);
        // The first list retry fires 2 s from now unless an entry arrives first and event 61
        // removes it.
        handler.sendEmptyMessageDelayed(600, 2000L);
        PacketSender.getInstance().requestLogList(flyData.id);
    }

    int yaw;
    /**
     * Cap on list re-requests. retryCounts[0] counts them and is reset only in downloadLog, so the
     * three retries are shared by the whole listing rather than given to each entry.
     */
    int maxRetries = 3;
    /**
     * Previous data chunk seen in the normal receive path; its ofs + count is where the next chunk
     * is expected, and null means offset 0 is expected.
     */
    msg_log_data lastLogData;
    /**
     * True while a resend round is active: event 62 then goes to handleResendData, and clearing it
     * makes the resend thread stop after its current packet.
     */
    boolean isResending;
    /**
     * Byte ranges still missing from the current log, keyed by start offset; insertion order is
     * kept, so resends go out in the order the gaps were found.
     */
    LinkedHashMap<Long, msg_log_data> pendingChunks = new LinkedHashMap<>();
    private Map<Integer, FlyData> flyDataMap;
    private int lowBatteryThreshold;
    /**
     * Set by event 0 according to whether this aircraft's id is in the latest map; it starts true,
     * so the first display shows the connected text.
     */
    private boolean connected = true;
    private boolean takeoffBlocked = false;
    /**
     * Rewritten from rgb_status bit 0x2 on every updateViews (bit set means off) and flipped
     * locally on each tap, so a second tap sends the opposite command before telemetry catches up.
     */
    private boolean lightOn;

    @Override
    public void onClick(View v) {
        Intent intent;
        // Cases that break fall through to startActivity at the end; cases that return only send a
        // command or close the popup.
        switch (v.getId()) {
            case R.id.ll_change_num:
                dismiss();
                intent = new Intent(activity, ChaneFlightIdActivity.class);
                intent.putExtra("flydata", flyData);
                break;
            // Unlike the other screen launches, the popup is not dismissed here and stays under
            // the new screen.
            case R.id.ll_next:
                intent = new Intent(activity, HardWareExceptionListActivity.class);
                intent.putExtra("flydata", flyData);
                break;
            case R.id.ll_send_angel:
                dismiss();
                intent = new Intent(activity, SendHeadingAngelActivity.class);
                break;
            // The two side views close the popup when tapped.
            case R.id.left_view:
            case R.id.right_view:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                return;
            // Sends command 11 when the light is off and command 12 when it is on.
            case R.id.tv_light:
                if (!lightOn) {
                    lightOn = true;
                    PacketSender.getInstance().sendFormationCmdWithParams(0, 0, (short) flyData.id, (short) flyData.id, (short) 11);
                } else {
                    lightOn = false;
                    PacketSender.getInstance().sendFormationCmdWithParams(0, 0, (short) flyData.id, (short) flyData.id, (short) 12);
                }
                return;
            case R.id.txt_correct:
                intent = new Intent(activity, CalibrationActivity.class);
                intent.putExtra("flightId", flyData.id);
                break;
            case R.id.btn_takeoff:
                if (UiUtils.isDoubleClick()) {
                    return;
                }
                // flightState 101 means flying (see computeFlightState), and the same button then
                // shows Land and sends command 2.
                if (flightState == 101) {
                    PacketSender.getInstance().sendFormationCmdWithParams(0, 0, (short) flyData.id, (short) flyData.id, (short) 2);
                } else if (flightState == 0) {
                    takeoffBlocked = false;
                    List<FlyData> list = new ArrayList<>(TelemetryReceiver.flyDatas.values());
                    for (final FlyData flyData : list) {
                        int status = (flyData.formation_status & 8) == 8 ? 101 : 0;
                        if (status == 101) {
                            takeoffBlocked = true;
                            break;
                        }
                    }
                    // While any aircraft has that bit set, a takeoff tap only shows the toast.
                    if (takeoffBlocked) {
                        UiUtils.showToast(activity.getString(R.string.canot_fly));
                        return;
                    }
                    // The heading and position setup goes out first. Command 22 follows 3 s later
                    // on the handler, well after the four setup sends, which take about 120 ms.
                    sendYawCommands();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // fly_mode packs the two preferences: +1 when magnetic_switch is off
                            // and +2 when low_power_landing is off. For example, magnetic off with
                            // low-power landing on gives 1, and both off gives 3.
                            int fly_mode = 0;
                            boolean magnetic_switch = PreferenceUtils.getBoolean2(activity, "magnetic_switch", true);
                            boolean low_power_landing = PreferenceUtils.getBoolean2(activity, "low_power_landing", true);
                            if (magnetic_switch && low_power_landing) {
                                fly_mode = 0;
                            } else if (!magnetic_switch && low_power_landing) {
                                fly_mode = 1;
                            } else if (magnetic_switch && !low_power_landing) {
                                fly_mode = 2;
                            } else if (!magnetic_switch && !low_power_landing) {
                                fly_mode = 3;
                            }
                            PacketSender.getInstance().sendFormationCmdWithParams(fly_mode, 0, (short) flyData.id, (short) flyData.id, (short) 22);
                        }
                    }, 3000);
                }
                return;
            case R.id.btn_restart:
                // Restart is command 14; updateViews disables this button while the aircraft is
                // flying.
                PacketSender.getInstance().sendFormationCmdWithParams(0, 0, (short) flyData.id, (short) flyData.id, (short) 14);
                return;
            default:
                return;
        }
        activity.startActivity(intent);
    }


    /**
     * Sends the aux setup packet four times, 30 ms apart, on its own thread so the sleeps do not
     * block the UI. yaw_hand comes from preferences (default 90), and stateW is one random value
     * from 1 to 100 reused for all four sends.
     */
    private void sendYawCommands() {
        refreshLocation();
        new Thread(new Runnable() {
            int sendCount = 0;
            int yaw_hand = PreferenceUtils.getInt2(activity, "yaw_hand", 90);
            Random random = new Random();
            int stateW = random.nextInt(100) + 1;

            @Override
            public void run() {
                while (sendCount < 4) {
                    PacketSender.buildAuxSetup(flyData.lat, flyData.lon, 0, yaw_hand, stateW);
                    sendCount++;
                    try {
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }

    // caches the position and heading of the first known aircraft, falling back to this one
    private void refreshLocation() {
        if (TelemetryReceiver.flyDatas != null) {
            List<FlyData> list = new ArrayList<>(TelemetryReceiver.flyDatas.values());
            // When the map is empty nothing is changed, so lat, lon, alt and yaw keep their
            // earlier values.
            if (list.size() > 0) {
                FlyData data = list.get(0);
                if (data != null) {
                    lat = data.lat;
                    alt = data.alt;
                    lon = data.lon;
                } else {
                    lat = flyData.lat;
                    alt = flyData.alt;
                    lon = flyData.lon;
                    data = flyData;
                }
                // yaw is taken from whichever object supplied the position.
                yaw = data.yaw;
            }
        }
    }

    public void show() {
        // Calling dismiss first means a second show drops the old window and binding. Its dismiss
        // listener unregisters from EventBus, so the registration below never doubles up.
        dismiss();
        EventBus.getDefault().register(this);
        // Battery level below this threshold (default 20) turns the battery bar to the low colour
        // set.
        lowBatteryThreshold = PreferenceUtils.getInt2(activity, "low_battery_alert", 20);
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_flightstatus, null);
        unbinder = ButterKnife.bind(this, view);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A background drawable is set because PopupWindow needs one for outside touches and the
        // back key to close it on older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation((View) activity.findViewById(R.id.content_recyclerview), Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                EventBus.getDefault().unregister(FlightStatuPopup.this);
            }
        });
        // The send-heading entry is offered only for aircraft id 0; INVISIBLE keeps its layout
        // space so the other rows do not move.
        if (flyData.id == 0) {
            ll_send_angel.setVisibility(View.VISIBLE);
        } else {
            ll_send_angel.setVisibility(View.INVISIBLE);
        }
        updateViews();
    }

    public static int computeFlightState(FlyData flyData) {
        // Bit value 8 of formation_status marks flight: 0x0C gives 101, while 0x04 gives 0.
        return (flyData.formation_status & 8) == 8 ? 101 : 0;
    }

    public void updateViews() {
        // Redraws every bound view from flyData; it is called from show right after binding and
        // from event 0, which arrives only while registered, that is, while the popup is shown.
        mProgress.setProgress(flyData.battery);
        tv_uwb_version_name.setText(UiUtils.getString(R.string.uwb_version0) + ":");
        TextView textView;
        if (connected) {
            textView = tv_connect_statu;
            textView.setText(activity.getString(R.string.txt_connect));
        } else {
            textView = tv_connect_statu;
            textView.setText(activity.getString(R.string.txt_disconnect));
        }
        // sensors_health bit value 4 clear means magnetometer interference, shown in red; set
        // means normal, shown in white.
        if ((flyData.sensors_health & 4) != 4) {
            txt_magnetometer.setTextColor(Color.RED);
            txt_magnetometer_statu.setTextColor(Color.RED);
            txt_magnetometer_statu.setText(activity.getText(R.string.txt_interfere));
        } else {
            txt_magnetometer.setTextColor(Color.WHITE);
            txt_magnetometer_statu.setTextColor(Color.WHITE);
            txt_magnetometer_statu.setText(activity.getText(R.string.tips_normal));
        }
        tof_version.setText(flyData.dance_version + "");
        // Stored so onClick can choose between takeoff and landing without recomputing.
        flightState = computeFlightState(flyData);
        //飞行中，禁用指南针校准按钮
        if (flightState == 101) {
            btn_takeoff.setText(activity.getText(R.string.land));
            btn_restart.setAlpha(0.5f);
            tv_light.setAlpha(0.5f);
            txt_correct.setAlpha(0.5f);
            txt_correct.setEnabled(false);
            btn_restart.setEnabled(false);
            tv_light.setEnabled(false);
        } else {
            btn_takeoff.setText(activity.getString(R.string.take_off));
            btn_restart.setAlpha(1f);
            tv_light.setAlpha(1f);
            txt_correct.setAlpha(1f);
            txt_correct.setEnabled(true);
            btn_restart.setEnabled(true);
            tv_light.setEnabled(true);
        }
        // Colour priority: low battery first, then yaw aligned (A), otherwise B. A low battery
        // overrides an aligned yaw.
        if (flyData.battery < lowBatteryThreshold) {
            mProgress.setColors(DeviceState.gradientColorsC);
        } else if (FlightCheckHelper.isYawAligned(flyData, activity)) {
            mProgress.setColors(DeviceState.gradientColorsA);
        } else {
            mProgress.setColors(DeviceState.gradientColorsB);
        }
        // IMU text is red when any sensor check fails, yellow when sensors are fine but yaw is not
        // aligned, and white 'normal' only when both pass.
        if (!FlightCheckHelper.allSensorsOk(flyData)) {
            txt_imu.setText(activity.getText(R.string.str_imu_state));
            txt_imu.setTextColor(activity.getResources().getColor(R.color.red));
        } else {
            if (FlightCheckHelper.isYawAligned(flyData, activity)) {
                txt_imu.setText(activity.getText(R.string.tips_normal));
                txt_imu.setTextColor(activity.getResources().getColor(R.color.white));
            } else {
                txt_imu.setText(activity.getText(R.string.str_imu_state));
                txt_imu.setTextColor(activity.getResources().getColor(R.color.yellow_bg));
            }
        }
        // The int cast drops any fraction before display.
        tv_progress.setText((int) flyData.battery + "");
        // %02d pads the id, so aircraft 7 shows as 07.
        tv_id.setText(activity.getString(R.string.main_flight) + String.format("%02d", flyData.id));
        StringBuffer sb = new StringBuffer();
        // Turns the decimal digits of firmware_version into a dotted string: 123 becomes "1.2.3".
        byte[] fw = (flyData.firmware_version + "").getBytes();
        for (int i = 0; i < fw.length; i++) {
            sb.append((char) fw[i]);
            if (i != (fw.length - 1)) {//最后一个字符后面不再追加 .
                sb.append(".");
            }
        }
        os_version.setText(sb.toString());
        if (flyData.dance_name != null) {
            // Byte 3 of dance_name selects the version name, and bytes 0 and 1 are combined into
            // the number looked up for the dance name.
            uwb_version.setText(VersionNames.getVersionName(flyData.dance_name[3]));
            int reUI = ByteUtils.combineBytes((byte) flyData.dance_name[0], (byte) flyData.dance_name[1]);
            String cUI = AppInitializer.getDanceName(reUI);
            tv_dance.setText(cUI);
        }
        // rgb_status bit 0x2 set means the light is off, so the button offers to open it.
        if ((flyData.rgb_status & 0x2) == 0x2) {
            lightOn = false;
            tv_light.setText(activity.getString(R.string.txt_open_light));
            tv_light.setBackgroundResource(R.drawable.blue_btn);
            tv_light.setTextColor(activity.getResources().getColor(R.color.btn_round_corner));
        } else {
            lightOn = true;
            tv_light.setText(activity.getString(R.string.txt_close_light));
            tv_light.setBackgroundResource(R.drawable.blue_fill_btn);
            tv_light.setTextColor(activity.getResources().getColor(R.color.white));
        }
        // setOnClickListener replaces any earlier listener, so reattaching on every refresh does
        // not stack handlers.
        tv_light.setOnClickListener(this);
        txt_correct.setOnClickListener(this);
        btn_restart.setOnClickListener(this);
        btn_takeoff.setOnClickListener(this);
        ll_next.setOnClickListener(this);
        // While flying, changing the number and sending a heading are also disabled.
        if (flightState == 101) {
            ll_change_num.setEnabled(false);
            ll_send_angel.setEnabled(false);

        } else {
            ll_change_num.setEnabled(true);
            ll_send_angel.setEnabled(true);
        }
        ll_change_num.setOnClickListener(this);
        left_view.setOnClickListener(this);
        right_view.setOnClickListener(this);
        ll_send_angel.setOnClickListener(this);
    }

    PopupWindow popupWindow;
    Unbinder unbinder;

    public void showDownloadTipDialog() {
        // Reuses a dialog that is still showing, so callers can always call setState on
        // downloadTipDialog afterwards.
        if (downloadTipDialog != null && downloadTipDialog.isShowing()) {
            return;
        }
        downloadTipDialog = new DownloadLogTipDialog(activity);
        downloadTipDialog.show();
        // Closing the dialog aborts the transfer like cancelDownload does, but leaves no tip
        // dialog behind.
        downloadTipDialog.setCloseListener(new DownloadLogTipDialog.CloseListener() {
            @Override
            public void onClose() {
                downloadTipDialog.dismiss();
                downloadIdle = true;
                isResending = false;
                handler.removeCallbacksAndMessages(null);
                PacketSender.getInstance().requestLogEnd(flyData.id);
                PacketSender.getInstance().switchMode(2);
                UiUtils.lastClickTime = System.currentTimeMillis();
            }
        });
    }

    /**
     * Target of the 1100 watchdog: it stops the resend thread, clears every queued message, ends
     * the transfer on the aircraft, and shows the tip dialog in state 3.
     */
    public void cancelDownload() {
        if (downloadTipDialog != null) {
            downloadTipDialog.dismiss();
        }
        downloadIdle = true;
        isResending = false;
        dismissLoading();
        handler.removeCallbacksAndMessages(null);
        PacketSender.getInstance().requestLogEnd(flyData.id);
        PacketSender.getInstance().switchMode(2);
        // The dialog was just dismissed, so this builds a new one and the setState call below
        // always has an instance.
        showDownloadTipDialog();
        downloadTipDialog.setState(3);
        UiUtils.lastClickTime = System.currentTimeMillis();
    }

    private void showLogListDialog() {
        dismissLoading();
        // Shows the collected entries; the listener then keeps only the checked ones.
        final LogDownLoadListDialog dialog = new LogDownLoadListDialog(activity, flyData.id);
        dialog.setOnDownloadListener(new LogDownLoadListDialog.OnDownloadListener() {
            @Override
            public void onDownload(View view) {
                List<msg_log_entry> entries = new ArrayList<>();
                for (msg_log_entry entry : logEntries) {
                    if (entry.checked) {
                        entries.add(entry);
                    }
                }
                // logEntries is replaced by the checked subset, so currentIndex and totalLogs
                // count only selected logs.
                if (entries.size() > 0) {
                    logEntries.clear();
                    logEntries.addAll(entries);
                    dialog.dismissDialog();
                    startDownloadingLogs();
                } else {
                    UiUtils.showToast(R.string.text_log_tip);
                }
            }
        });
        dialog.showLogList(logEntries);
    }

    int currentIndex = 0;
    long totalLogs;

    /**
     * Requires a non-empty logEntries, which the list-dialog listener ensures. The buffer is sized
     * to the whole log, and the int cast cannot overflow because event 61 drops entries above
     * Integer.MAX_VALUE.
     */
    private void startDownloadingLogs() {
        totalLogs = logEntries.size();
        currentIndex = 0;
        retryCounts[1] = 0;
        lastLogData = null;
        // Arms the watchdog in case the first chunk never arrives.
        handler.sendEmptyMessageDelayed(1100, 3000L);
        logBuffer = new byte[(int) logEntries.get(currentIndex).size];
        PacketSender.getInstance().requestLogData(0, (short) logEntries.get(currentIndex).id, flyData.id);
        showDownloadTipDialog();
        downloadTipDialog.setState(1);
        downloadTipDialog.setNumText(activity.getString(R.string.download_now) + (currentIndex + 1) + "/" + totalLogs);
    }

    int state = 1;
    /**
     * Whole current log assembled in memory; each chunk is copied at its own offset, so
     * out-of-order arrivals still land in place.
     */
    byte[] logBuffer;
    /**
     * Paths of local log files that already match the aircraft's listing; deleteStaleLogFiles
     * keeps only these.
     */
    List<String> existingLogPaths = new ArrayList<>();
    DownloadLogTipDialog downloadTipDialog;

    /**
     * Writes logBuffer on a worker thread. The path is built exactly as in event 61, and the file
     * length equals the entry size, so a finished log is skipped on the next listing.
     */
    private synchronized void saveLogFile() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String logFilePath = AppPaths.logPath
                            + (UserSession.getDroneType() == 1 ? "Fylo/" :
                            (UserSession.getDroneType() == 2 ? "Leddi/" : "edu/"))
                            + flyData.id + "/hg_log_"
                            + logEntries.get(currentIndex).id + "_"
                            + DateStringUtils.formatGmtDate(new Date(logEntries.get(currentIndex).time_utc * 1000),
                            DateStringUtils.fileTimeFormat) + ".bin";
                    AppLogger.logError("开始保存日志" + logEntries.get(currentIndex).id + "    " + logBuffer.length);
                    File file = new File(logFilePath);
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    FileOutputStream fos = new FileOutputStream(logFilePath);
                    try {
                        fos.write(logBuffer);
                        fos.flush();
                    } finally {
                        fos.close();
                    }
                    // Ends the transfer for this log; the next step runs 300 ms later on the
                    // handler's thread.
                    PacketSender.getInstance().requestLogEnd(flyData.id);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Either moves to the next selected log with a fresh buffer and retry
                            // state, or, after the last one, clears all timers, marks the download
                            // idle and shows the finished state 2.
                            if (currentIndex < logEntries.size() - 1) {
                                currentIndex++;
                                retryCounts[1] = 0;
                                lastLogData = null;
                                logBuffer = new byte[(int) logEntries.get(currentIndex).size];
                                // Removes the stall and watchdog messages left over from the
                                // previous log before re-arming the watchdog.
                                handler.removeMessages(800);
                                handler.removeMessages(1100);
                                handler.sendEmptyMessageDelayed(1100, 3000L);
                                PacketSender.getInstance().requestLogData(0, (short) logEntries.get(currentIndex).id, flyData.id);
                                downloadTipDialog.setNumText(activity.getString(R.string.download_now) + (currentIndex + 1) + "/" + totalLogs);
                            } else {
                                handler.removeCallbacksAndMessages(null);
                                downloadIdle = true;//大循环结束
                                downloadTipDialog.setState(2);
                                PacketSender.getInstance().switchMode(2);
                            }
                        }
                    }, 300);
                } catch (Exception e) {
                    // Failures are only printed, and the download does not advance past this log.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void deleteStaleLogFiles() {
        // For example, if the folder holds logs 2 and 3 and only log 3 was recorded in
        // existingLogPaths, log 2's file is deleted. Files of logs that will be downloaded were
        // already removed in event 61.
        String logPath = AppPaths.logPath
                + (UserSession.getDroneType() == 1 ? "Fylo/" :
                (UserSession.getDroneType() == 2 ? "Leddi/" : "edu/"))
                + flyData.id;
        File file = new File(logPath);
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            for (File tempFile : files) {
                if (!existingLogPaths.contains(tempFile.getPath())) {
                    tempFile.delete();
                }
            }
        }
        existingLogPaths.clear();
    }

    /**
     * Index 0 counts log-list retries; index 1 is reset for each log.
     */
    private int[] retryCounts = new int[2];
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // With no entries arriving, this fires at 2, 4 and 6 s, each time re-requesting
                // the list and re-arming the watchdog 3 s ahead. At 8 s the count equals 3 and it
                // returns, so the watchdog fires at 9 s and cancels.
                case 600: {
                    if (retryCounts[0] == maxRetries) {
                        return;
                    }
                    handler.removeMessages(1100);
                    handler.sendEmptyMessageDelayed(1100, 3000L);
                    retryCounts[0]++;
                    PacketSender.getInstance().requestLogList(flyData.id);
                    handler.sendEmptyMessageDelayed(600, 2000L);
                    break;
                }
                case 1100: {
                    // Fires only when nothing re-armed it for 3 s.
                    cancelDownload();
                    break;
                }
                case 800: {
                    // Data stalled for 1 s. Worked case: size 1000, last chunk ofs 450 count 90,
                    // so the end is 540 and 460 bytes are left. That gives a tail chunk of 90 at
                    // offset 910, and the 370-byte gap from 540 is queued as 540, 630, 720 and 810
                    // (90 each) plus 900 (10).
                    msg_log_data logData = new msg_log_data();
                    long avail = logEntries.get(currentIndex).size - (lastLogData == null ? 0 : (lastLogData.ofs + lastLogData.count));
                    logData.count = (short) (avail > 90 ? 90 : avail);
                    logData.ofs = logEntries.get(currentIndex).size - logData.count;
                    logData.id = logEntries.get(currentIndex).id;

                    long expectedOffset = (lastLogData == null ? 0 : lastLogData.ofs) + (lastLogData == null ? 0 : lastLogData.count);
                    long gapSize = logData.ofs - expectedOffset;
                    if (expectedOffset != logData.ofs && gapSize > 0) {
                        requestMissingChunks(logData.id, expectedOffset, gapSize);
                    }
                    pendingChunks.put(logData.ofs, logData);
                    // Starts the resend round right away.
                    handler.sendEmptyMessage(900);
                    break;
                }
                case 900: {//重发
                    resendMissingChunks();
                    break;
                }
            }
        }
    };

    private void resendMissingChunks() {
        // Nothing is missing, so the log is complete and is saved.
        if (pendingChunks.size() == 0) {
            isResending = false;
            saveLogFile();
            return;
        }
        AppLogger.logError("重发id" + logEntries.get(currentIndex).id + "   需要重发的包数： =   " + pendingChunks.size() + "  比列:=" + computeResendPercent() + "%");
        // The map is copied here on the main thread because received data removes entries from
        // pendingChunks while the thread below walks it.
        final LinkedHashMap<Long, msg_log_data> temp = new LinkedHashMap<>(pendingChunks);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The flag is set on the worker thread, so a packet that comes back before it is
                // set still goes through the normal receive path.
                isResending = true;
                Iterator<Long> iterator = temp.keySet().iterator();
                // Re-arms the watchdog once per round so a long resend list is not cancelled
                // midway.
                handler.removeMessages(1100);
                handler.sendEmptyMessageDelayed(1100, 3000L);
                while (iterator.hasNext()) {
                    long key = iterator.next();
                    msg_log_data logData = temp.get(key);
                    PacketSender.getInstance().resendLostPackets(flyData.id, logData.id, logData.ofs, logData.count);
                    // Checked after each send so cancelDownload or closing the dialog stops the
                    // loop within one packet.
                    if (!isResending) {
                        return;
                    }
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    private float computeResendPercent() {
        // Pending ranges as a share of the log's 90-byte chunk count: for a 9000-byte log (100
        // chunks), 5 pending gives 5%.
        return pendingChunks.size() * 1.f * 100 / (logEntries.get(currentIndex).size / 90.f);
    }

    private void requestMissingChunks(int id, long expectedOffset, long gapSize) {
        // Splits a gap into 90-byte ranges plus one shorter remainder. For example, a gap of 180
        // from 90 gives a range at 90 and then a final one at 180, because a gap of exactly 90
        // leaves the loop.
        while (gapSize > 90) {
            msg_log_data logData = new msg_log_data();
            logData.count = 90;
            logData.ofs = expectedOffset;
            logData.id = id;
            pendingChunks.put(logData.ofs, logData);
            gapSize -= 90;
            expectedOffset = expectedOffset + 90;
        }
        if (gapSize > 0) {
            msg_log_data logData = new msg_log_data();
            logData.count = (short) gapSize;
            logData.ofs = expectedOffset;
            logData.id = id;
            pendingChunks.put(logData.ofs, logData);
        }
    }

    /**
     * First filled with the entries worth downloading, then replaced by the checked subset;
     * currentIndex points into it during download.
     */
    List<msg_log_entry> logEntries = new ArrayList<>();
    /**
     * True when no download is running; events 61 and 62 are ignored then.
     */
    public boolean downloadIdle = true;
    FlyData flyData;
    Activity activity;
    LoadingDialog loadingDialog;

    public void dismiss() {
        // Dismissing the window fires its dismiss listener, which unregisters from EventBus before
        // unbind clears the view fields, so no later event 0 touches unbound views.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    public FlightStatuPopup(Activity activity, FlyData flyData) {
        // Only stores references; no views exist until show binds them.
        this.flyData = flyData;
        this.activity = activity;
    }

    int fullBattery = 100;
    /**
     * 101 while flying, 0 otherwise; set in updateViews.
     */
    private int flightState = 0;

    /**
     * Filled by refreshLocation from the first aircraft in TelemetryReceiver.flyDatas.
     */
    int lat;
    int lon;
    int alt;

    private void handleResendData(Object data) {
        // Each resent packet pushes the next check 1 s further out, so the next round (or the
        // save) starts only after resent packets stop arriving.
        handler.removeMessages(900);
        handler.removeMessages(1100);
        handler.sendEmptyMessageDelayed(1100, 3000L);
        msg_log_data logData = (msg_log_data) data;
        fillChunk(logData);
        if (pendingChunks != null) {      //把已经收到的包删除
            msg_log_data pendingChunk = pendingChunks.get(logData.ofs);
            if (pendingChunk != null) {
                // A partial answer shrinks the range: pending 900/90 answered with 40 bytes
                // becomes pending 940/50. A packet whose offset is not a pending key is still
                // written but removes nothing.
                if (pendingChunk.count <= logData.count) {
                    pendingChunks.remove(logData.ofs);
                } else {
                    msg_log_data remainingChunk = new msg_log_data();
                    remainingChunk.id = logData.id;
                    remainingChunk.ofs = logData.ofs + logData.count;
                    remainingChunk.count = (short) (pendingChunk.count - logData.count);
                    pendingChunks.remove(logData.ofs);
                    pendingChunks.put(remainingChunk.ofs, remainingChunk);
                }
            }
        }
        handler.sendEmptyMessageDelayed(900, 1000);//发完所有数据后检查是否还有数据缺失，重新发
    }

    public void showLoading(String tip, boolean cancelable) {
        // One LoadingDialog is created lazily and reused for later calls.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.show();
        loadingDialog.setTip(tip);
        loadingDialog.setCancelable(cancelable);
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter center) {
        if (center != null) {
            int code = center.getEventCode();
            Object data = center.getData();
            switch (code) {
                case 0://飞机数据更新
                    flyDataMap = (Map<Integer, FlyData>) data;
                    List<FlyData> listData = new ArrayList<>(flyDataMap.values());
                    if (listData.size() > 0) {
                        // The aircraft counts as disconnected until its id is found in this
                        // update.
                        connected = false;
                        for (int i = 0; i < listData.size(); i++) {
                            if (listData.get(i).id == flyData.id) {
                                connected = true;
                                // Switches to the fresh telemetry object so later commands and the
                                // log paths use current values.
                                flyData = listData.get(i);
                                updateViews();
                                break;
                            }
                        }
                    } else {
                        connected = false;
                    }
                    break;
                case 61:
                    if (downloadIdle) return;
                    msg_log_entry entry = (msg_log_entry) data;
                    // An entry arrived, so the pending list retry is cancelled; it is re-armed
                    // below unless this was the last entry.
                    handler.removeMessages(600);
                    AppLogger.logError("获取的日志信息" + entry.toString() + "");
                    String filePath = AppPaths.logPath
                            + (UserSession.getDroneType() == 1 ? "Fylo/" :
                            (UserSession.getDroneType() == 2 ? "Leddi/" : "edu/"))
                            + flyData.id + "/hg_log_"
                            + entry.id + "_"
                            + DateStringUtils.formatGmtDate(new Date(entry.time_utc * 1000),
                            DateStringUtils.fileTimeFormat) + ".bin";
                    File f = new File(filePath);
                    boolean flag = true;
                    // Skips the entry when a local file of the same size already exists, or when
                    // its size is below 1024 bytes or above Integer.MAX_VALUE.
                    if ((f.exists() && (!f.exists() || f.length() == entry.size)) || entry.size < 1024
                            || entry.size > Integer.MAX_VALUE) {
                        flag = false;
                        if (f.exists()) {
                            existingLogPaths.add(f.getPath());
                        }
                    }
                    if (flag) {
                        // A local file with a different size is partial, so it is deleted and the
                        // log is downloaded again.
                        if (f.exists()) {
                            f.delete();
                        }
                        logEntries.add(entry);
                    }
                    // Entry ids run from 0 to num_logs - 1; with num_logs 5, the entry with id 4
                    // ends the listing.
                    if (entry.id == entry.num_logs - 1) {
                        deleteStaleLogFiles();
                        handler.removeCallbacksAndMessages(null);
                        if (logEntries.size() > 0) {
                            showLogListDialog();
                        } else {
                            dismissLoading();
                            PacketSender.getInstance().switchMode(2);
                            showDownloadTipDialog();
                            downloadTipDialog.setState(5);
                        }
                    } else {
                        handler.sendEmptyMessageDelayed(600, 2000L);
                    }
                    break;
                case 62:
                    if (downloadIdle) return;//当大循环结束之后，如果还的到该数据，就不再处理
                    // While a resend round is active, incoming data fills ranges in pendingChunks
                    // instead of going through gap detection.
                    if (isResending) {
                        handleResendData(center.getData());
                    } else {
                        onLogDataReceived(center.getData());
                    }
                    break;
            }
        }
    }

    public void fillChunk(msg_log_data chunk) {
        // Chunks reaching past the buffer are dropped: with a 1000-byte buffer, ofs 950 with count
        // 90 would end at 1040 and is ignored.
        if (logBuffer == null) return;
        if (chunk == null) return;
        if (logBuffer.length < chunk.ofs + chunk.count) return;
        System.arraycopy(chunk.data, 0, logBuffer, (int) chunk.ofs, chunk.count);
    }

    public synchronized void onLogDataReceived(Object data) {
        msg_log_data chunk = (msg_log_data) data;
        // Every chunk, even one for another log id, re-arms the 3 s watchdog.
        handler.removeMessages(1100);
        handler.sendEmptyMessageDelayed(1100, 3000L);
        if (!downloadIdle) {//正常接收数据中
            // The 1 s stall timer restarts on each chunk, so message 800 fires only after data
            // stops.
            handler.removeMessages(800);
            handler.sendEmptyMessageDelayed(800, 1000);
            if (chunk.id == logEntries.get(currentIndex).id) {
                // Gap check: after a chunk at 0 with count 90, the next is expected at 90; a chunk
                // at 270 queues 90 to 270 as missing. A chunk at or before the expected offset
                // queues nothing.
                long expectedOffset = (lastLogData == null ? 0 : lastLogData.ofs) + (lastLogData == null ? 0 : lastLogData.count);
                long gapSize = chunk.ofs - expectedOffset;
                if (expectedOffset != chunk.ofs && gapSize > 0) {
                    requestMissingChunks(chunk.id, expectedOffset, gapSize);
                }
                fillChunk(chunk);
                // The chunk that reaches the log's end cancels the stall timer and checks for gaps
                // 300 ms later.
                if ((logEntries.get(currentIndex).size) == (chunk.ofs + chunk.count)) {
                    handler.removeMessages(800);
                    handler.sendEmptyMessageDelayed(900, 300);//发完所有数据后检查是否还有数据缺失，重新发
                }
            }
        } else {
            handler.removeMessages(800);
            // Data arriving while idle only ends the transfer on the aircraft.
            PacketSender.getInstance().requestLogEnd(flyData.id);
        }
        // Updated for every chunk, including ones for another id, so the next gap check measures
        // from here.
        lastLogData = chunk;
    }
}
