/*
 * Drives a drone formation show's pre-flight screen: it streams a dance's header and detail
 * packets to the drones, runs the take-off countdown, raises alarm dialogs from drone telemetry
 * and fills the ground-station popups. Upload starts in loadDanceDetail, which reads the dance on
 * a worker thread and posts messages to the main-thread handler; handleFormationInfo then answers
 * drone requests by resending detail packets in batches of up to five, moving on to the next
 * queued dance, or switching mode. The countdown is a chain of handler messages started by
 * showTakeOffCountdown, where ticks at zero or above start a thread that repeats take-off work up
 * to three times while countdownRunning stays true. alarmShowing is shared between the alarm
 * checks and a timer that clears it about ten seconds later, so only one alarm dialog appears at a
 * time. The battery popup's views are bound by station_info, and updateBatteryInfo writes into
 * them only while that popup is showing.
 */
package com.zennevio.space.present;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.OnClick;

import com.MAVLink.common.msg_formation_request_info;
import com.zennevio.space.R;
import com.zennevio.space.activity.PrepareFlyActivity;
import com.zennevio.space.base.BasePresenter;
import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.bean.FlyData;
import com.zennevio.space.bean.MainShowBean;
import com.zennevio.space.config.AppPaths;
import com.zennevio.space.config.DeviceState;
import com.zennevio.space.packet.PacketSender;
import com.zennevio.space.model.StationBattery;
import com.zennevio.space.util.AppInitializer;
import com.zennevio.space.util.AppLogger;
import com.zennevio.space.util.ByteUtils;
import com.zennevio.space.util.UiUtils;
import com.zennevio.space.util.PreferenceUtils;
import com.zennevio.space.util.UserSession;
import com.zennevio.space.util.ValueUtils;
import com.zennevio.space.widget.BatteryView;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class PrepareFlyPresenter extends BasePresenter {

    BatteryView batterySecond;
    BatteryView batteryThird;
    BatteryView batteryFourth;
    TextView wifiText0;
    TextView wifiText1;
    TextView wifiText2;
    TextView wifiText3;
    TextView uwbText0;
    TextView uwbText1;
    TextView uwbText2;
    TextView uwbText3;
    TextView repeaterText;
    LinearLayout uwbLayout;
    LinearLayout wifiLayout;
    LinearLayout repeaterLayout;
    View bottomLine;
    View line3;
    /**
     * Number of empty station fields found by the last updateBatteryInfo in each section; four
     * empties hide that section.
     */
    int uwbErrorCount, wifiErrorCount;
    /**
     * Volatile because the alarm checks set it and the timeout timer thread clears it.
     */
    public volatile boolean alarmShowing;
    /**
     * This pair backs the alarm timeout started by startTimeoutTimer, not the take-off countdown;
     * both are null when no timeout is running.
     */
    TimerTask countdownTask;
    Timer countdownTimer;
    private PopupWindow takeOffPopup;
    /**
     * Volatile because take-off sender threads read it while the cancel button clears it on the UI
     * thread.
     */
    private volatile boolean countdownRunning;
    private Animation countdownAnimation;
    private TextView countdownText;
    boolean takeOffPending, countingDown;
    int countdownPhase;
    /**
     * Set by showTakeOffCountdown and passed to PacketSender.buildFormationCmd on each take-off
     * attempt.
     */
    long takeOffTimestamp;
    int takeOffParam;
    // 开始播放时间
    long danceStartTime;
    // 舞步Id
    int currentDanceId;
    // 整体飞行舞步数据
    byte[] danceData;
    /**
     * Detail packets keyed by packet number; resendDancePackets treats the keys as running from 1
     * to size.
     */
    LinkedHashMap<Integer, byte[]> danceDetailMap;
    /**
     * Timer pair for startTakeOffDelayTimer; both null when it is not running, which is what
     * allows a new start.
     */
    TimerTask delayTask;
    Timer delayTimer;
    int delaySeconds;
    PopupWindow stationPopup;
    LinearLayout locateLayout;
    LinearLayout batteryLayout;
    ImageView locateIcon;
    ImageView batteryIcon;
    PopupWindow batteryPopup;
    /**
     * Non-null only after station_info has bound the battery popup's views, which
     * updateBatteryInfo checks before writing.
     */
    BatteryView batteryFirst;
    //默认为0,版本不一致时为相关无人机ID号
    public int versionMismatchDroneId = 0;
    //起飞倒计时时间
    private int countdownValue = 3;
    /**
     * Message codes: 100 switches mode, 300 sends one detail packet, 200 resends the dance header,
     * 500 is one countdown tick.
     */
    @SuppressLint("HandlerLeak")
    Handler handler =  new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // loadDanceDetail posts an Integer here, which is unboxed; the switch is
                    // skipped when the mode is already 1.
                    int size = (int) msg.obj;
                    if (DeviceState.mode != 1){
                        PacketSender.getInstance().switchMode(size);
                    }
                    AppLogger.logError("ddaabb","MSG_SWITH_MODE="+DeviceState.mode);
                    break;
                case 300:
                    byte [] data= (byte [])msg.obj;
                    PacketSender.sendUwbData(data,currentDanceId, 2);
                    AppLogger.logError("danceInfo","发送舞步数据--------");
                    break;
                case 200:
                    //发送飞行舞步数据头
                    sendDelayMs = DeviceState.usbConnected?10:20;
                    PacketSender.sendUwbData(danceData, currentDanceId, 2);
                    AppLogger.logError("danceInfo","发送数据舞步头");
                    // Re-posts itself every 200 ms for up to 10 s after danceStartTime, roughly 50
                    // header sends, unless handleFormationInfo removes code 200 first.
                    if (System.currentTimeMillis() - danceStartTime < 10000) {
                        handler.sendEmptyMessageDelayed(200, 200);
                    }
                    break;
                case 500:
                    if (countdownText != null) {
                        // Worked case for a delay of 3: the ticks show 2, 1 and GO (starting
                        // music), each starting a take-off send; the fourth tick reaches -1 and
                        // ends the countdown.
                        countdownValue--;
                        if (countdownValue > 0) {
                            countdownText.setText(countdownValue + "");
                        } else if (countdownValue == 0) {
                            countdownText.setText("GO");
                            activity.playMusic();
                        }
                        //当倒计时大于等于0时发送起飞指令
                        if (countdownValue >= 0) {
                            startTakeOffSending();
                        }
                    }
                    AppLogger.logError("ddddd","count="+countdownValue);
                    //如果倒计时小于0时表示结束倒计时
                    if (countdownValue < 0) {
                        takeOffPopup.dismiss();
                        countingDown = false;
                        //关闭倒计时
                        handler.removeMessages(500);
                    }
                    // Restarts the scale animation so each number pulses once.
                    resetCountdownAnimation();
                    //倒计时1s
                    handler.sendEmptyMessageDelayed(500, 1000);
                    if (countdownValue < 0) {
                        handler.removeMessages(500);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private int sendDelayMs = 20;
    /**
     * Guard read by handleFormationInfo so requests arriving while a batch is being queued are
     * dropped.
     */
    boolean sendingDetail = false;
    /**
     * First packet number of the next batch; -1 until a drone has requested one.
     */
    int pendingPacketNo = -1;
    int timeoutSeconds = 10;
    PrepareFlyActivity activity;

    public PrepareFlyPresenter(PrepareFlyActivity activity) {
        this.activity = activity;
    }

    /**
     * A new Message is built for each call so every queued message carries its own obj.
     */
    private void sendDelayedMessage(int what, Object obj, long delay) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        if (delay > 0) {
            handler.sendMessageDelayed(msg, delay);
        } else {
            handler.sendMessage(msg);
        }
    }

    /**
     * 发送起飞指令
     */
    private void startTakeOffSending() {
        // Runs off the UI thread because each attempt sleeps 20 ms.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Up to three attempts 20 ms apart, stopping early once cancel clears
                // countdownRunning.
                for (int i = 0; i < 3; i++) {
                    if (!countdownRunning) break;
                    boolean flag = PreferenceUtils.getBoolean2(activity,"magnetic_switch",true );
                    boolean flag1 =PreferenceUtils.getBoolean2(activity,"low_power_landing",true );
                    // Encodes the two preferences, both defaulting to true: both on gives 0, only
                    // low_power_landing gives 1, only magnetic_switch gives 2, neither gives 3.
                    int a = 3;// 两者都未打开
                    if(flag&&flag1){
                        a = 0;//两者都打开
                    }else if(!flag&& flag1){
                        a =1;
                    }else if(flag && !flag1){
                        a =2;
                    }else if(!flag&& !flag1){
                        a= 3;//两者都未打开
                    }
                    PacketSender.getInstance();
                    // Builds the formation command from the take-off time, flag code, dance
                    // parameter and command 1, and logs its bytes.
                    AppLogger.logError("allowTakeOff","发送起飞："+ByteUtils.bytesToString(PacketSender.buildFormationCmd(takeOffTimestamp,a,takeOffParam, (short) 1)));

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
     * Queues a batch starting at pendingPacketNo with length min(5, size + 1 - pendingPacketNo),
     * spaced sendDelayMs apart; e.g. size 12 and request 10 gives packets 10, 11 and 12 at 0, 20
     * and 40 ms, while request 2 gives packets 2 to 6.
     */
    private synchronized void resendDancePackets() {
        // A request past the last packet, or no loaded dance, sends nothing.
        if(danceDetailMap==null||danceDetailMap.size()<pendingPacketNo){
            return;
        }
        sendingDetail = true;
        int start=pendingPacketNo;
        int length=5;
        if((danceDetailMap.size()+1-pendingPacketNo)<=5){
            length=danceDetailMap.size()+1-pendingPacketNo;
        }
        for (int i = 0; i < length; i++) {
            byte[] data = danceDetailMap.get(start);
            AppLogger.logInfo("danceInfo", "    发送当前的包" + start);
            start=start+1;
            // A missing key is skipped but still counts toward the batch length, so the batch
            // never runs past start + 4.
            if (data != null) {
                // Only schedules; the send itself happens in handler code 300 on the main thread.
                sendDelayedMessage(300, data, i * sendDelayMs);
            }
        }
        sendingDetail = false;
    }

    /**
     * Each call resets the count to 10, so a new alarm extends the window, but a timer is created
     * only when none is running. The first run is immediate, so the tenth decrement reaches zero
     * about nine seconds after the start.
     */
    private synchronized void startTimeoutTimer() {
        timeoutSeconds = 10;
        if (countdownTask == null && countdownTimer == null) {
            countdownTask = new TimerTask() {

                @Override
                public void run() {
                    // Locks the presenter to match the synchronized start and cancel methods that
                    // share these fields.
                    synchronized (PrepareFlyPresenter.this) {
                        timeoutSeconds--;
                        if (timeoutSeconds == 0) {
                            alarmShowing = false;
                            cancelTimeoutTimer();
                        }
                    }
                }
            };
            countdownTimer = new Timer();
            countdownTimer.schedule(countdownTask, 0, 1000);
        }
    }


    /**
     * 获取基站版本号
     */
    public int getStationVersion(FlyData data) {
        //取4个中继版本中的最大值
        int stationVersion[] = new int[]{data.product_id[7], data.product_id[6], data.product_id[5], data.product_id[4]};
        Arrays.sort(stationVersion);
        AppLogger.logError("hhhhhh", "station version:" + stationVersion[3] * 10);
        return stationVersion[3] * 10;
    }

    /**
     * Returns 2 and records versionMismatchDroneId at the first added drone whose firmware differs
     * from the stored server version for the current drone type. It returns 0 for an empty list,
     * an unknown type, a missing stored version, or as soon as one added drone's firmware lies
     * outside its type's range (type 1 up to 3000, type 2 3000 to 5000, others 5000 and up), which
     * ends the whole check.
     */
    public int checkFirmwareVersion(List<FlyData> droneData) {
        if (droneData.size() == 0) {
            return 0;
        }
        //获取当前无人机的类型
        int type = UserSession.getDroneType();
        int version = 0;
        if (type == 1) {
            version = PreferenceUtils.getInt2(activity, "firmware_version_service", 0);
        } else if (type == 2) {
            version = PreferenceUtils.getInt2(activity, "firmware_version_service_ball", 0);
        } else if (type == 3) {
            version = PreferenceUtils.getInt2(activity, "firmware_version_service_edu", 0);
        }
        if (version == 0) {
            return 0;
        }
        for (int i = 0; i < droneData.size(); i++) {
            //仅校验已经添加了的无人机
            if(droneData.get(i).id<=activity.currentDance.dronenum-1) {
                //固件版本不属于当前类型时不校验
                if (type == 1) {
                    if (droneData.get(i).firmware_version > 3000) {
                        return 0;
                    }
                } else if (type == 2) {
                    if (droneData.get(i).firmware_version < 3000 || droneData.get(i).firmware_version > 5000) {
                        return 0;
                    }
                } else {
                    if (droneData.get(i).firmware_version < 5000) {
                        return 0;
                    }
                }

                int firmwareVersion = droneData.get(i).firmware_version; //无人机实际版本
                AppLogger.logError("VERSION_CODE", "VERSION=" + firmwareVersion + "server version:" + version);
                if (version != firmwareVersion) {
                    versionMismatchDroneId = droneData.get(i).id;
                    return 2;
                }
            }
        }
        return 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * The worker thread loads the detail map and header, stamps danceStartTime for the 10 s header
     * window, then posts a mode switch and the first header send, delayed 100 ms when the mode is
     * not already 1.
     */
    public void loadDanceDetail(final int danceId) {
        currentDanceId = danceId;
        AppPaths.currentSequence = danceId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reset so the new dance's first packet request is not dropped by a leftover
                    // guard.
                    sendingDetail = false;
                    danceDetailMap = AppInitializer.getInstance().readDanceDetail(AppPaths.dancePath + "detail/" + UserSession.getDanceId(), danceId);
                    danceData = AppInitializer.getInstance().readDanceHeader(
                            AppPaths.dancePath + "detail/" + UserSession.getDanceId(),
                            danceId,activity.getDanceId());
                    danceStartTime = System.currentTimeMillis();
                    sendDelayedMessage(100, 1, 0);
                    sendDelayedMessage(200, null, DeviceState.mode == 1 ? 0 : 100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Does nothing if the popup is already up; otherwise shows a 112 dp wide popup below the
     * anchor, shifted 40 dp left, and wires its two rows.
     */
    public void showStationPopup(final View anchor) {
        if (stationPopup != null && stationPopup.isShowing()) {
            return;
        }
        // 利用layoutInflater获得View
        View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_station_pop, null);
        stationPopup = new PopupWindow(contentView, UiUtils.dpToPx(112), ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow展示的布局
        stationPopup.setContentView(contentView);
        // 下面是两个必须的属性
        stationPopup.setOutsideTouchable(true);
        stationPopup.setBackgroundDrawable(new BitmapDrawable());
        stationPopup.showAsDropDown(anchor, -UiUtils.dpToPx(40), 5);

        locateLayout = (LinearLayout) contentView.findViewById(R.id.ll_station_locate);
        batteryLayout = (LinearLayout) contentView.findViewById(R.id.ll_station_battery);
        locateIcon = (ImageView) contentView.findViewById(R.id.iv_locate);
        batteryIcon = (ImageView) contentView.findViewById(R.id.iv_battery);
        //点击重新定位，关闭弹窗并且跳转到第一步
        locateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stationPopup.dismiss();
                activity.setTabSelection(0, false);
            }
        });
        //点击电池，显示基站电池信息并关闭弹窗
        batteryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the battery popup at the same anchor before this popup closes.
                station_info(anchor);
                stationPopup.dismiss();
            }
        });
    }

    /**
     * 开始起飞倒计时
     *
     * @param anchor       弹窗所依附的View
     * @param takeOffDelay 起飞倒计时
     * @param takeOffTime  起飞时间
     * @param danceId      舞步Id
     */
    public void showTakeOffCountdown(View anchor, int takeOffDelay, long takeOffTime, int danceId) {
        if (takeOffPopup != null && takeOffPopup.isShowing()) {
            return;
        }
        takeOffPending = true;
        // 开启起飞倒计时
        countdownValue=takeOffDelay;
        // 起飞时间
        takeOffTimestamp=takeOffTime;
        // 当前舞步Id
        takeOffParam=danceId;
        countdownRunning=true;
        // 利用layoutInflater获得View
        View contentView = LayoutInflater.from(activity).inflate(R.layout.take_off_delay, null);
        int width= UiUtils.getScreenWidth();
        int height= UiUtils.getScreenHeight();
        // Swaps the sizes so the popup is always landscape; e.g. 1080 x 2340 becomes 2340 x 1080.
        if (height>width){
            int tem=width;
            width=height;
            height=tem;
        }
        takeOffPopup = new PopupWindow(contentView, width, height);
        takeOffPopup.setContentView(contentView);
        // 下面是两个必须的属性
        takeOffPopup.setOutsideTouchable(false);
        takeOffPopup.setBackgroundDrawable(new BitmapDrawable());
        takeOffPopup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        countdownText = (TextView) contentView.findViewById(R.id.tv_clock);
        countdownText.setText(String.valueOf(countdownValue));
        countdownText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        TextView cancelText = (TextView) contentView.findViewById(R.id.tv_cancle);
        countdownAnimation = AnimationUtils.loadAnimation(activity, R.anim.small_anim);
        countdownText.startAnimation(countdownAnimation);
        handler.sendEmptyMessageDelayed(500, 1000);

        cancelText.setOnClickListener(new View.OnClickListener() {
            //取消
            @Override
            public void onClick(View v) {
                // Cancelling stops the take-off sender before command 23 is sent, then stops the
                // ticks and restores the default of 3 for the next countdown.
                countdownRunning = false;
                PacketSender.sendFormationCmd(0, 0, (short) 23);
                countingDown = false;
                handler.removeMessages(500);
                takeOffPopup.dismiss();
                countdownPhase = 0;
                countdownValue = 3;
                activity.stopMusic();
            }
        });
    }

    /**
     * target_info 2 asks for detail packets, 3 confirms that one dance finished uploading, and 4
     * posts event 32 and switches to mode 2.
     */
    public void handleFormationInfo(msg_formation_request_info msg_formation_info) {
        //收到请求后停止重发舞步头
        handler.removeMessages(200);
        short info = msg_formation_info.target_info;
        long danceId = msg_formation_info.dance_id;
        AppPaths.lastSyncTime = System.currentTimeMillis();
        AppLogger.logError("danceInfo","    info=="+info+"  dance_id="+danceId);
        if (2 == info) {
            //代表小包的ID
            int packet = (int) (1 + danceId / 3);
            if (sendingDetail) {
                return;
            }
            pendingPacketNo = packet;
            resendDancePackets();
        } else if (3 == info) {
            int id = (int) danceId;

            // Removes the queued dance whose droneNum matches the confirmed id, then either loads
            // the next one or, when none remain, switches to mode 2 and posts event 31.
            List<MainShowBean> needUpdownloadDance = activity.getNeedUpdownloadDance();
            if (needUpdownloadDance==null||needUpdownloadDance.size()<=0){
                return;
            }
            AppLogger.logError("danceInfo", "舞步上传成功size" + needUpdownloadDance.size());
            for (int i = 0; i < needUpdownloadDance.size(); i++) {
                //如果包含正在执行的舞步的id
                //那就移掉
                if (needUpdownloadDance.get(i).droneNum == id) {
                   // The loop returns or breaks right after removing, so the index shift caused by
                   // remove does not skip an entry.
                   needUpdownloadDance.remove(i);
                    if( needUpdownloadDance.size()>0){
                        loadDanceDetail(needUpdownloadDance.get(0).droneNum);
                        // Event 39 carries the number of dances still queued.
                        EventBus.getDefault().post(new EventCenter<Integer>(39, needUpdownloadDance.size()));
                        AppLogger.logError(  "danceInfo", "舞步上传成功" + id);
                        return;
                    }else {
                        PacketSender.getInstance().switchMode(2);
                        AppLogger.logError("danceInfo", "舞步上传完成" + (System.currentTimeMillis()-activity.getStartTime()) + "ms");
                        EventBus.getDefault().post(new EventCenter<>(31));
                        break;
                    }
                }
            }

        } else if (4 == info) {
            EventBus.getDefault().post(new EventCenter<>(32));
            PacketSender.getInstance().switchMode(2);
        }
    }


    /**
     * Uses the lowest station battery value: 30 or below shows the warning icon. In the station
     * popup the icon is low at 30 or below, middle from 31 to 79 and full at 80 and up; e.g. 55
     * gives middle.
     */
    public void updateBatteryInfo(StationBattery sb, ImageView image) {
        int battery = ValueUtils.minValue(sb);
        if (battery <= 30) {
            image.setImageResource(R.drawable.selector_station_warning);
        } else {
            image.setImageResource(R.drawable.calibrations_selector);
        }
        if (stationPopup != null && stationPopup.isShowing()) {
            if (batteryIcon != null) {
                if (battery <= 30) {
                    batteryIcon.setImageResource(R.mipmap.station_battery_low);
                } else if (battery < 80) {
                    batteryIcon.setImageResource(R.mipmap.station_battery_middle);
                } else {
                    batteryIcon.setImageResource(R.mipmap.station_battery_full);
                }
            }
        }
        // Detail rows are filled only while the battery popup is open and its views are bound.
        if (batteryPopup != null && batteryPopup.isShowing()) {
            if (batteryFirst != null) {
                // Counts restart on every update; each empty field shows N/A and adds one to its
                // section's count.
                uwbErrorCount = 0;
                wifiErrorCount = 0;
                batteryFirst.setBattery(sb.getBattery0());
                batterySecond.setBattery(sb.getBattery1());
                batteryThird.setBattery(sb.getBattery2());
                batteryFourth.setBattery(sb.getBattery3());
                if (!TextUtils.isEmpty(sb.getSerialNumber())) {
                    uwbText0.setText(sb.getSerialNumber());
                } else {
                    uwbText0.setText("N/A");
                    uwbErrorCount++;
                }
                if (!TextUtils.isEmpty(sb.getModel())) {
                    uwbText1.setText(sb.getModel());
                } else {
                    uwbText1.setText("N/A");
                    uwbErrorCount++;
                }

                if (!TextUtils.isEmpty(sb.getHardware())) {
                    uwbText2.setText(sb.getHardware());
                } else {
                    uwbText2.setText("N/A");
                    uwbErrorCount++;
                }
                if (!TextUtils.isEmpty(sb.getBatchNumber())) {
                    uwbText3.setText(sb.getBatchNumber());
                } else {
                    uwbText3.setText("N/A");
                    uwbErrorCount++;
                }
                if (!TextUtils.isEmpty(sb.getFirmware())) {
                    wifiText0.setText(sb.getFirmware());
                } else {
                    wifiText0.setText("N/A");
                    wifiErrorCount++;
                }
                if (!TextUtils.isEmpty(sb.getVersion())) {
                    wifiText1.setText(sb.getVersion());
                } else {
                    wifiText1.setText("N/A");
                    wifiErrorCount++;
                }
                if (!TextUtils.isEmpty(sb.getManufacturer())) {
                    wifiText2.setText(sb.getManufacturer());
                } else {
                    wifiText2.setText("N/A");
                    wifiErrorCount++;
                }
                if (!TextUtils.isEmpty(sb.getProductDate())) {
                    wifiText3.setText(sb.getProductDate());
                } else {
                    wifiText3.setText("N/A");
                    wifiErrorCount++;
                }
                if (!TextUtils.isEmpty(sb.getRemark())) {
                    repeaterLayout.setVisibility(View.VISIBLE);
                    line3.setVisibility(View.VISIBLE);
                    repeaterText.setText(sb.getRemark());
                } else {
                    // An empty remark triggers a repeater version query so a later update can fill
                    // the row, which stays hidden meanwhile.
                    PacketSender.queryZhongjiVersion();
                    repeaterLayout.setVisibility(View.GONE);
                    line3.setVisibility(View.GONE);
                }
                if (uwbErrorCount >= 4) {
                    if (uwbLayout.getVisibility() != View.GONE) {
                        uwbLayout.setVisibility(View.GONE);
                    }
                } else {
                    if (uwbLayout.getVisibility() != View.VISIBLE) {
                        uwbLayout.setVisibility(View.VISIBLE);
                    }
                }
                if (wifiErrorCount >= 4) {
                    if (wifiLayout.getVisibility() != View.GONE) {
                        wifiLayout.setVisibility(View.GONE);
                    }
                    if (bottomLine.getVisibility() != View.GONE) {
                        bottomLine.setVisibility(View.GONE);
                    }
                } else {
                    wifiLayout.setVisibility(View.VISIBLE);
                    bottomLine.setVisibility(View.VISIBLE);
                }
                // Decided last, so it overrides the line set in the wifi branch: hidden only when
                // both sections miss three or more fields; e.g. 3 and 2 leave it visible.
                if (uwbErrorCount >= 3 && wifiErrorCount >= 3) {
                    if (bottomLine.getVisibility() != View.GONE) {
                        bottomLine.setVisibility(View.GONE);
                    }
                } else {
                    if (bottomLine.getVisibility() != View.VISIBLE) {
                        bottomLine.setVisibility(View.VISIBLE);
                    }
                }
            }
        }


    }

    /**
     * Scans drones whose formation_status has bit 0x10 set and returns the code in product_id[3]
     * of the first drone that raises a dialog, or 0 if none does. Code 1 raises an alarm whenever
     * no alarm is showing; codes 2 to 5 do so only when sensors_health bit 0x10 is clear.
     */
    public int checkDroneErrors(List<FlyData> flyDatas) {
        for (FlyData flyData : flyDatas) {
            if ((flyData.formation_status & 0x00000010) == 16) {
                //有问题就报警
                if (flyData.product_id[3] == 1 && !alarmShowing) {
                    alarmShowing = true;
                    String msg = activity.getString(R.string.drone_battery_low);
                    UiUtils.showPositiveDialog(activity, msg, activity.getString(R.string.confirm));
                    startTimeoutTimer();
                    return flyData.product_id[3];
                }
                boolean hasError = false;
                if ((flyData.sensors_health & 0x00000010) == 16) {
                    hasError = true;
                }
                if (!hasError && !alarmShowing) {
                    String msg;
                    switch (flyData.product_id[3]) {
                        case 2:
                            alarmShowing = true;
                            msg = activity.getString(R.string.location_fauty);
                            UiUtils.showPositiveDialog(activity, msg, activity.getString(R.string.confirm));
                            startTimeoutTimer();
                            return flyData.product_id[3];
                        case 3:
                            alarmShowing = true;
                            msg = activity.getString(R.string.lost_control);
                            UiUtils.showPositiveDialog(activity, msg, activity.getString(R.string.confirm));
                            startTimeoutTimer();
                            return flyData.product_id[3];
                        case 4:
                            alarmShowing = true;
                            msg = activity.getString(R.string.magnetic_fauty);
                            UiUtils.showPositiveDialog(activity, msg, activity.getString(R.string.confirm));
                            startTimeoutTimer();
                            return flyData.product_id[3];
                        case 5:
                            alarmShowing = true;
                            msg = activity.getString(R.string.tilted_landing);
                            UiUtils.showPositiveDialog(activity, msg, activity.getString(R.string.confirm));
                            startTimeoutTimer();
                            return flyData.product_id[3];
                        default:
                            break;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Queues command 13 for the given id three times back to back on a worker thread.
     */
    public void sendStopCommand(final int id) {
        //发送停止指令
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 3; i++) {
                    PacketSender.sendFormationCmd(0, id, (short) 13);
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Shows the tilted-landing dialog for the first drone reporting code 5, and stops scanning as
     * soon as any alarm is showing.
     */
    public void checkTiltedLanding(List<FlyData> flyDatas) {
        for (FlyData flyData : flyDatas) {
            if (alarmShowing) {
                break;
            }
            if (flyData.product_id[3] == 5) {
                //机体倾斜角过大
                alarmShowing = true;
                String msg = activity.getString(R.string.tilted_landing);
                UiUtils.showPositiveDialog(activity, msg, activity.getString(R.string.confirm));
                startTimeoutTimer();
                break;
            }
        }
    }

    /**
     * Removes every pending handler message so countdown ticks and header resends stop with the
     * screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        countingDown = false;
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Starts only when no delay timer exists. It counts seconds from one second after the start
     * and sets activity.afterDelay once the count reaches the stored delay plus 4; e.g. the
     * default 3 gives 7 s.
     */
    public void startTakeOffDelayTimer() {
        if (delayTask == null && delayTimer == null) {
            final int takeOffDelay = PreferenceUtils.getInt2(activity, "take_off_delay", 3);
            delaySeconds = 0;
            delayTimer = new Timer();
            delayTask = new TimerTask() {

                @Override
                public void run() {
                    delaySeconds++;
                    if (delaySeconds >= takeOffDelay + 4) {
                        activity.afterDelay = true;
                        cancelTakeOffDelayTimer();
                    }
                }
            };
            delayTimer.schedule(delayTask, 1000, 1000);
        }
    }

    /**
     * Synchronized because the timer thread calls it too; nulling both fields lets
     * startTakeOffDelayTimer create a new timer later.
     */
    public synchronized void cancelTakeOffDelayTimer() {
        if (delayTask != null && delayTimer != null) {
            delayTask.cancel();
            delayTimer.cancel();
            delayTimer = null;
            delayTask = null;
        }
    }

    /**
     * 添加新舞步
     */
    public void addDance(){
        final String outSideDance = UserSession.getOutSideDance();
        AppLogger.logError("  "+ outSideDance);
        if (!TextUtils.isEmpty(outSideDance)){
            activity.showDanceAddDialog();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final int i = AppInitializer.importOutsideDance(outSideDance);
                    UserSession.setOutSideDance("");
                    if (i!=3){
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.setDanceAddDialogByType(i,"");
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * Needs countdownAnimation loaded by showTakeOffCountdown; reset lets the same animation play
     * again on every tick.
     */
    public void resetCountdownAnimation() {
        countdownAnimation.reset();
        if (countdownText != null) {
            countdownText.startAnimation(countdownAnimation);
        }
    }

    /**
     * Synchronized with startTimeoutTimer and the timer task; nulling both fields lets the next
     * alarm start a fresh timer.
     */
    public synchronized void cancelTimeoutTimer() {
        if (countdownTask != null && countdownTimer != null) {
            countdownTimer.cancel();
            countdownTask.cancel();
            countdownTask = null;
            countdownTimer = null;
        }
    }

    /**
     * Ignored while the battery popup is showing. Otherwise it slides in a focusable popup 430 dp
     * wide and full height on the right, binds the views that updateBatteryInfo writes, and zeroes
     * the four batteries until the first update arrives.
     */
    @OnClick(R.id.tv_info)
    public void station_info(final View view){
        if (batteryPopup != null && batteryPopup.isShowing()) {

            return;
        }
        // 利用layoutInflater获得View
        View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_station_battery, null);
        batteryPopup = new PopupWindow(contentView, UiUtils.dpToPx(430), ViewGroup.LayoutParams.MATCH_PARENT);
        batteryPopup.setOutsideTouchable(true);
        batteryPopup.setBackgroundDrawable(new BitmapDrawable());
        batteryPopup.setFocusable(true);
        batteryPopup.setAnimationStyle(R.style.music_popuwindown_anim);
        batteryPopup.showAtLocation(view, Gravity.RIGHT, 0, 0);
        batteryFirst = (BatteryView) contentView.findViewById(R.id.bv_first);
        batterySecond = (BatteryView) contentView.findViewById(R.id.bv_second);
        batteryThird = (BatteryView) contentView.findViewById(R.id.bv_three);
        batteryFourth = (BatteryView) contentView.findViewById(R.id.bv_four);
        uwbText0 = (TextView) contentView.findViewById(R.id.tv_uwb0);
        uwbText1 = (TextView) contentView.findViewById(R.id.tv_uwb1);
        uwbText2 = (TextView) contentView.findViewById(R.id.tv_uwb2);
        uwbText3 = (TextView) contentView.findViewById(R.id.tv_uwb3);
        repeaterText = (TextView) contentView.findViewById(R.id.tv_repeater);

        uwbLayout = (LinearLayout) contentView.findViewById(R.id.ll_uwb);
        wifiLayout = (LinearLayout) contentView.findViewById(R.id.ll_wifi);
        repeaterLayout = (LinearLayout) contentView.findViewById(R.id.ll_repeater);
        wifiText0 = (TextView) contentView.findViewById(R.id.tv_wifi0);
        wifiText1 = (TextView) contentView.findViewById(R.id.tv_wifi1);
        wifiText2 = (TextView) contentView.findViewById(R.id.tv_wifi2);
        wifiText3 = (TextView) contentView.findViewById(R.id.tv_wifi3);

        bottomLine = contentView.findViewById(R.id.line_bottom);
        line3 = contentView.findViewById(R.id.line3);

        //电池赋初值为0
        batteryFirst.setBattery(0);
        batterySecond.setBattery(0);
        batteryThird.setBattery(0);
        batteryFourth.setBattery(0);


    }

}
