/*
 * Robolectric tests that open the per-drone tool screens with a prepared FlyData extra, feed them
 * telemetry through the EventBus as TelemetryReceiver would, and check the status texts, dialogs
 * and toasts the screens show. setUp calls StandIns.start and sets the DeviceState flags and the
 * click timestamp before each test. Every screen opened through open is recorded so tearDown can
 * take it through pause, stop and destroy and then clear TcpClient.instance. report idles the main
 * looper after posting, so each assertion that follows sees the screen after its subscribers ran.
 */
package com.zennevio.space.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zennevio.space.R;
import com.zennevio.space.StandIns;
import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.bean.FlyData;
import com.zennevio.space.config.DeviceState;
import com.zennevio.space.packet.TcpClient;
import com.zennevio.space.util.PreferenceUtils;
import com.zennevio.space.util.UiUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The rules the per-drone tool screens apply to telemetry, and their no-answer paths (no station
 * link is open, so what they send is lost).
 */
@RunWith(RobolectricTestRunner.class)
public class DroneToolsRulesTest {

    /**
     * Controllers of every screen opened through open, kept so tearDown can end the screens a test
     * leaves running.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        StandIns.start();
        DeviceState.usbConnected = false;
        DeviceState.updating = false;
        DeviceState.recording = false;
        UiUtils.lastClickTime = Long.MAX_VALUE / 4;
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : screens) {
            // Only screens that are still alive go through the lifecycle calls; an already
            // destroyed one is skipped.
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        // Drops the client singleton so the next test again starts with no station link.
        TcpClient.instance = null;
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup drives the activity through create, start, resume and visible, so its views exist
        // and are usable right away.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.add(c);
        return c.get();
    }

    private static Intent with(Class<?> type, String key, java.io.Serializable value) {
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, value);
    }

    private static FlyData drone(int id) {
        FlyData d = new FlyData();
        d.id = id;
        // Baseline masks that the fault list reads as all normal; tests clear single bits from it,
        // e.g. 0x0F3F & ~0x200 gives 0x0D3F.
        d.sensors_present = 0x7F;
        d.sensors_health = 0x0F3F;
        d.formation_status = 0x02;
        d.yaw = 90;
        return d;
    }

    /** Telemetry as TelemetryReceiver posts it: event 0 with the map of drones by id. */
    private static void report(FlyData... drones) {
        Map<Integer, FlyData> map = new HashMap<>();
        for (FlyData d : drones) {
            // Drones are keyed by id, so a repeated id keeps only the last one passed.
            map.put(d.id, d);
        }
        EventBus.getDefault().post(new EventCenter<>(0, map));
        // Runs the main-thread subscribers right away, so the screens have updated before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void hardwareFaultList_sensorBitsAndHeadingDeviation() {
        HardWareExceptionListActivity a = open(HardWareExceptionListActivity.class,
                with(HardWareExceptionListActivity.class, "flydata", drone(2)));
        // The untouched baseline drone must show the normal overall status.
        assertEquals(str(R.string.tips_normal), text(a, R.id.txt_statu));

        FlyData d = drone(2);
        d.sensors_health &= ~0x200;          // gyro present, not calibrated
        d.sensors_health &= ~0x100;          // IMU unstable
        d.sensors_health &= ~0x10;           // no position fix
        d.formation_status = 0;              // outside the safe range
        // drone(0) is in the same map, so the screen has to pick drone 2 out by id rather than
        // take any entry.
        report(d, drone(0));
        assertEquals(str(R.string.txt_uncalibration), text(a, R.id.txt_gyroscope_statu));
        assertEquals(str(R.string.txt_unstable), text(a, R.id.txt_imu_statu));
        assertEquals(str(R.string.not_fix), text(a, R.id.txt_position_statu));
        assertEquals(str(R.string.txt_not_safe), text(a, R.id.txt_location_statu));
        assertEquals(str(R.string.txt_abnormal), text(a, R.id.txt_statu));

        // heading: the drone's yaw against the stored phone heading, with the allowed deviation
        PreferenceUtils.putInt(a, "yaw_hand", -10);
        // Same baseline yaw of 90, now against a stored phone heading of -10, is expected to read
        // as a deviation.
        report(drone(2), drone(0));
        assertEquals(str(R.string.txt_deviation), text(a, R.id.txt_angle_statu));
        // Storing an allowed deviation of 120 turns the same 90 against -10 back into normal, and
        // the overall status follows.
        PreferenceUtils.putInt(a, "yaw_setting", 120);
        report(drone(2), drone(0));
        assertEquals(str(R.string.tips_normal), text(a, R.id.txt_angle_statu));
        assertEquals(str(R.string.tips_normal), text(a, R.id.txt_statu));
    }

    @Test
    public void calibration_statusTexts_andUnknownStatusIsFailure() {
        CalibrationActivity a = open(CalibrationActivity.class, with(CalibrationActivity.class, "flightId", 1));
        int[][] statusToText = {{1, R.string.compass_start_info}, {2, R.string.in_calibration},
                {3, R.string.calibration_fail}, {4, R.string.calibration_ok}};
        // Each row pairs a calibration status value from 1 to 4 with the text the screen must show
        // for it.
        for (int[] st : statusToText) {
            FlyData d = drone(1);
            d.mag_clibration_status = (short) st[0];
            report(drone(0), d);
            assertEquals(str(st[1]), text(a, R.id.start_fix_magnetic));
        }
        // An empty map has no entry for drone 1, which the screen must treat as a failed
        // calibration.
        report();
        assertEquals("no drone at all", str(R.string.calibration_fail), text(a, R.id.start_fix_magnetic));
    }

    @Test
    public void changeNumber_withoutAnswer_failsAfterSixSeconds() {
        ChaneFlightIdActivity a = open(ChaneFlightIdActivity.class, with(ChaneFlightIdActivity.class, "flydata", drone(3)));
        a.findViewById(R.id.txt_sure).performClick();
        View fail = ShadowDialog.getLatestDialog().findViewById(R.id.ll_change_fail);
        // Checking at 5 s and again at 7 s pins the failure timeout between those two points.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, fail.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, fail.getVisibility());
    }

    @Test
    public void readStation_withoutReply_showsRequestFailed() throws Exception {
        SendControlActivity a = open(SendControlActivity.class, null);
        a.findViewById(R.id.btn_read).performClick();
        // The read finishes off the main thread, so real sleeps are needed; this polls for at most
        // 60 × 50 ms = 3 s, idling the looper each round so posted updates re-enable the button.
        for (int i = 0; i < 60 && !a.findViewById(R.id.btn_read).isEnabled(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(a.findViewById(R.id.btn_read).isEnabled());
        assertEquals(str(R.string.text_request_fail), ShadowToast.getTextOfLatestToast());
    }
}
