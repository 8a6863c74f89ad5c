/*
 * Exercises the per-drone tool screens against StandIns.station, which records each command line
 * it receives and reports drone telemetry back over the link. Most tests first call openLink,
 * which connects TcpClient and waits until TelemetryReceiver.flyDatas has one entry per station
 * drone, then open a screen through open so tearDown can destroy it. Checks read both the UI and
 * the station: got scans received lines for a prefix such as "cmd 7 ", and station getters report
 * light modes, flight state, ids and logs. The link, telemetry list, DeviceState flags,
 * ThreadManager and UiUtils.lastClickTime are static. For that reason setUp resets the flags, and
 * tearDown closes the link, drops telemetry, stops worker threads and drains the main looper
 * before the next test.
 */
package com.zennevio.space.activity;

import static com.zennevio.space.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.IUsbSerialReader;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zennevio.space.R;
import com.zennevio.space.StandIns;
import com.zennevio.space.application.MyApplication;
import com.zennevio.space.bean.DanceDbEntity;
import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.bean.FlyData;
import com.zennevio.space.bean.MainShowBean;
import com.zennevio.space.config.AppPaths;
import com.zennevio.space.config.DeviceState;
import com.zennevio.space.manager.ThreadManager;
import com.zennevio.space.packet.PacketSender;
import com.zennevio.space.packet.TcpClient;
import com.zennevio.space.packet.TelemetryReceiver;
import com.zennevio.space.util.PreferenceUtils;
import com.zennevio.space.util.UiUtils;
import com.zennevio.space.util.UserSession;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import me.usb.serial.UsbSerial;
import standin.station.StationStandIn;

/**
 * The per-drone tool screens against the base-station stand-in, over the link PrepareFlyActivity
 * opens (TcpClient to DeviceState.deviceHost/devicePort).
 */
@RunWith(RobolectricTestRunner.class)
public class DroneToolsJobsTest {

    /**
     * The station shared through StandIns, held for the whole test.
     */
    private StationStandIn station;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        station = StandIns.station;
        UserSession.setDroneType(1);
        // The DeviceState flags are static and persist between tests, so each is put back to false
        // or 0 before the test starts.
        DeviceState.usbConnected = false;
        DeviceState.mode = 0;
        DeviceState.recording = false;
        DeviceState.updating = false;
        DeviceState.syncEnabled = false;
        DeviceState.firmwareReady = false;
        DeviceState.ledOn = false;
        MyApplication.appState = -1;
        // Long.MAX_VALUE / 4 is the value the tests write before each tap they need to reach its
        // listener. It is set here and again after every such tap.
        UiUtils.lastClickTime = Long.MAX_VALUE / 4;
        // Clearing the received lines means got sees only what this test caused.
        station.clearReceived();
    }

    @After
    public void tearDown() throws Exception {
        // Every screen opened by the test is destroyed through its lifecycle, skipping any the
        // test already destroyed.
        for (ActivityController<?> c : screens) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        // as PrepareFlyActivity.onDestroy closes the link
        if (TcpClient.instance != null) {
            TcpClient.getInstance().close();
            // Nulling the instance makes the next getInstance create a fresh client.
            TcpClient.instance = null;
        }
        if (TelemetryReceiver.flyDatas != null) {
            TelemetryReceiver.flyDatas.clear();
            // Nulled as well as cleared, so openLink's wait sees only telemetry from the new link.
            TelemetryReceiver.flyDatas = null;
        }
        DeviceState.calibrating = false;
        ThreadManager.getInstance().clearTasks();
        // Pending tasks are dropped first, then the pool is shut down, so no queued work runs into
        // the next test.
        ThreadManager.getInstance().shutdown();
        // let the link threads end, then deliver what they posted to the main thread
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        StandIns.releaseMainPoster();
    }

    /**
     * Screens opened through open, or added by hand, which tearDown destroys.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Counts the drone-map events (code 0) as they are posted. */
    public static class MapEvents {
        /**
         * volatile, because the posting thread increments the count while the test thread polls
         * it.
         */
        volatile int count;

        @Subscribe
        public void onEvent(EventCenter event) {
            if (event.getEventCode() == 0) {
                count++;
            }
        }
    }

    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        // Records the controller before returning, so tearDown can destroy the screen even if the
        // test fails.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.add(c);
        return c.get();
    }

    /** Opens the station link the way PrepareFlyActivity.onCreate does. */
    private void openLink() throws Exception {
        // Set as the prepare-to-fly screen would set it; tearDown clears it again.
        DeviceState.calibrating = true;
        TcpClient.getInstance().connect();
        // Waits up to 8000 ms until there is one telemetry entry per station drone.
        assertTrue("drones reported", waitFor(() -> TelemetryReceiver.flyDatas != null
                && TelemetryReceiver.flyDatas.size() == station.getDroneIds().size(), 8000));
    }

    /**
     * The prefixes used end with a space, so "cmd 1 " matches "cmd 1 …" but not "cmd 14 …".
     */
    private boolean got(String prefix) {
        for (String line : station.getReceived()) {
            if (line.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static FlyData drone(int id) {
        // Returns the telemetry entry for the given drone id, as the tests use it.
        return TelemetryReceiver.flyDatas.get(id);
    }

    // ------------------------------------------------------------------ job 4

    @Test
    public void heading_showsDrone0HeadingAndCompass_sendStoresIt() throws Exception {
        // Drone 0 reports yaw 45 for this test, and the finally block puts it back to 90.
        station.setYaw(0, 45);
        try {
            openLink();
            SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
            // An orientation sensor is added so the screen has a compass to register with.
            Sensor compass = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
            shadowOf(sm).addSensor(compass);
            SendHeadingAngelActivity a = open(SendHeadingAngelActivity.class, null);
            assertTrue(waitFor(() -> "45".equals(text(a, R.id.tv_angel)), 4000));
            // A compass reading of 100 is shown as "-170". tv_send stores that value under
            // "yaw_hand", and the default of 90 would show if nothing had been stored.
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(compass).setValues(new float[]{100f, 0f, 0f}).build());
            assertEquals("-170", text(a, R.id.tv_compass));
            a.findViewById(R.id.tv_send).performClick();
            assertEquals(-170, PreferenceUtils.getInt2(a, "yaw_hand", 90));
            assertEquals(str(R.string.send_success), ShadowToast.getTextOfLatestToast());
            assertTrue(a.isFinishing());
        } finally {
            station.setYaw(0, 90);
        }
    }

    // ------------------------------------------------------------------ job 5

    @Test
    public void testCommands_eachButtonSendsItsCommand_readStationGetsReply() throws Exception {
        openLink();
        ActivityController<SendControlActivity> c = Robolectric.buildActivity(SendControlActivity.class).setup();
        screens.add(c);
        SendControlActivity a = c.get();
        // The take-off tap is repeated until the station receives "cmd 1 ". Each round clears the
        // record, taps, resets the guard and waits 100 ms, covering the time before drone 0's
        // telemetry reaches the page.
        assertTrue("drone 0 telemetry reached the page", waitFor(() -> {
            station.clearReceived();
            a.findViewById(R.id.btn_takeoff).performClick();
            UiUtils.lastClickTime = Long.MAX_VALUE / 4;
            Thread.sleep(100);
            return got("cmd 1 ");
        }, 8000));
        // Fourteen buttons, checked below as twelve command numbers plus the two lines "mode 3"
        // and "mode 0".
        int[] buttons = {R.id.btn_land, R.id.btn_arm, R.id.btn_disarm, R.id.btn_timesync, R.id.btn_enter_calmag,
                R.id.btn_exit_calmag, R.id.btn_on_batt, R.id.btn_off_batt, R.id.btn_disable_led, R.id.btn_enable_led,
                R.id.btn_erase_dance, R.id.btn_reboot, R.id.btn_uwb, R.id.btn_location};
        for (int id : buttons) {
            a.findViewById(id).performClick();
            UiUtils.lastClickTime = Long.MAX_VALUE / 4;
            // 30 ms between taps lets each command go out before the next tap.
            Thread.sleep(30);
        }
        int[] cmds = {2, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14};
        assertTrue(waitFor(() -> {
            for (int cmd : cmds) {
                if (!got("cmd " + cmd + " ")) {
                    return false;
                }
            }
            return got("mode 3") && got("mode 0");
        }, 3000));

        // read station: a handshake; the station's "54 00" reply comes back as event 46 and the
        // page answers with the switch packet built from it (the user may have to press again
        // when a reply shares a read with telemetry)
        station.clearReceived();
        boolean replied = false;
        for (int attempt = 0; attempt < 3 && !replied; attempt++) {
            // The read button disables itself on a tap, so each retry first waits for it to be
            // enabled again, for up to three attempts.
            waitFor(() -> a.findViewById(R.id.btn_read).isEnabled(), 3000);
            a.findViewById(R.id.btn_read).performClick();
            assertFalse(a.findViewById(R.id.btn_read).isEnabled());
            replied = waitFor(() -> got("calibration switch"), 2500);
        }
        assertTrue("switch packet built from the reply", replied);
        assertTrue(got("read request"));
        // the handshake loop ends once the station reports its coordinates (event 48)
        assertTrue(waitFor(() -> !DeviceState.syncEnabled, 8000));
        c.pause().stop().destroy();
        // Destroying the page leaves DeviceState.recording false.
        assertFalse(DeviceState.recording);
    }

    // ------------------------------------------------------------------ job 6

    @Test
    public void compassCalibration_startsAndStopsOnTheDrone() throws Exception {
        openLink();
        // The drone number comes in as "flightId" 2, and every cmd 7 or cmd 8 line must carry p1=2
        // p2=2.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalibrationActivity.class).putExtra("flightId", 2);
        ActivityController<CalibrationActivity> c = Robolectric.buildActivity(CalibrationActivity.class, intent).setup();
        screens.add(c);
        CalibrationActivity a = c.get();
        a.findViewById(R.id.start_fix_magnetic).performClick();
        // The first tap starts calibration with cmd 7, and the button text turns to calibration_ok
        // once the drone reports it done. A second tap closes the screen, and cmd 8 is only looked
        // for after the screen is destroyed.
        assertTrue(waitFor(() -> got("cmd 7 "), 2000));
        assertTrue(waitFor(() -> str(R.string.calibration_ok).equals(text(a, R.id.start_fix_magnetic)), 8000));
        a.findViewById(R.id.start_fix_magnetic).performClick();
        assertTrue(a.isFinishing());
        c.pause().stop().destroy();
        assertTrue(waitFor(() -> got("cmd 8 "), 2000));
        for (String line : station.getReceived()) {
            if (line.startsWith("cmd 7 ") || line.startsWith("cmd 8 ")) {
                assertTrue(line, line.contains("p1=2 p2=2"));
            }
        }
    }

    // ------------------------------------------------------------------ job 7

    @Test
    public void changeNumber_acknowledgedCommand19_andLightToggle() throws Exception {
        openLink();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChaneFlightIdActivity.class)
                    .putExtra("flydata", drone(3));
            ChaneFlightIdActivity a = open(ChaneFlightIdActivity.class, intent);
            // The number shown is flight_count formatted with the drone's id, 3.
            assertEquals(String.format(str(R.string.flight_count), 3), text(a, R.id.tv_num));
            // light: on -> off -> on
            a.findViewById(R.id.img_light).performClick();
            // Bit 2 of rgb_status follows the light: two taps set it, then clear it.
            assertTrue(waitFor(() -> (drone(3).rgb_status & 2) == 2, 4000));
            a.findViewById(R.id.img_light).performClick();
            assertTrue(waitFor(() -> (drone(3).rgb_status & 2) == 0, 4000));
            // the picker offers the numbers no drone uses once the drone map has come in
            MapEvents maps = new MapEvents();
            EventBus.getDefault().register(maps);
            assertTrue(waitFor(() -> maps.count > 0, 5000));
            EventBus.getDefault().unregister(maps);
            // Running the main looper lets the screen handle the drone map before txt_sure is
            // tapped.
            shadowOf(Looper.getMainLooper()).idle();
            a.findViewById(R.id.txt_sure).performClick();
            // txt_sure sends cmd 19. The dialog's ll_change_ok shows once the station acknowledges
            // it, by which time the drone answers as 4 instead of 3.
            assertTrue(waitFor(() -> got("cmd 19 "), 2000));
            View ok = ShadowDialog.getLatestDialog().findViewById(R.id.ll_change_ok);
            assertTrue("acknowledged", waitFor(() -> ok.getVisibility() == View.VISIBLE, 4000));
            assertTrue(station.getDroneIds().contains(4));
            assertFalse(station.getDroneIds().contains(3));
            assertTrue("closes after success", waitFor(a::isFinishing, 6000));
        } finally {
            // The finally block sends command 19 straight through PacketSender to give the drone
            // its old number, then waits up to 2 s for id 3 to come back.
            if (station.getDroneIds().contains(4)) {
                PacketSender.sendFormationCmdWithParams(0, 3, (short) 4, (short) 4, (short) 19);
                waitFor(() -> station.getDroneIds().contains(3), 2000);
            }
        }
    }

    // ------------------------------------------------------------------ job 8

    @Test
    public void hardwareFaults_showEachSensorState() throws Exception {
        openLink();
        // Drone 1 reports a hardware fault until the finally block clears it.
        station.setHardwareFault(1, true);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), HardWareExceptionListActivity.class)
                    .putExtra("flydata", drone(1));
            HardWareExceptionListActivity a = open(HardWareExceptionListActivity.class, intent);
            // With the fault, the gyroscope shows txt_undetected and the overall status
            // txt_abnormal. The seven other sensors stay tips_normal, and the location shows
            // txt_safe.
            assertTrue(waitFor(() -> str(R.string.txt_undetected).equals(text(a, R.id.txt_gyroscope_statu)), 5000));
            assertEquals(str(R.string.txt_abnormal), text(a, R.id.txt_statu));
            int[] normal = {R.id.txt_accelerometer_statu, R.id.txt_barometer_statu, R.id.txt_light_statu,
                    R.id.txt_tof_statu, R.id.txt_position_statu, R.id.txt_imu_statu, R.id.txt_angle_statu};
            for (int id : normal) {
                assertEquals(str(R.string.tips_normal), text(a, id));
            }
            assertEquals(str(R.string.txt_safe), text(a, R.id.txt_location_statu));
            // Clearing the fault is picked up from telemetry, and both the overall status and the
            // gyroscope return to tips_normal.
            station.setHardwareFault(1, false);
            assertTrue(waitFor(() -> str(R.string.tips_normal).equals(text(a, R.id.txt_statu)), 5000));
            assertEquals(str(R.string.tips_normal), text(a, R.id.txt_gyroscope_statu));
        } finally {
            station.setHardwareFault(1, false);
        }
    }

    // ------------------------------------------------------------------ job 9

    /** A USB-serial bridge with one vendor interface and a bulk OUT and IN endpoint. */
    private static UsbDevice usbBridge(String name) {
        UsbInterface itf = new UsbInterface(0, 0, "serial", UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0);
        // In endpoint addresses, the top bit 0x80 marks an IN endpoint, so 0x01 is bulk OUT and
        // 0x81 is bulk IN, both with 64-byte packets.
        itf.setEndpoints(new Parcelable[]{new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration cfg = new UsbConfiguration(1, "cfg", 0, 50);
        cfg.setInterfaces(new Parcelable[]{itf});
        return new UsbDevice.Builder(name, 0x10C4, 0xEA60, 0, 0, 0, "maker", "bridge", "1.0",
                new UsbConfiguration[]{cfg}, "0001", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "0001";
                    }
                });
    }

    @Test
    public void usbDevicePage_findsListedDevice_asksPermission_claimsInterface() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UsbManager usb = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        UsbDevice device = usbBridge("/dev/bus/usb/001/002");
        // The first device is listed without permission. The second, listed after it, already has
        // permission.
        shadowOf(usb).addOrUpdateUsbDevice(device, false);
        // Another device listed after it, already permitted, must not be taken instead.
        shadowOf(usb).addOrUpdateUsbDevice(usbBridge("/dev/bus/usb/001/003"), true);
        String permission = "aws.apps.usbDeviceEnumerator.USB_PERMISSION";
        UsbDeviceSelectActivity a = open(UsbDeviceSelectActivity.class, null);
        boolean asked = false;
        // The page is waiting when one of the registered receivers filters on the permission
        // action.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            asked |= w.getIntentFilter().hasAction(permission);
        }
        assertTrue("waits for the permission answer", asked);
        // the user grants it
        app.sendBroadcast(new Intent(permission).putExtra(UsbManager.EXTRA_DEVICE, device)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        shadowOf(Looper.getMainLooper()).idle();
        // Both toasts show that the page found the OUT and the IN endpoint after the grant.
        assertTrue(ShadowToast.showedToast("get endpointOut"));
        assertTrue(ShadowToast.showedToast("get endpointIn"));
    }

    // ------------------------------------------------------------------ jobs 1 and 2 (batch page)

    private static final String DANCE = "tools1";

    /**
     * A stored four-drone dance of the current drone type, chosen as the current dance; each drone
     * already holds its step file (as after an upload from the prepare-to-fly page).
     */
    private void installDance() throws Exception {
        // MyApplication opens the database on a background thread at start
        Field session = MyApplication.class.getDeclaredField("daoSession");
        // daoSession is read by reflection, and the wait lasts up to 5 s until it is set.
        session.setAccessible(true);
        assertTrue(waitFor(() -> session.get(MyApplication.getInstance()) != null, 5000));
        DanceDbEntity dance = new DanceDbEntity();
        dance.fileId = DANCE;
        dance.name = "Tools";
        dance.dronenum = 4;
        dance.danceType = 1;
        MyApplication.getInstance().getDaoSession().getDanceDbEntityDao().insert(dance);
        UserSession.setDanceId(DANCE);
        // Writes dancestep0.dac to dancestep3.dac, each holding "step i". The station is given
        // each file's MD5, so drone i reports the same digest as the file the app holds for it.
        for (int i = 0; i < 4; i++) {
            File step = new File(AppPaths.dancePath + "detail/" + DANCE + "/dancestep" + i + ".dac");
            step.getParentFile().mkdirs();
            byte[] bytes = ("step " + i).getBytes();
            Files.write(step.toPath(), bytes);
            station.setDanceMd5(i, MessageDigest.getInstance("MD5").digest(bytes));
        }
    }

    /**
     * Undoes installDance on the station side by giving drones 0 to 3 a 16-byte zero-filled
     * digest.
     */
    private void forgetDance() {
        for (int i = 0; i < 4; i++) {
            station.setDanceMd5(i, new byte[16]);
        }
    }

    /**
     * True only when there are exactly four rows and each one has telemetry.
     */
    private static boolean allOnline(SelectAllActivity a) {
        for (MainShowBean b : a.datas) {
            if (b.flyData == null) {
                return false;
            }
        }
        return a.datas.size() == 4;
    }

    /**
     * True when every drone the station lists reports the given light mode.
     */
    private boolean allLights(int mode) {
        for (int id : station.getDroneIds()) {
            if (station.getLightMode(id) != mode) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void lights_modesReachEveryDrone_leavingTurnsThemOn() throws Exception {
        openLink();
        installDance();
        try {
            ActivityController<SelectAllActivity> c = Robolectric.buildActivity(SelectAllActivity.class).setup();
            screens.add(c);
            SelectAllActivity a = c.get();
            assertTrue(waitFor(() -> allOnline(a), 8000));
            // Opening the light panel selects all drones.
            a.findViewById(R.id.rl_light).performClick();
            for (MainShowBean b : a.datas) {
                assertTrue(b.flyData.isSelect);
            }
            // Each light button maps to a station mode: close gives 12, RGB loop 15, count-off 17
            // and default 11.
            a.findViewById(R.id.img_close_light).performClick();
            assertTrue(waitFor(() -> allLights(12), 3000));
            a.findViewById(R.id.img_loop_rgb).performClick();
            assertTrue(waitFor(() -> allLights(15), 6000));
            a.findViewById(R.id.img_countoff).performClick();
            assertTrue(waitFor(() -> allLights(17), 6000));
            a.findViewById(R.id.img_default).performClick();
            assertTrue(waitFor(() -> allLights(11), 3000));
            a.findViewById(R.id.img_close_light).performClick();
            assertTrue(waitFor(() -> allLights(12), 3000));
            // The loop and count-off commands go out with p1=0 p2=3 and a non-zero time field.
            for (String line : station.getReceived()) {
                if (line.startsWith("cmd 15 ") || line.startsWith("cmd 17 ")) {
                    assertTrue(line, line.contains("p1=0 p2=3") && !line.endsWith("time=0"));
                }
            }
            a.findViewById(R.id.img_close).performClick();
            assertTrue(a.isFinishing());
            c.pause().stop().destroy();
            // Leaving the page puts every drone back to mode 11.
            assertTrue("leaving turns the lights back on", waitFor(() -> allLights(11), 3000));
        } finally {
            forgetDance();
        }
    }

    @Test
    public void testFlight_selectedDronesPassChecks_takeOffAndLand() throws Exception {
        openLink();
        installDance();
        try {
            SelectAllActivity a = open(SelectAllActivity.class, null);
            RecyclerView grid = a.findViewById(R.id.recyclerview);
            TextView fly = a.findViewById(R.id.tv_fly);
            // The wait covers both all four drones online and row 2 bound, since the test taps
            // that holder next.
            assertTrue(waitFor(() -> allOnline(a) && grid.findViewHolderForAdapterPosition(2) != null, 8000));
            // Fly with nothing selected shows text_no_select_plane.
            fly.performClick();
            assertEquals(str(R.string.text_no_select_plane), ShadowToast.getTextOfLatestToast());
            grid.findViewHolderForAdapterPosition(1).itemView.performClick();
            grid.findViewHolderForAdapterPosition(2).itemView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Picking rows 1 and 2 by hand leaves selectAll false and selects only those two
            // drones.
            assertFalse(a.selectAll);
            assertTrue(a.datas.get(1).flyData.isSelect && a.datas.get(2).flyData.isSelect);
            assertFalse(a.datas.get(0).flyData.isSelect || a.datas.get(3).flyData.isSelect);

            // FlyTestDialog: firmware, hardware, dance, tokens and take-off permission
            fly.performClick();
            // The checks can take up to 40 s. The button turns to take_off once they pass, and cmd
            // 3 is sent along the way.
            assertTrue("checks passed", waitFor(() -> str(R.string.take_off).equals(fly.getText().toString()), 40000));
            assertTrue(got("cmd 3 "));
            fly.performClick();
            // Tapping fly again opens a confirmation dialog, and its tv_take_off button starts the
            // flight.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_off).performClick();
            assertTrue(waitFor(() -> station.isFlying(1) && station.isFlying(2), 10000));
            // Only the two selected drones fly.
            assertFalse(station.isFlying(0) || station.isFlying(3));

            // The button turns to txt_end_fly, and tapping it lands both drones.
            assertTrue(waitFor(() -> str(R.string.txt_end_fly).equals(fly.getText().toString()), 8000));
            fly.performClick();
            assertTrue(waitFor(() -> !station.isFlying(1) && !station.isFlying(2), 3000));
        } finally {
            // The station's flight state is reset even when an assertion fails.
            station.resetFlightState();
            forgetDance();
        }
    }

    // ------------------------------------------------------------------ job 3

    /** Taps the drone's slot in the prepare-to-fly grid until its status popup shows. */
    private static View openPopup(PrepareFlyActivity p, int slot) throws Exception {
        RecyclerView grid = p.findViewById(R.id.content_recyclerview);
        PopupWindow[] shown = new PopupWindow[1];
        // The slot is tapped again on each poll, for up to 10 s, until the latest popup window
        // shows. The popup's content view is returned.
        assertTrue("popup of slot " + slot, waitFor(() -> {
            RecyclerView.ViewHolder h = grid.findViewHolderForAdapterPosition(slot);
            if (h != null) {
                h.itemView.performClick();
                PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                if (w != null && w.isShowing()) {
                    shown[0] = w;
                    return true;
                }
            }
            return false;
        }, 10000));
        return shown[0].getContentView();
    }

    private static Intent next(android.app.Activity a, Class<?> expected) {
        // Takes the next recorded start from Robolectric and checks that it targets the expected
        // class.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void droneStatusPopup_commandsScreens_andLogDownloadWritesBinFiles() throws Exception {
        int usbPort = UsbSerial.standInPort;
        // The saved port is put back in the finally block.
        UsbSerial.standInPort = 0; // the phone is on the station's Wi-Fi, no USB cable
        station.resetFlightState();
        installDance();
        try {
            PrepareFlyActivity p = open(PrepareFlyActivity.class, null);
            View v = openPopup(p, 1);
            // Slot 1's popup is titled main_flight + "01".
            assertEquals(str(R.string.main_flight) + "01", ((TextView) v.findViewById(R.id.tv_id)).getText().toString());
            // light: toggled from what the popup shows, and back
            TextView light = v.findViewById(R.id.tv_light);
            // A button reading txt_close_light means the light is on, so the first tap should give
            // mode 12 (off), and the second tap the other mode. Starting off, it goes 11, then 12.
            boolean on = str(R.string.txt_close_light).equals(light.getText().toString());
            light.performClick();
            assertTrue(waitFor(() -> station.getLightMode(1) == (on ? 12 : 11), 3000));
            assertTrue(waitFor(() -> str(on ? R.string.txt_open_light : R.string.txt_close_light)
                    .equals(light.getText().toString()), 5000));
            light.performClick();
            assertTrue(waitFor(() -> station.getLightMode(1) == (on ? 11 : 12), 3000));
            // take off this drone alone, then land it
            TextView takeoff = v.findViewById(R.id.btn_takeoff);
            // The guard is reset before both the take-off and the land tap. The button text
            // follows the drone: land while it flies, take_off after landing.
            UiUtils.lastClickTime = Long.MAX_VALUE / 4;
            takeoff.performClick();
            assertTrue(waitFor(() -> station.isFlying(1), 6000));
            assertFalse(station.isFlying(0));
            assertTrue(waitFor(() -> str(R.string.land).equals(takeoff.getText().toString()), 5000));
            UiUtils.lastClickTime = Long.MAX_VALUE / 4;
            takeoff.performClick();
            assertTrue(waitFor(() -> !station.isFlying(1), 3000));
            assertTrue(waitFor(() -> str(R.string.take_off).equals(takeoff.getText().toString()), 5000));
            // restart
            v.findViewById(R.id.btn_restart).performClick();
            // Restart sends cmd 14.
            assertTrue(waitFor(() -> got("cmd 14 "), 2000));
            // calibrate, fault list and number change open their screens for this drone
            v.findViewById(R.id.txt_correct).performClick();
            // Each entry starts its screen for this drone: calibration with flightId 1, and the
            // fault list and number change with a FlyData whose id is 1.
            assertEquals(1, next(p, CalibrationActivity.class).getIntExtra("flightId", -1));
            v.findViewById(R.id.ll_next).performClick();
            assertEquals(1, ((FlyData) next(p, HardWareExceptionListActivity.class).getSerializableExtra("flydata")).id);
            v.findViewById(R.id.ll_change_num).performClick();
            assertEquals(1, ((FlyData) next(p, ChaneFlightIdActivity.class).getSerializableExtra("flydata")).id);
            // heading: only drone 0's popup offers it
            View v0 = openPopup(p, 0);
            assertEquals(View.VISIBLE, v0.findViewById(R.id.ll_send_angel).getVisibility());
            v0.findViewById(R.id.ll_send_angel).performClick();
            next(p, SendHeadingAngelActivity.class);

            // flight logs: the drone's list, two of them chosen, written as .bin files
            View v1 = openPopup(p, 1);
            UiUtils.lastClickTime = Long.MAX_VALUE / 4;
            // The download entry opens a dialog listing three logs. Rows 0 and 2 are picked, and
            // tv_download starts writing them.
            v1.findViewById(R.id.txt_download).performClick();
            RecyclerView[] list = new RecyclerView[1];
            assertTrue("log list", waitFor(() -> {
                android.app.Dialog d = ShadowDialog.getLatestDialog();
                list[0] = d == null ? null : d.findViewById(R.id.recyclerview);
                return list[0] != null && list[0].getAdapter().getItemCount() == 3
                        && list[0].findViewHolderForAdapterPosition(2) != null;
            }, 8000));
            list[0].findViewHolderForAdapterPosition(0).itemView.performClick();
            assertTrue(waitFor(() -> list[0].findViewHolderForAdapterPosition(2) != null, 2000));
            list[0].findViewHolderForAdapterPosition(2).itemView.performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_download).performClick();
            // Each log lands in logPath + "Fylo/1" and must equal the station's bytes for that
            // log, while log 1, which was not picked, is never written.
            File dir = new File(AppPaths.logPath + "Fylo/1");
            assertTrue("logs written", waitFor(() -> logFile(dir, 0) != null && logFile(dir, 2) != null, 15000));
            assertTrue(waitFor(() -> java.util.Arrays.equals(station.getLogBytes(1, 0), Files.readAllBytes(logFile(dir, 0).toPath()))
                    && java.util.Arrays.equals(station.getLogBytes(1, 2), Files.readAllBytes(logFile(dir, 2).toPath())), 3000));
            assertEquals(null, logFile(dir, 1));
        } finally {
            UsbSerial.standInPort = usbPort;
            forgetDance();
        }
    }

    @Test
    public void droneStatusPopup_takeOffRefusedWithToastWhileOneFlies_allowedOnceLanded() throws Exception {
        int usbPort = UsbSerial.standInPort;
        UsbSerial.standInPort = 0;
        station.resetFlightState();
        installDance();
        try {
            PrepareFlyActivity p = open(PrepareFlyActivity.class, null);
            View v = openPopup(p, 2);
            // drone 1 is in the air: drone 2's take-off is refused with a message
            PacketSender.sendFormationCmdWithParams(0, 0, (short) 1, (short) 1, (short) 22);
            assertTrue(waitFor(() -> (drone(1).formation_status & 8) == 8, 5000));
            UiUtils.lastClickTime = Long.MAX_VALUE / 4;
            v.findViewById(R.id.btn_takeoff).performClick();
            // While another drone flies, the popup refuses with the canot_fly toast.
            assertEquals(str(R.string.canot_fly), ShadowToast.getTextOfLatestToast());
            // once it has landed, the same popup takes drone 2 off
            PacketSender.sendFormationCmdWithParams(0, 0, (short) 1, (short) 1, (short) 2);
            assertTrue(waitFor(() -> (drone(1).formation_status & 8) == 0, 5000));
            station.clearReceived();
            UiUtils.lastClickTime = Long.MAX_VALUE / 4;
            v.findViewById(R.id.btn_takeoff).performClick();
            // This time drone 2's take-off goes out as cmd 22, and the station shows it flying.
            assertTrue("take-off sent", waitFor(() -> got("cmd 22 ") && station.isFlying(2), 6000));
        } finally {
            station.resetFlightState();
            UsbSerial.standInPort = usbPort;
            forgetDance();
        }
    }

    /**
     * Returns the first file named "hg_log_<id>_…bin", or null when the folder is missing
     * (listFiles gives null) or nothing matches. The trailing underscore keeps logId 2 from
     * matching "hg_log_20_…".
     */
    private static File logFile(File dir, int logId) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.getName().startsWith("hg_log_" + logId + "_") && f.getName().endsWith(".bin")) {
                    return f;
                }
            }
        }
        return null;
    }
}
