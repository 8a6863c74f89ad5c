/*
 * Lists the drones of the current dance in a six-column grid and lets the user select them and
 * send test-flight, landing, end-flight and light-mode commands. onCreate loads the dance from the
 * database and builds datas with one bean per drone. Each telemetry event (code 0) attaches fresh
 * FlyData to the beans by drone id. The isSelect flag on each FlyData decides which drones receive
 * per-drone commands. Commands go through PacketSender, usually repeated at 20 ms
 * spacing on background threads or posted with short delays to the main-thread handler.
 */
package com.zennevio.space.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zennevio.greendao.DanceDbEntityDao;
import com.zennevio.space.R;
import com.zennevio.space.config.AppPaths;
import com.zennevio.space.config.DeviceState;
import com.zennevio.space.adapter.BaseStateListAdapter;
import com.zennevio.space.application.MyApplication;
import com.zennevio.space.base.BaseActivity;
import com.zennevio.space.base.BasePresenter;
import com.zennevio.space.bean.DanceDbEntity;
import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.bean.FlyData;
import com.zennevio.space.bean.MainShowBean;
import com.zennevio.space.packet.PacketSender;
import com.zennevio.space.dialog.CommonDialog;
import com.zennevio.space.dialog.FlyCheckDialog;
import com.zennevio.space.dialog.FlyTestDialog;
import com.zennevio.space.dialog.LowFirmwareDialog;
import com.zennevio.space.dialog.TakeOffDelayDialog;
import com.zennevio.space.dialog.TakeOffDialogs;
import com.zennevio.space.dialog.TipDialog;
import com.zennevio.space.util.ByteUtils;
import com.zennevio.space.util.FlyFormation;
import com.zennevio.space.util.FileMd5Util;
import com.zennevio.space.util.PreferenceUtils;
import com.zennevio.space.util.UiUtils;
import com.zennevio.space.util.UserSession;
import com.zennevio.space.util.AppInitializer;
import com.zennevio.space.util.TakeOffDialogHelper;
import com.zennevio.space.util.FlightCheckHelper;
import com.zennevio.space.util.Logger;
import com.zennevio.space.present.StationLostPresenter;
import com.zennevio.space.widget.SpacesItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectAllActivity extends BaseActivity<StationLostPresenter> implements View.OnClickListener {

    /**
     * Set by the select-all text and recomputed on event 29 from checkSelectAll, so it mirrors
     * whether every online drone is selected.
     */
    public boolean selectAll;
    @BindView(R.id.img_test_fly)
    ImageView img_test_fly;
    @BindView(R.id.img_calibration)
    ImageView img_calibration;
    @BindView(R.id.img_other)
    ImageView img_other;
    @BindView(R.id.txt_selectall)
    TextView txt_selectall;
    @BindView(R.id.rl_fly)
    RelativeLayout rl_fly;
    @BindView(R.id.rl_light)
    RelativeLayout rl_light;
    @BindView(R.id.img_light)
    ImageView img_light;
    @BindView(R.id.img_default)
    ImageView img_default;
    @BindView(R.id.img_close_light)
    ImageView img_close_light;
    @BindView(R.id.img_loop_rgb)
    ImageView img_loop_rgb;
    @BindView(R.id.img_countoff)
    ImageView img_countoff;
    @BindView(R.id.img_close)
    ImageView img_close;
    @BindView(R.id.rl_close)
    RelativeLayout rl_close;
    @BindView(R.id.tv_fly)
    TextView tv_fly;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.txt_tips)
    TextView txt_tips;
    @BindView(R.id.tv_recheck)
    TextView tv_recheck;
    @BindView(R.id.rl_test_fly)
    RelativeLayout rl_test_fly;
    @BindView(R.id.rl_calibration)
    RelativeLayout rl_calibration;
    @BindView(R.id.rl_other)
    RelativeLayout rl_other;
    /**
     * Filled by ButterKnife.bind in onCreate and released at the end of onDestroy.
     */
    Unbinder unbinder;
    @BindView(R.id.ll_light)
    LinearLayout ll_light;

    /**
     * Built by setDanceUi with bean.droneNum equal to its index, which lets event 0 look a bean up
     * directly by drone id; the adapter is built on this same list.
     */
    public List<MainShowBean> datas = new ArrayList<>();
    BaseStateListAdapter adapter;

    /**
     * Last tab index chosen by a click: 0 for test fly, 1 for light.
     */
    public int index = -1;
    /**
     * Starts at -1 so the first selectedIndex(0) call from initView is not skipped by its same-tab
     * check.
     */
    public int currentIndex = -1;
    /**
     * Set to 0 in onCreate, so pressing the default light button first does nothing until another
     * mode has been chosen.
     */
    public int lightIndex = -1;
    /**
     * Replaced by the map from every event 0, and may become null if that event carries no data.
     */
    private Map<Integer, FlyData> aircrafts = new HashMap<>();

    private boolean isFlying;

    private static int FLYING = 101;
    private static int ON_THE_GROUND = 0;
    private static int LANDING = 102;
    /**
     * Assigned only in event 0: FLYING when FlyFormation reports that value, otherwise
     * ON_THE_GROUND. It blocks back navigation and makes testFly land instead of take off.
     */
    private int droneStatus;
    private MaterialDialog loginlDialog;

    /**
     * Utc of the first aircraft in the latest event map; the timed light modes add 3000 to it.
     */
    long dronemin_utc;

    /**
     * Both tokens are set to 100 by sendAuxSetup before the aux and time-sync packets are built.
     */
    int dance_token;
    int time_token;

    /**
     * Static, so it outlives this activity; while true, every telemetry update reselects all
     * online drones.
     */
    public static boolean isALL;

    /**
     * Created on the first take-off press and reused when the button already reads take_off.
     */
    TakeOffDialogHelper testUtils;
    LowFirmwareDialog lowFirmwareDialog;
    DanceDbEntityDao dbEntityDao;
    DanceDbEntity currentDance;

    private List<String> selectList = new ArrayList<>();
    private boolean hasSelect;

    private final int START_TAKE_OFF_CHECKING = 2;
    private final int CHECK_ENABLE_TAKE_OFF = 3;
    /**
     * Created as a field on the UI thread, so every runnable posted here, including the paired
     * sends in sendCmdTakeOff, runs on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The literal 2 matches START_TAKE_OFF_CHECKING. A zero result from
                // checkTakeOffPermission sends command 3 with time and value 0 to the selected
                // drones, then rechecks 3000 ms later and posts that result. Any other result is
                // passed to showFailDialog.
                case 2:
                    int resultCheck = testUtils.checkTakeOffPermission(datas);
                    if (resultCheck == 0) {
                        sendCmdTakeOff(0,0,(short) 3);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int result = testUtils.checkTakeOffPermission(datas);
                                Message msg = handler.obtainMessage();
                                msg.what = CHECK_ENABLE_TAKE_OFF;
                                msg.obj = result;
                                handler.sendMessage(msg);
                            }
                        },3000);
                        return;
                    }
                    testUtils.showFailDialog(resultCheck);
            }
        }
    };

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before initView, and initView must build the adapter before
        // getCurrentDance, because setDanceUi hands the rebuilt list to it.
        setContentView(R.layout.activity_selectall);
        unbinder = ButterKnife.bind(this);
        initView();
        getCurrentDance();

        // Marks default as the current light mode without sending any command.
        lightIndex = 0;
        img_default.setSelected(true);
    }

    /**
     * Drones without fly data are ignored, so an empty or fully offline list counts as all
     * selected.
     */
    private boolean checkSelectAll() {
        for (MainShowBean data : datas) {
            if (data.flyData != null && !data.flyData.isSelect)
                return false;
        }
        return true;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
        switch (eventCenter.getEventCode()) {
            // Every bean is cleared first, so a drone missing from the new map shows as offline.
            // In mode 1 the method returns with all fly data cleared and the adapter not
            // refreshed.
            case 0:
                clearFlyData();
                if (DeviceState.mode == 1) {
                    return;
                }
                Map<Integer, FlyData> flyDataMap = (Map<Integer, FlyData>) eventCenter.getData();
                aircrafts = flyDataMap;
                if (aircrafts == null || aircrafts.size() <= 0) {
                    adapter.setItems(datas);
                    return;
                }
                List<FlyData> aircraftList = new ArrayList<>(aircrafts.values());
                // A drone is attached only when its id is a valid index and the bean there has the
                // same droneNum. For example, id 7 with five beans is dropped.
                for (int i = 0; i < aircraftList.size(); i++) {
                    if (aircraftList.get(i).id < datas.size() && aircraftList.get(i).id == datas.get(aircraftList.get(i).id).droneNum)
                        datas.get(aircraftList.get(i).id).flyData = aircraftList.get(i);
                }
                // Puts the label back to test fly once no drone reports bit 0x08 in
                // formation_status.
                if (isFlying && checkFlyOk()) {
                    isFlying = false;
                    tv_fly.setText(getString(R.string.txt_test_fly));

                }
                droneStatus = FlyFormation.getFormationType(aircraftList);
                if (droneStatus == FLYING) {
                    tv_fly.setText(R.string.txt_end_fly);

                } else {
                    droneStatus = ON_THE_GROUND;
                    // When on the ground, a take_off label set by event 40 is kept so the next
                    // press opens the take-off dialog.
                    if (!tv_fly.getText().toString().equals(getString(R.string.take_off)))
                        tv_fly.setText(R.string.txt_test_fly);
                }
                if (aircrafts == null)
                    return;
                if (aircrafts.size() == 0)
                    return;
                if (aircraftList != null) {
                    // The presenter checks the whole list for lost stations on every update.
                    mPresenter.checkStationLost(aircraftList);
                }
                mPresenter.onCreate();
                // Takes the first entry in the HashMap's value order, which need not be drone 0.
                FlyData flyData = aircraftList.get(0);
                if (flyData != null)
                    setDrone0(flyData);
                // On the light tab every online drone is reselected; selectAll already refreshes
                // the adapter, so setItems is only needed otherwise.
                if (isALL) {
                    selectAll();
                } else {
                    adapter.setItems(datas);
                }

                break;
            case 29:
                // Resyncs the select-all flag with the per-drone selection flags.
                if (checkSelectAll()) {
                    selectAll = true;
                } else {
                    selectAll = false;
                }
                break;
            case 40:
                // Switches the button to the take-off stage, shows recheck and clears the
                // presenter's stationLostShown flag.
                tv_fly.setText(R.string.take_off);
                tv_recheck.setVisibility(View.VISIBLE);
                mPresenter.stationLostShown = false;
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving is refused while the formation reports FLYING.
        if (droneStatus == FLYING) {
            UiUtils.showToast(getString(R.string.tips_land));
            return;
        }
        super.onBackPressed();
    }

    /**
     * True only when every online drone has bit 0x04 set in mag_clibration_status.
     */
    private boolean checkCalibration() {
        for (MainShowBean data : datas) {
            if (data.flyData != null) {
                if ((data.flyData.mag_clibration_status & 0x04) != 0x04)
                    return false;
            }
        }
        return true;
    }

    @Override
    public BasePresenter getPresenter() {
        return new StationLostPresenter(this);
    }

    /**
     * Copies the position, yaw and time of the bean whose fly data id is 0. If no such bean
     * exists, the drone0 fields keep their previous values, which start at 0.
     */
    private void initCmdData() {
        for (MainShowBean data : datas) {
            if (data.flyData != null && data.flyData.id == 0) {
                drone0_utc = data.flyData.utc;
                drone0_lat = data.flyData.lat;
                drone0_alt = data.flyData.alt;
                drone0_lon = data.flyData.lon;
                drone0_yaw = data.flyData.yaw;
            }
        }
    }

    /**
     * False as soon as any bean has bit 0x08 set in formation_status.
     */
    private boolean checkFlyOk() {
        for (MainShowBean data : datas) {
            if ((data.flyData.formation_status & 0x08) == 0x08)
                return false;
        }
        return true;
    }

    private void showFlyDanceDialog(String s) {
        // The confirm listener is empty, so the dialog only shows the text.
        TipDialog mDeleteDialog = new TipDialog(this, new TipDialog.ConfirmListener() {
            @Override
            public void onClick() {

            }
        });
        mDeleteDialog.show();
        mDeleteDialog.setTipText(s);
    }

    private void setDrone0(FlyData data) {
        dronemin_utc = data.utc;
    }

    private void initView() {
        rl_test_fly.setOnClickListener(this);
        rl_light.setOnClickListener(this);
        rl_calibration.setOnClickListener(this);
        rl_other.setOnClickListener(this);
        txt_selectall.setOnClickListener(this);
        rl_fly.setOnClickListener(this);
        tv_fly.setOnClickListener(this);
        img_default.setOnClickListener(this);
        img_close_light.setOnClickListener(this);
        img_loop_rgb.setOnClickListener(this);
        img_countoff.setOnClickListener(this);
        img_close.setOnClickListener(this);
        rl_close.setOnClickListener(this);
        tv_recheck.setOnClickListener(this);
        // Six drones per row; the adapter shares datas, so changes to that list appear after a
        // refresh.
        GridLayoutManager manager = new GridLayoutManager(this, 6);
        mRecyclerView.setLayoutManager(manager);
        adapter = new BaseStateListAdapter(this, datas, 1, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(10, 1));
        // Opens the test-fly tab; this runs because currentIndex is still -1.
        selectedIndex(0);

    }

    private void selectedIndex(int index) {
        // A repeated click on the same tab is ignored, so the selection state is not reset.
        if (currentIndex == index)
            return;
        currentIndex = index;
        // Hides both panels first; each case then shows only its own.
        selectMiss();
        switch (index) {
            case 0:
                // The test-fly tab starts with nothing selected and stops the automatic
                // reselection.
                cancelAll();
                isALL = false;
                rl_test_fly.setSelected(true);
                rl_light.setSelected(false);

                rl_fly.setVisibility(View.VISIBLE);

                txt_tips.setVisibility(View.VISIBLE);
                txt_selectall.setVisibility(View.VISIBLE);

                break;
            case 1:
                if (isFlying) {
                    showFlyDanceDialog(getString(R.string.tips_flying));
                }
                // The light tab selects every online drone, and isALL keeps them selected across
                // later updates.
                selectAll();
                isALL = true;
                rl_test_fly.setSelected(false);
                rl_light.setSelected(true);
                ll_light.setVisibility(View.VISIBLE);

                txt_tips.setVisibility(View.INVISIBLE);
                txt_selectall.setVisibility(View.INVISIBLE);

                break;
        }
    }

    private void selectMiss() {
        img_test_fly.setSelected(false);
        img_light.setSelected(false);
        img_calibration.setSelected(false);
        img_other.setSelected(false);

        rl_fly.setVisibility(View.GONE);
        ll_light.setVisibility(View.GONE);
    }

    private void cancelAll() {
        // Selection is stored on FlyData, so only online drones can be selected or cleared.
        for (MainShowBean data : datas) {
            if (data.flyData != null) {
                data.flyData.isSelect = false;
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void selectAll() {
        for (MainShowBean data : datas) {
            if (data.flyData != null) {
                data.flyData.isSelect = true;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_test_fly:
                index = 0;
                selectedIndex(index);

                break;
            case R.id.rl_light:
                index = 1;
                selectedIndex(index);

                break;
            case R.id.tv_recheck:
                // Drops the take-off stage so the next press on tv_fly runs the full check flow
                // again.
                tv_recheck.setVisibility(View.GONE);
                tv_fly.setText(R.string.txt_test_fly);
                break;
            case R.id.tv_fly:
                // Needs at least one selected online drone; isFlying then chooses between ending
                // the flight and testFly.
                if (!hasSelect()) {
                    UiUtils.showToast(R.string.text_no_select_plane);
                    return;
                }
                if (isFlying) {
                    endFly();
                } else {
                    testFly();

                }
                break;
            case R.id.txt_selectall:
                // Toggles between selecting and clearing every online drone.
                if (!selectAll) {
                    selectAll = true;
                    selectAll();
                } else {
                    selectAll = false;
                    cancelAll();
                }
                break;
            case R.id.img_default:
                // The four light buttons map to modes 0 to 3 in switchButton.
                switchButton(0);
                break;
            case R.id.img_close_light:
                switchButton(1);
                break;
            case R.id.img_loop_rgb:
                switchButton(2);
                break;
            case R.id.img_countoff:
                switchButton(3);
                break;
            case R.id.rl_close:
            // Both close controls go through onBackPressed so the flying guard still applies.
            case R.id.img_close:
                onBackPressed();
                break;
        }
    }


    private void testFly() {
        // A press while flying sends land to the whole formation instead of a take-off.
        if (droneStatus == FLYING) {
            sendLandCmd();
            return;
        } else if (droneStatus == ON_THE_GROUND && aircrafts != null) {
            if (aircrafts.size() == 0)
                return;
            // Take-off needs a home drone and DeviceState.muted to be false.
            if (!FlightCheckHelper.hasHomeDrone()) {
                UiUtils.showToast(R.string.drone0_none);
                return;
            }
            if (DeviceState.muted) {
                UiUtils.showToast(R.string.take_off_tip);
                return;
            }
            //非第一次点击起飞
            if (tv_fly.getText().toString().equals(getString(R.string.take_off))) {
                if (testUtils != null) {
                    testUtils.showTakeOffDialog();
                }
                return;
            }
            // First stage: builds the helper for the dance's drone count and wires its button to
            // sendTakeOffCmd, then shows check dialog 1.
            testUtils = new TakeOffDialogHelper(this, currentDance.dronenum);
            testUtils.setCallback(new TakeOffDialogs.DialogButtonListener() {
                @Override
                public void onClick(int which) {
                    sendTakeOffCmd();
                    tv_recheck.setVisibility(View.INVISIBLE);
                }
            });
            showCheckDialog(1);
        }


    }

    /**
     * Filled by initCmdData from the bean whose fly data id is 0.
     */
    int drone0_alt;
    int drone0_yaw;
    int drone0_lat;
    int drone0_lon;
    long drone0_utc;
    int time_token_ack;
    int aux_token_ack;

    /**
     * Take-off flags packed by sendTakeOffCmd and passed as the command value.
     */
    int data;

    public void sendTakeOffCmd() {
        Logger.logError("sendtakeoff", "take off cmd111:");
        int delay = PreferenceUtils.getInt2(this, "take_off_delay", 3);
        boolean aSwitch = PreferenceUtils.getBoolean2(this, "magnetic_switch", true);
        boolean landSwtich = PreferenceUtils.getBoolean2(this, "low_power_landing", true);
        // Maps the two preferences to 0 to 3: both on gives 0, magnetic off gives 1, low-power
        // landing off gives 2, both off gives 3.
        if (aSwitch == true && landSwtich == true) {
            data = 0;
        } else if (aSwitch == false && landSwtich == true) {
            data = 1;
        } else if (aSwitch == true && landSwtich == false) {
            data = 2;
        } else if (aSwitch == false && landSwtich == false) {
            data = 3;
        }

        initCmdData();
        TakeOffDelayDialog takeOffDelayDialog = new TakeOffDelayDialog(this);
        takeOffDelayDialog.show(tv_fly, delay);
        Logger.logError("sendtakeoff", "drone0_utc=" + drone0_utc);
        // The start time is drone 0's utc plus the delay times 1000. For example, utc 50000 with
        // the default delay of 3 gives 53000.
        long flyTime = drone0_utc + delay * 1000;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Three rounds 20 ms apart, each posting a take-off for every selected drone. With
                // two sends per post, each drone receives six packets.
                for (int i = 0; i < 3; i++) {

                    sendCmdTakeOff(flyTime, data, (short) 1);
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
        Logger.logError("sendtakeoff", "take off cmd:");
    }


    /**
     * Each selected drone gets its own post 30 ms later, using its droneNum as both ends of the
     * target range. The packet is sent twice, 20 ms apart, on the handler thread.
     */
    private void sendCmdTakeOff(long time, int value, short cmd) {
        for (final MainShowBean data : datas) {
            Logger.logError("sendtakeoff", "aaaaaaaaa");
            FlyData flyData = data.flyData;
            if (flyData == null)
                continue;
            Logger.logError("sendtakeoff", "sssss");
            if (flyData.isSelect) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PacketSender.sendFormationCmdWithParams(time, value, (short) data.droneNum, (short) data.droneNum, cmd);
                        Logger.logError("sendtakeoff", "FlightCommand.getInstance().control");
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                PacketSender.sendFormationCmdWithParams(time, value, (short) data.droneNum, (short) data.droneNum, cmd);
                                Logger.logError("sendtakeoff", "FlightCommand.getInstance().control");
                            }
                        }, 20);

                    }
                }, 30);
            }
        }

    }


    private void sendAuxSetup() {
        initCmdData();
        // Sends aux at once, time sync 50 ms later, then aux again at 3000 ms, followed by the
        // message that starts the take-off check.
        dance_token = 100;
        time_token = 100;
        sendAux();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendTimeSyn();
            }
        }, 50);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendAux();
                Message msg = handler.obtainMessage();
                msg.what = START_TAKE_OFF_CHECKING;
                handler.sendMessage(msg);
            }
        }, 3000);
    }


    private void sendAux() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                int count = 0;
                // Three aux packets 20 ms apart, built from drone 0's lat, lon and yaw with
                // altitude 0 and the current dance_token.
                while (count < 3) {
                    PacketSender.buildAuxSetup(drone0_lat, drone0_lon, 0, drone0_yaw, dance_token);
                    count++;
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    private void sendTimeSyn() {
        new Thread(new Runnable() {
            // The counter lives on the runnable, so each call gets a fresh count of three sends.
            int count = 0;

            @Override
            public void run() {
                while (count < 3) {

                    // Three time-sync packets targeting the range 0 to 1000 with the current
                    // time_token.
                    PacketSender.buildFormationCmdWithParams(0, 0, (short) 0, (short) 1000, time_token, (short) 6);
                    count++;
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }

    private void endFly() {
        CommonDialog commonDialog = new CommonDialog(this, new CommonDialog.ClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {

                // On confirm, sends code 2 to each selected drone; the prompt lists their numbers.
                sendCmd((short) 2);

            }
        });
        commonDialog.show();
        commonDialog.setTips(String.format(getString(R.string.tips_fly), getSelectedId()));
    }

    private void restart() {
        CommonDialog commonDialog = new CommonDialog(this, new CommonDialog.ClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {

                // On confirm, sends code 14 to each selected drone.
                sendCmd((short) 14);

            }
        });
        commonDialog.show();
        commonDialog.setTips(String.format(getString(R.string.tips_restart), getSelectedId()));
    }

    private String getSelectedId() {
        StringBuffer sfByteArr = new StringBuffer();
        for (MainShowBean data : datas) {
            if (data.flyData != null && data.flyData.isSelect)
                sfByteArr.append(String.format("%02d", (data.droneNum + 1)) + "\u3001");
        }

        String temp = sfByteArr.toString();
        // Removes the trailing separator. For example, droneNum 0 and 4 give "01、05、", which
        // becomes "01、05".
        temp = temp.substring(0, temp.length() - 1);
        return temp;
    }

    private List<MainShowBean> needUpdownloadDance;

    /**
     * get dance datas which didn't downloaded drone
     */
    public List<MainShowBean> getNeedDanceData() {
        List<MainShowBean> list = new ArrayList<>();
        if (datas.size() >= 1) {
            for (int i = 0; i < datas.size(); i++) {
                MainShowBean data = datas.get(i);
                Logger.logError("danceInfo", data.danceMd5 + "    " + (data.flyData != null ? ByteUtils.toHexString(data.flyData.dance_md5) : "   "));
                // Only online drones are compared: the md5 of the local dance step file against
                // the hex of the md5 the drone reports. Any mismatch lists that bean.
                if (data.flyData != null
                        && !data.danceMd5.equals(ByteUtils.toHexString(data.flyData.dance_md5))) {
                    list.add(data);
                }
            }
        }
        return list;
    }


    /**
     * Switches the light mode and sends the matching command.
     */
    private void switchButton(int i) {
        // Re-pressing the active mode does nothing. restore then clears every button before the
        // new one is marked.
        if (lightIndex == i)
            return;
        lightIndex = i;

        restore();
        switch (i) {
            case 0:
                img_default.setSelected(true);
                // Modes 0 and 1 send codes 11 and 12 at once to the whole range with time 0.
                // Nothing is sent when no aircraft is reported.
                if (aircrafts != null && aircrafts.size() > 0)
                    sendCmd((short) 11, 0L);
                break;
            case 1:
                img_close_light.setSelected(true);
                if (aircrafts != null && aircrafts.size() > 0)
                    sendCmd((short) 12, 0L);
                break;
            case 2:
                img_loop_rgb.setSelected(true);
                if (aircrafts != null && aircrafts.size() > 0) {
                    // Modes 2 and 3 first send code 6 to the range 0 to 1000. After 3000 ms they
                    // send the mode code timed at dronemin_utc plus 3000, with dronemin_utc read
                    // at that moment; for example, 120000 gives 123000.
                    PacketSender.sendFormationCmdWithParams(0, 0, (short) 0, (short) 1000, (short) 6);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            long flyTime = dronemin_utc + 3000;
                            sendCmd((short) 15, flyTime);
                        }
                    }, 3000);
                }

                break;
            case 3:
                img_countoff.setSelected(true);
                if (aircrafts != null && aircrafts.size() > 0) {
                    PacketSender.sendFormationCmdWithParams(0, 0, (short) 0, (short) 1000, (short) 6);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            long flyTime = dronemin_utc + 3000;
                            sendCmd((short) 17, flyTime);
                        }
                    }, 3000);
                }
                break;
        }
    }

    private void restore() {
        img_countoff.setSelected(false);
        img_loop_rgb.setSelected(false);
        img_close_light.setSelected(false);
        img_default.setSelected(false);
    }

    private void restoreDefault(short cmd) {
        // Covers every online drone whether selected or not, each sent 50 ms later.
        for (final MainShowBean data : datas) {
            if (data.flyData == null)
                continue;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PacketSender.sendFormationCmdWithParams(0, 0, (short) data.droneNum, (short) data.droneNum, cmd);
                }
            }, 50);
        }
    }


    /**
     * Sends the command to every selected drone.
     */
    private void sendCmd(short cmd) {
        // Only selected online drones get the command, each as a single-drone range posted 50 ms
        // later.
        for (final MainShowBean data : datas) {
            if (data.flyData == null)
                continue;
            if (data.flyData.isSelect) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PacketSender.sendFormationCmdWithParams(0, 0, (short) data.droneNum, (short) data.droneNum, cmd);
                    }
                }, 50);
            }
        }
    }


    private void sendCmd(short cmd, long fly_time) {
        // Broadcasts from drone 0 to datas.size() - 1 instead of looping over selected beans.
        PacketSender.sendFormationCmdWithParams(fly_time, 0, (short) 0, (short) (datas.size() - 1), cmd);
    }


    private void sendLandCmd() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sends land three times, 20 ms apart, as a formation command that does not check
                // selection.
                for (int i = 0; i < 3; i++) {
                    PacketSender.sendFormationCmd(0, 0, (short) 2);
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending handler work is removed before restoreDefault queues its own posts, so the code
        // 11 restore still runs after destruction.
        clearFlyDataSelect();
        handler.removeCallbacksAndMessages(null);
        restoreDefault((short) 11);
        unbinder.unbind();
    }

    public void clearFlyData() {
        // Marks every drone offline; event 0 calls this before attaching the new data.
        for (MainShowBean data : datas) {
            data.flyData = null;
        }
    }

    public void clearFlyDataSelect() {
        for (MainShowBean data : datas) {
            if (data.flyData != null)
                data.flyData.isSelect = false;
        }
    }

    public void showCheckDialog(int which) {
        // The check dialog opens only when at least one aircraft is reported.
        if (aircrafts == null)
            return;
        if (aircrafts.size() == 0)
            return;
        final FlyTestDialog dialog = new FlyTestDialog(this, currentDance.dronenum);
        dialog.showDialog(which);
        dialog.setUpdateListener(new FlyCheckDialog.UpdateClickListener() {
            @Override
            public void onUpdateClick(int which) {
                // Update results 0 and 1 close the dialog; any other value leaves it open.
                if (which == 0 || which == 1) {
                    dialog.dismissDialog();
                }
            }
        });
    }

    private boolean hasSelect() {
        // Offline drones never count as selected.
        for (MainShowBean data : datas) {
            if (data.flyData == null)
                continue;
            if (data.flyData.isSelect) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps drone numbers to the beans that currently have fly data.
     */
    public HashMap<Integer, MainShowBean> getAliveDrone() {
        HashMap<Integer, MainShowBean> hashMap = new HashMap<>();
        // Beans are keyed by droneNum, so a later bean with the same number replaces an earlier
        // one.
        if (datas == null)
            return hashMap;
        for (MainShowBean data : datas) {
            if (data.flyData != null) {
                hashMap.put(data.droneNum, data);
            }
        }
        return hashMap;
    }

    private void setDanceUi(){
        if (currentDance != null) {
            // Online drones are captured before datas is cleared so their fly data carries over to
            // the rebuilt beans.
            HashMap<Integer,MainShowBean>hashMap=getAliveDrone();
            datas.clear();
            for (int i = 0; i < currentDance.dronenum; i++) {
                MainShowBean bean = new MainShowBean();
                bean.droneNum = i;
                // Each bean stores the md5 of its own step file under the dance's detail folder,
                // and getNeedDanceData compares it with the drone's md5.
                bean.danceMd5= FileMd5Util.computeFileMd5(new File(AppPaths.dancePath + "detail/" + currentDance.fileId + "/dancestep" + i + ".dac"));
                if(hashMap.containsKey(bean.droneNum)){
                    bean.flyData=hashMap.get(bean.droneNum).flyData;
                }
                datas.add(bean);
            }
            if(adapter!=null){
                adapter.setItems(datas);
            }
        }
    }

    private void getCurrentDance() {
        dbEntityDao = MyApplication.getInstance().getDaoSession().getDanceDbEntityDao();
        AppInitializer.initialize();
        // With no stored id, the first dance of the current drone type is used and its id is
        // saved.
        String danceId = UserSession.getDanceId();
        List<DanceDbEntity> danceDbEntities;
        if (TextUtils.isEmpty(danceId)) {
            danceDbEntities = dbEntityDao.queryBuilder().where(DanceDbEntityDao.Properties.danceType.eq(UserSession.getDroneType())).list();
            if (danceDbEntities != null && danceDbEntities.size() > 0) {
                currentDance = danceDbEntities.get(0);
                UserSession.setDanceId(currentDance.fileId);
            }
        } else {
            List<DanceDbEntity> dbEntities = dbEntityDao.queryBuilder().where(DanceDbEntityDao.Properties.fileId.eq(danceId)).list();
            // A stored id is kept only if its dance matches the drone type; otherwise the first
            // dance of that type replaces it. If none is found, currentDance stays null and datas
            // is not rebuilt.
            if (dbEntities.size() > 0 && dbEntities.get(0).danceType == UserSession.getDroneType()) {
                currentDance = dbEntities.get(0);
            } else {
                danceDbEntities = dbEntityDao.queryBuilder().where(DanceDbEntityDao.Properties.danceType.eq(UserSession.getDroneType())).list();
                if (danceDbEntities != null && danceDbEntities.size() > 0) {
                    currentDance = danceDbEntities.get(0);
                    UserSession.setDanceId(currentDance.fileId);
                }
            }
        }
        setDanceUi();

    }
}
