/*
 * Runs a test screen whose buttons send formation command packets through PacketSender. onClick
 * turns each button into either a numbered command or a mode switch. Events from the base class
 * keep the latest FlyData, which takeoff needs for its start time. An event 46 acknowledgement
 * sends a switch packet built from the ack bytes after 500 ms, sets DeviceState.syncEnabled and
 * starts a handshake loop that repeats every second until event 48 or onDestroy stops it.
 * readStation sends one handshake and, if DeviceState.updating is still set 1.5 s later, shows a
 * failure toast.
 */
package com.zennevio.space.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zennevio.space.R;
import com.zennevio.space.base.BaseActivity;
import com.zennevio.space.base.BasePresenter;
import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.bean.FlyData;
import com.zennevio.space.config.DeviceState;
import com.zennevio.space.packet.PacketSender;
import com.zennevio.space.packet.TelemetryReceiver;
import com.zennevio.space.util.ByteUtils;
import com.zennevio.space.util.Logger;
import com.zennevio.space.util.UiUtils;
import com.zennevio.space.util.ValueUtils;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class SendControlActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_takeoff;
    private Button btn_land;
    private Button btn_prepare;
    private Button btn_arm;
    private Button btn_disarm;
    private Button btn_timesync;
    private Button btn_enter_calmag;
    private Button btn_exit_calmag;
    private Button btn_on_batt;
    private Button btn_off_batt;
    private Button btn_enable_led;
    private Button btn_disable_led;
    private Button btn_erase_dance;
    private Button btn_reboot;
    private Button btn_read;
    private Button btn_location;


    /**
     * Created on the activity's thread, so the runnables posted to it from onEventComming run on
     * the main looper.
     */
    private Handler mHandler = new Handler();
    /**
     * Drone 0's latest telemetry from event 0; stays null until the first one arrives.
     */
    private FlyData mFlaydata;
    private TelemetryReceiver flightReceiveMsg;
    private final int READY_TO_READ = 1;

    /**
     * One-shot 1500 ms timeout timer for readStation; it nulls itself after firing.
     */
    Timer mTimer;
    TimerTask timerTask;

    /**
     * Repeating handshake loop; readTimer and readTask are always set and cleared together.
     */
    Timer readTimer;
    TimerTask readTask;

    private void startRead() {
        // Checking both fields keeps repeated event 46 acks from stacking several loops. The loop
        // can start again only after event 48 or onDestroy has reset both fields to null.
        if (readTask == null && readTimer == null) {
            readTimer = new Timer();
            readTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's background thread, once at once and then every 1000 ms.
                    PacketSender.getInstance().sendHandshake();
                }
            };
            readTimer.schedule(readTask, 0, 1000);
        }
    }


    @Override
    public BasePresenter getPresenter() {
        return null;
    }


    @Override
    public void onClick(View view) {

        // Drops a click that UiUtils counts as a double click, so one tap can't send a command
        // twice.
        if (UiUtils.isDoubleClick()) {
            return;
        }
        // Buttons that only need a plain command id fall through to the send below
        int frame_id;
        switch (view.getId()) {
            case R.id.btn_location:
                // The location and UWB buttons only switch mode (2 and 1) and return before any
                // formation command is sent.
                PacketSender.getInstance().switchMode(2);
                return;
            case R.id.btn_uwb:
                PacketSender.getInstance().switchMode(1);
                Logger.logError("ddaabb", "切换=" + DeviceState.mode);
                return;
            case R.id.btn_takeoff:
                if (mFlaydata != null) {
                    // The start time is the last telemetry utc plus 3000, e.g. utc 120000 gives
                    // 123000. With no telemetry yet the tap does nothing.
                    PacketSender.sendFormationCmd(mFlaydata.utc + 3000, 0, (short) 1);
                }
                return;
            case R.id.btn_land:
            // Land and prepare share command 2.
            case R.id.btn_prepare:
                PacketSender.sendFormationCmd(0, 0, (short) 2);
                return;
            case R.id.btn_arm:
                frame_id = 4;
                break;
            case R.id.btn_disarm:
                frame_id = 5;
                break;
            case R.id.btn_timesync:
                frame_id = 6;
                break;
            case R.id.btn_enter_calmag:
                frame_id = 7;
                break;
            case R.id.btn_exit_calmag:
                frame_id = 8;
                break;
            case R.id.btn_on_batt:
                // Battery-on is the only command sent with a nonzero second argument (10).
                PacketSender.sendFormationCmd(0, 10, (short) 9);
                return;
            case R.id.btn_off_batt:
                PacketSender.sendFormationCmd(0, 0, (short) 10);
                return;
            case R.id.btn_enable_led:
                frame_id = 11;
                break;
            case R.id.btn_disable_led:
                frame_id = 12;
                break;
            case R.id.btn_erase_dance:
                frame_id = 13;
                break;
            case R.id.btn_reboot:
                frame_id = 14;
                break;
            default:
                // Ids with no case, such as btn_read, send nothing.
                return;
        }
        // Reached only through a break, so frame_id is always assigned, with a value from 4 to 14.
        PacketSender.sendFormationCmd(0, 0, (short) frame_id);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every id looked up below must exist in this layout; otherwise findViewById returns null
        // and the setOnClickListener calls fail.
        setContentView(R.layout.activity_control);
        btn_takeoff = (Button) findViewById(R.id.btn_takeoff);
        btn_land = (Button) findViewById(R.id.btn_land);
        btn_prepare = (Button) findViewById(R.id.btn_prepare);
        btn_arm = (Button) findViewById(R.id.btn_arm);
        btn_disarm = (Button) findViewById(R.id.btn_disarm);
        btn_timesync = (Button) findViewById(R.id.btn_timesync);
        btn_enter_calmag = (Button) findViewById(R.id.btn_enter_calmag);
        btn_exit_calmag = (Button) findViewById(R.id.btn_exit_calmag);
        btn_on_batt = (Button) findViewById(R.id.btn_on_batt);
        btn_off_batt = (Button) findViewById(R.id.btn_off_batt);
        btn_enable_led = (Button) findViewById(R.id.btn_enable_led);
        btn_disable_led = (Button) findViewById(R.id.btn_disable_led);
        btn_erase_dance = (Button) findViewById(R.id.btn_erase_dance);
        btn_reboot = (Button) findViewById(R.id.btn_reboot);
        // btn_read gets no click listener here; this class only enables and disables it.
        btn_read = (Button) findViewById(R.id.btn_read);
        btn_location = (Button) findViewById(R.id.btn_location);

        btn_takeoff.setOnClickListener(this);
        btn_land.setOnClickListener(this);
        btn_prepare.setOnClickListener(this);
        btn_arm.setOnClickListener(this);
        btn_disarm.setOnClickListener(this);
        btn_timesync.setOnClickListener(this);
        btn_enter_calmag.setOnClickListener(this);
        btn_exit_calmag.setOnClickListener(this);
        btn_on_batt.setOnClickListener(this);
        btn_off_batt.setOnClickListener(this);
        btn_enable_led.setOnClickListener(this);
        btn_disable_led.setOnClickListener(this);
        btn_erase_dance.setOnClickListener(this);
        btn_reboot.setOnClickListener(this);
        btn_location.setOnClickListener(this);
        // The UWB button is not kept in a field; it only needs the shared listener.
        findViewById(R.id.btn_uwb).setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.test);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        DeviceState.recording = false;
        mHandler.removeCallbacksAndMessages(null);
        // Stops the handshake loop so it does not keep sending after the screen is gone.
        if (readTimer != null && readTask != null) {
            readTimer.cancel();
            readTask.cancel();
            readTimer = null;
            readTask = null;
        }
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
        int code = eventCenter.getEventCode();
        Object data = eventCenter.getData();
        // Code 0 carries the map of FlyData by drone id, code 46 the raw ack bytes, code 48 means
        // the handshake loop should stop.
        switch (code) {
            case 0:
                mFlaydata = ((Map<Integer, FlyData>) data).get(0);
                break;
            case 46:

                // Re-enables reading as soon as an ack arrives, before readStation's timeout
                // would.
                btn_read.setEnabled(true);
                byte[] ack_data = ((byte[]) eventCenter.getData());
                Logger.logError("dddd", "ACK DATA:" + ByteUtils.bytesToHex(ack_data));
                // Built right away and captured as final, so the delayed runnable sends these
                // exact bytes.
                final byte[] package_switch = ValueUtils.buildSwitchPacket(ack_data);
                // Waits 500 ms, then sends the switch packet, sets the sync flag and starts the
                // handshake loop, in that order.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PacketSender.getInstance().sendStation(package_switch);
                        DeviceState.syncEnabled = true;
                        startRead();
                    }
                }, 500);
                break;
            case 48:
                // Same reset as onDestroy; nulling both fields lets a later ack start a new loop.
                DeviceState.recording = false;
                if (readTimer != null && readTask != null) {
                    readTimer.cancel();
                    readTask.cancel();
                    readTimer = null;
                    readTask = null;
                }

                break;
            default:
                break;
        }
    }


    @Override
    protected boolean isBindEventBusHere() {
        // Returning true subscribes this screen, so events reach onEventComming.
        return true;
    }

    /**
     * Sends one handshake, marks an update in progress, disables the read button and arms a
     * one-shot 1500 ms timeout.
     */
    public void readStation(View view) {
        // Station frames reach handleStationData (event 46) only while recording is set.
        DeviceState.recording = true;
        PacketSender.getInstance().sendHandshake();
        DeviceState.updating = true;
        btn_read.setEnabled(false);
        mTimer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on a background thread, so the toast and button change are
                // posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // If nothing cleared DeviceState.updating within 1500 ms, the request is
                        // reported as failed. In either case the flag is reset and the button
                        // enabled again.
                        if (DeviceState.updating) {
                            Toast.makeText(getApplication(), getString(R.string.text_request_fail), Toast.LENGTH_SHORT).show();
                        }
                        DeviceState.updating = false;
                        btn_read.setEnabled(true);
                    }
                });
                // A cancelled Timer cannot be scheduled again, so the fields are nulled and the
                // next readStation builds a new one.
                if (mTimer != null && timerTask != null) {
                    mTimer.cancel();
                    timerTask.cancel();
                    mTimer = null;
                    timerTask = null;
                }
            }
        };
        mTimer.schedule(timerTask, 1500);
    }

}
