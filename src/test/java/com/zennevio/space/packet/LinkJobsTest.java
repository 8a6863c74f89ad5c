package com.zennevio.space.packet;

import static com.zennevio.space.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.MAVLink.common.msg_formation_ack;
import com.MAVLink.common.msg_report_stats;
import com.zennevio.space.StandIns;
import com.zennevio.space.activity.PrepareFlyActivity;
import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.bean.FlyData;
import com.zennevio.space.bean.StationHeartModel;
import com.zennevio.space.config.DeviceState;
import com.zennevio.space.manager.ThreadManager;
import com.zennevio.space.util.UserSession;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.usb.serial.UsbSerial;

/**
 * Jobs: the prepare-to-fly screen's link to the base-station stand-in over TCP and over
 * the USB-serial stand-in, the drone map and formation commands; plus the receive rules.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkJobsTest {

    /** Collects the app's events on the posting thread. */
    public static class Events {
        /**
         * Written on whatever thread posts the event and read from the test thread, so both the
         * add and the count hold the object's lock.
         */
        private final List<EventCenter> got = new ArrayList<>();

        @Subscribe
        public synchronized void on(EventCenter e) {
            got.add(e);
        }

        /**
         * Counts events with the given code, where a null data matches any payload. Payloads are
         * compared with equals, so a Short 3 matches only a Short 3 and not an Integer 3.
         */
        synchronized int count(int code, Object data) {
            int n = 0;
            for (EventCenter e : got) {
                if (e.getEventCode() == code && (data == null || data.equals(e.getData()))) {
                    n++;
                }
            }
            return n;
        }
    }

    private final Events events = new Events();
    private ActivityController<PrepareFlyActivity> prepare;
    /**
     * The tests overwrite these two static ports, so setUp saves them here and tearDown writes
     * them back.
     */
    private int usbPort;
    private int tcpPort;

    @Before
    public void setUp() {
        StandIns.start();
        usbPort = UsbSerial.standInPort;
        tcpPort = DeviceState.devicePort;
        UserSession.setDroneType(1);
        DeviceState.usbConnected = false;
        DeviceState.mode = 0;
        TelemetryReceiver.flyDatas = null;
        TcpClient.instance = null;
        PacketSender.getInstance().reset();
        EventBus.getDefault().register(events);
        // Clears the station's log so that the "mode 0" checks only see commands sent during this
        // test.
        StandIns.station.clearReceived();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
        if (prepare != null) {
            prepare.pause().stop().destroy();
        }
        if (TcpClient.instance != null) {
            TcpClient.instance.close();
            // Closing the client alone leaves its executor's threads alive, so they are stopped
            // here.
            TcpClient.instance.executor.shutdownNow();
            TcpClient.instance = null;
        }
        DeviceState.calibrating = false;
        DeviceState.usbConnected = false;
        PacketSender.getInstance().reset();
        ThreadManager.getInstance().clearTasks();
        ThreadManager.getInstance().shutdown();
        UsbSerial.standInPort = usbPort;
        DeviceState.devicePort = tcpPort;
        TelemetryReceiver.flyDatas = null;
        // Runs any tasks still posted to the main looper before the next test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean mapHolds(int drones) {
        return TelemetryReceiver.flyDatas != null && TelemetryReceiver.flyDatas.size() == drones;
    }

    /** Opens the prepare-to-fly screen and waits until the four stand-in drones are in the map. */
    private void openPrepareAndWaitForDrones() throws Exception {
        prepare = Robolectric.buildActivity(PrepareFlyActivity.class).setup();
        // Waits up to 8 s for at least one event with code 0 and for exactly four drones in the
        // map.
        assertTrue("drone map", waitFor(() -> events.count(0, null) > 0 && mapHolds(4), 8000));
    }

    /** Sends take-off, land and light off to the drones and checks every drone's ack and state. */
    private void flyFormation() throws Exception {
        PacketSender.buildFormationCmd(0L, 0, 3, (short) 3);
        // Four acks carrying Short 3 means one ack from each of the four drones.
        assertTrue(waitFor(() -> events.count(35, (short) 3) == 4, 3000));
        PacketSender.sendFormationCmd(0L, 0, (short) 1);
        assertTrue("take-off acks", waitFor(() -> events.count(35, (short) 1) == 4, 3000));
        // Only drones 0 and 3 are checked for the flying state after take-off.
        assertTrue(waitFor(() -> StandIns.station.isFlying(0) && StandIns.station.isFlying(3), 2000));
        PacketSender.sendFormationCmd(0L, 0, (short) 2);
        assertTrue("land acks", waitFor(() -> events.count(35, (short) 2) == 4, 3000));
        for (int id = 0; id < 4; id++) {
            assertFalse(StandIns.station.isFlying(id));
            // Sends parameter 12 to each drone by its own id, so four acks carrying 12 are
            // expected.
            PacketSender.sendFormationCmdWithParams(0L, 0, (short) id, (short) id, (short) 12);
        }
        assertTrue("light acks", waitFor(() -> events.count(35, (short) 12) == 4, 3000));
        // Passes only once every drone in the map reports rgb_status 2.
        assertTrue("light off reported", waitFor(() -> {
            for (FlyData d : TelemetryReceiver.flyDatas.values()) {
                if (d.rgb_status != 2) {
                    return false;
                }
            }
            return true;
        }, 3000));
    }

    @Test
    public void tcpLink_switchesModeAndKeepsTheDroneMapUntilADroneFallsSilent() throws Exception {
        UsbSerial.standInPort = 0;
        openPrepareAndWaitForDrones();
        assertTrue(StandIns.station.getReceived().contains("mode 0"));
        // The station heartbeat timestamp must be less than 3 s old.
        assertTrue(System.currentTimeMillis() - StationHeartModel.mStationReveive < 3000);
        for (int id = 0; id < 4; id++) {
            FlyData d = TelemetryReceiver.flyDatas.get(id);
            assertEquals(id, d.id);
            assertEquals(95, d.battery);
            assertEquals((id % 5) * 150, d.lat);
            assertEquals((id / 5) * 150, d.lon);
            assertEquals(2100, d.firmware_version);
            assertEquals(0x02, d.formation_status);
        }
        // Drone 2 stops reporting for 10 s, which is longer than the 8 s wait, so it must drop out
        // of the map while the other three stay.
        StandIns.station.silence(2, 10000);
        assertTrue("silent drone expires", waitFor(() -> !TelemetryReceiver.flyDatas.containsKey(2), 8000));
        assertEquals(3, TelemetryReceiver.flyDatas.size());
    }

    @Test
    public void tcpLink_formationCommandsAreAckedByEachDrone() throws Exception {
        UsbSerial.standInPort = 0;
        openPrepareAndWaitForDrones();
        flyFormation();
    }

    @Test
    public void usbLink_carriesReportsAndFormationCommands() throws Exception {
        // Binds a free port and closes it at once, so devicePort names a port nothing listens on
        // and the USB link is used.
        try (ServerSocket closed = new ServerSocket(0)) {
            DeviceState.devicePort = closed.getLocalPort();
        }
        openPrepareAndWaitForDrones();
        assertTrue(DeviceState.usbConnected);
        assertEquals(1, StandIns.station.getClientCount());
        assertTrue(StandIns.station.getReceived().contains("mode 0"));
        flyFormation();
    }

    @Test
    public void telemetryRules_frameAtReadEnd_splitFrame_firmwareOutOfRange() throws Exception {
        TelemetryReceiver receiver = new TelemetryReceiver();
        msg_formation_ack ack = new msg_formation_ack();
        ack.cmd = 11;
        ack.result = 1;
        // The whole frame arrives in one buffer, ending exactly at its last byte, and must still
        // yield exactly one ack event.
        receiver.parseStream(ack.pack().encodePacket());
        assertEquals("frame ending at the end of a read", 1, events.count(35, (short) 11));

        msg_report_stats stats = new msg_report_stats();
        stats.drone_id = 7;
        stats.firmware_version = 2100;
        stats.yaw = 27000;
        byte[] frame = stats.pack().encodePacket();
        // The first 20 bytes alone must not create an entry; the remaining bytes complete the
        // frame.
        receiver.parseStream(Arrays.copyOfRange(frame, 0, 20));
        assertFalse(TelemetryReceiver.flyDatas.containsKey(7));
        receiver.parseStream(Arrays.copyOfRange(frame, 20, frame.length));
        // A raw yaw of 27000 is stored as -90.
        assertEquals(-90, TelemetryReceiver.flyDatas.get(7).yaw);

        stats.drone_id = 8;
        stats.firmware_version = 3000;
        // Firmware 3000 must raise exactly one event with code 63 and leave drone 8 out of the
        // map.
        receiver.parseStream(stats.pack().encodePacket());
        assertEquals(1, events.count(63, null));
        assertNull(TelemetryReceiver.flyDatas.get(8));
    }
}
