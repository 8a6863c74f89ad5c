/*
 * Tests the station jobs against StandIns.station, reading results from EventBus event codes,
 * started intents and drawn pixels. setUp and tearDown reset the static state these classes share:
 * DeviceState flags, TelemetryReceiver.flyDatas, TcpClient.instance,
 * StationHeartModel.mReceiveTime and PacketSender. Without the reset, one test's connection or
 * flags would leak into the next. tearDown also destroys the screens, the ConnectService, the UDP
 * and TCP clients and the ThreadManager tasks. Native graphics mode makes bitmaps really drawn, so
 * chart pixels can be read. Waiting uses StandIns.waitFor with a millisecond timeout and a boolean
 * result.
 */
package com.zennevio.space.activity;

import static com.zennevio.space.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zennevio.space.R;
import com.zennevio.space.StandIns;
import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.bean.StationHeartModel;
import com.zennevio.space.config.DeviceState;
import com.zennevio.space.manager.ConnectionManager;
import com.zennevio.space.manager.ThreadManager;
import com.zennevio.space.model.StationLocation;
import com.zennevio.space.packet.PacketSender;
import com.zennevio.space.packet.TcpClient;
import com.zennevio.space.packet.TelemetryReceiver;
import com.zennevio.space.packet.UdpClient;
import com.zennevio.space.receiver.ConnectService;
import com.zennevio.space.util.PreferenceUtils;
import com.zennevio.space.util.UserSession;
import com.zennevio.space.widget.ZoomDragStationView;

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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import me.usb.serial.UsbSerial;

/**
 * Jobs: station location calibration from the prepare-to-fly screen's station page, the
 * station map, station discovery by UDP heartbeat; plus the coordinate decoding and validity rules.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xxhdpi")
public class StationJobsTest {

    /** Collects the app's events on the posting thread. */
    public static class Events {
        /**
         * Holds every event received. on and count are synchronized because events can be posted
         * from background threads while the test thread counts.
         */
        private final List<EventCenter> got = new ArrayList<>();

        @Subscribe
        public synchronized void on(EventCenter e) {
            got.add(e);
        }

        /**
         * Counts the received events carrying the given code.
         */
        synchronized int count(int code) {
            int n = 0;
            for (EventCenter e : got) {
                if (e.getEventCode() == code) {
                    n++;
                }
            }
            return n;
        }
    }

    private final Events events = new Events();
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private ServiceController<ConnectService> service;
    /**
     * The USB port saved in setUp and restored at the end of tearDown.
     */
    private int usbPort;

    @Before
    public void setUp() {
        StandIns.start();
        usbPort = UsbSerial.standInPort;
        UsbSerial.standInPort = 0;
        UserSession.setDroneType(1);
        DeviceState.usbConnected = false;
        DeviceState.mode = 0;
        DeviceState.searching = false;
        DeviceState.recording = false;
        TelemetryReceiver.flyDatas = null;
        TcpClient.instance = null;
        StationHeartModel.mReceiveTime = 0;
        PacketSender.getInstance().reset();
        // Registration happens after the resets, so only events from this test are counted.
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
        StandIns.station.setHeartbeats(true);
        // Screens are destroyed newest first before the connection, service and sockets are
        // closed.
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
        ConnectionManager.release();
        if (service != null) {
            service.destroy();
        }
        UdpClient.getInstance().close();
        if (TcpClient.instance != null) {
            TcpClient.instance.close();
            TcpClient.instance = null;
        }
        DeviceState.calibrating = false;
        DeviceState.searching = false;
        DeviceState.recording = false;
        DeviceState.updating = false;
        DeviceState.syncEnabled = false;
        PacketSender.getInstance().reset();
        // Pending tasks are cleared and the pool is shut down, so no background work reaches the
        // next test.
        ThreadManager.getInstance().clearTasks();
        ThreadManager.getInstance().shutdown();
        UsbSerial.standInPort = usbPort;
        TelemetryReceiver.flyDatas = null;
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /**
     * A marker is treated as present when the pixels 12 px left and right of the centre are both
     * white. They lie inside the radius-15 disc but clear of the central label.
     */
    private static boolean white(Bitmap bitmap, float x, float y) {
        // a marker is a white disc of radius 15 with its black label in the middle
        return bitmap.getPixel((int) x - 12, (int) y) == Color.WHITE && bitmap.getPixel((int) x + 12, (int) y) == Color.WHITE;
    }

    @Test
    public void stationCalibration_drawsTheFourAnchorsAndSavesTheSet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The anchors are at (1,2), (9,2), (9,10) and (1,10) m, each 1.5 m high.
        StandIns.station.setAnchors(new float[][]{{1f, 2f, 1.5f}, {9f, 2f, 1.5f}, {9f, 10f, 1.5f}, {1f, 10f, 1.5f}});
        // yaw_hand starts at 90 and should read -1 once calibration succeeds.
        PreferenceUtils.putInt(app, "yaw_hand", 90);
        PrepareFlyActivity prepare = open(PrepareFlyActivity.class, null);
        // Waits until telemetry has filled flyDatas with four entries before using the station
        // menu.
        assertTrue(waitFor(() -> TelemetryReceiver.flyDatas != null && TelemetryReceiver.flyDatas.size() == 4, 8000));
        prepare.findViewById(R.id.img_calibration).performClick();
        PopupWindow stationPop = shadowOf(app).getLatestPopupWindow();
        stationPop.getContentView().findViewById(R.id.ll_station_locate).performClick();
        Intent next = shadowOf(prepare).getNextStartedActivity();
        assertEquals(BaseStationActivity.class.getName(), next.getComponent().getClassName());

        BaseStationActivity station = open(BaseStationActivity.class, next);
        station.findViewById(R.id.tv_record).performClick();
        assertEquals(View.VISIBLE, station.findViewById(R.id.ll_recording).getVisibility());
        // Code 46 is the calibration ack and code 49 the location event. Each must arrive exactly
        // once.
        assertTrue("calibration ack", waitFor(() -> events.count(46) == 1, 4000));
        assertTrue("location event", waitFor(() -> events.count(49) == 1, 10000));
        assertTrue(waitFor(() -> station.findViewById(R.id.location_success).getVisibility() == View.VISIBLE, 1000));
        assertTrue(StandIns.station.getReceived().contains("calibration switch 8"));
        assertEquals(-1, PreferenceUtils.getInt2(app, "yaw_hand", 0));
        assertFalse(DeviceState.recording);

        ImageView grid = station.findViewById(R.id.iv_coordinary);
        assertEquals(View.VISIBLE, grid.getVisibility());
        Bitmap chart = ((BitmapDrawable) grid.getDrawable()).getBitmap();
        // the grid puts x = 0 at 100 px and y = 0 at 525 px, 25 px per metre
        assertTrue(white(chart, 125, 475));
        assertTrue(white(chart, 325, 475));
        assertTrue(white(chart, 325, 275));
        assertTrue(white(chart, 125, 275));
        assertFalse(white(chart, 100, 525));
    }

    @Test
    public void stationMap_drawsTheStationsPoints() {
        ZoomDragViewActivity map = open(ZoomDragViewActivity.class, null);
        map.findViewById(R.id.btn_station_change).performClick();
        ZoomDragStationView view = map.findViewById(R.id.station_view);
        final List<float[]> circles = new ArrayList<>();
        // The Canvas subclass records each circle's centre instead of drawing it, so the map's
        // points can be compared in draw order.
        view.draw(new Canvas(Bitmap.createBitmap(700, 700, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                circles.add(new float[]{cx, cy});
            }
        });
        assertEquals(4, circles.size());
        float[][] expected = {{100, 517.5f}, {100, 455}, {175, 447.5f}, {175, 520}};
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[i][0], circles.get(i)[0], 0.01);
            assertEquals(expected[i][1], circles.get(i)[1], 0.01);
        }
    }

    /**
     * Opening StationConnectActivity must start ConnectService. The service is built from that
     * intent and given onStartCommand with flags 0 and start id 1.
     */
    private StationConnectActivity openStationConnect() {
        StationConnectActivity connect = open(StationConnectActivity.class, null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ConnectService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(ConnectService.class, started).create().startCommand(0, 1);
        return connect;
    }

    @Test
    public void stationDiscovery_heartbeatOpensPrepareToFly() throws Exception {
        StationConnectActivity connect = openStationConnect();
        // Code 21 is the station-online event. After it, the screen finishes, PrepareFlyActivity
        // is started and the searching flag is set.
        assertTrue("station online", waitFor(() -> events.count(21) > 0, 8000));
        assertTrue(waitFor(connect::isFinishing, 1000));
        Intent next = shadowOf(connect).getNextStartedActivity();
        assertEquals(PrepareFlyActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(DeviceState.searching);
    }

    @Test
    public void stationDiscovery_withoutHeartbeat_keepsWaiting() throws Exception {
        // Heartbeats are switched off, and 1.2 s pass before the connect screen opens.
        StandIns.station.setHeartbeats(false);
        Thread.sleep(1200);
        StationConnectActivity connect = openStationConnect();
        // Code 22 is the station-lost event. Without any code 21, the screen stays open, starts
        // nothing and keeps its loading image.
        assertTrue("station lost", waitFor(() -> events.count(22) > 0, 6000));
        assertEquals(0, events.count(21));
        assertFalse(connect.isFinishing());
        assertNull(shadowOf(connect).getNextStartedActivity());
        assertEquals(View.VISIBLE, connect.findViewById(R.id.item_loading_image).getVisibility());
    }

    @Test
    public void coordinateRules_decodingAndOneValidSetPerCalibration() {
        TelemetryReceiver receiver = new TelemetryReceiver();
        // Builds a frame with 0x54 in byte 0 and twelve big-endian 24-bit values from byte 37,
        // three bytes each. The last value ends at byte 72, so the frame needs at least 73 bytes.
        byte[] frame = new byte[128];
        frame[0] = 0x54;
        // The values fill x0, y0, z0, x1, y1, z1 and so on, each divided by 256000: 256000 gives 1
        // m, 512000 gives 2 m and 384000 gives 1.5 m. 0xFFFFFF lands in z1 and 6 lands in z3.
        int[] raw = {256000, 512000, 384000, 0, 0x7FFFFF, 0xFFFFFF, 1, 2, 3, 4, 5, 6};
        for (int i = 0; i < 12; i++) {
            frame[37 + 3 * i] = (byte) (raw[i] >> 16);
            frame[38 + 3 * i] = (byte) (raw[i] >> 8);
            frame[39 + 3 * i] = (byte) raw[i];
        }
        StationLocation at = receiver.parseCoordinates(frame);
        assertEquals(1f, at.x0, 1e-6);
        assertEquals(2f, at.y0, 1e-6);
        assertEquals(1.5f, at.z0, 1e-6);
        assertEquals(0f, at.x1, 1e-6);
        // 24-bit values are read without sign: the largest is about 65.5 m
        assertEquals(0xFFFFFF / 256000f, at.z1, 1e-4);
        assertEquals(6 / 256000f, at.z3, 1e-9);

        // While updating is set, the next station frame is taken as the calibration ack: it posts
        // code 46 and clears updating.
        DeviceState.updating = true;
        receiver.handleStationData(frame);
        assertEquals("first reply is the calibration ack", 1, events.count(46));
        assertFalse(DeviceState.updating);

        // With syncEnabled set, a frame with 0x01 in byte 17 is ignored until a frame with 0x08
        // there sets pairing. Then the 72-byte frame yields nothing, the full 0x01 frame posts one
        // code 49 and clears syncEnabled, and a repeat posts nothing more.
        DeviceState.syncEnabled = true;
        DeviceState.firmwareReady = false;
        DeviceState.ledOn = false;
        DeviceState.sensorReady = false;
        frame[17] = 0x01;
        receiver.handleStationData(frame);
        assertEquals("coordinates before calibrating are ignored", 0, events.count(49) + events.count(48));
        frame[17] = 0x08;
        receiver.handleStationData(frame);
        assertTrue(DeviceState.pairing);
        frame[17] = 0x01;
        receiver.handleStationData(new byte[72]);
        assertEquals("a short frame carries no coordinates", 0, events.count(48));
        receiver.handleStationData(frame);
        assertEquals(1, events.count(49));
        assertFalse(DeviceState.syncEnabled);
        receiver.handleStationData(frame);
        assertEquals("one valid set per calibration", 1, events.count(49));
        assertEquals(0, events.count(50));
    }
}
