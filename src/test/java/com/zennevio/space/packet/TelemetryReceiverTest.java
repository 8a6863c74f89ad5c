package com.zennevio.space.packet;

import static org.junit.Assert.assertEquals;

import com.IxbeNex.common.msg_report_stats;
import com.zennevio.space.StandIns;
import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.manager.ThreadManager;
import com.zennevio.space.util.UserSession;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class TelemetryReceiverTest {

    public static class Events {
        int wrongFirmware;

        @Subscribe
        public void on(EventCenter event) {
            if (event.getEventCode() == 63) {
                wrongFirmware++;
            }
        }
    }

    private final Events events = new Events();

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
        ThreadManager.getInstance().clearTasks();
        ThreadManager.getInstance().shutdown();
        TelemetryReceiver.flyDatas = null;
    }

    @Test
    public void reportStats_firmwareOutsideTheDroneTypesRange_dropsTheDrone() {
        StandIns.start();
        EventBus.getDefault().register(events);
        TelemetryReceiver.flyDatas = new HashMap<>();
        TelemetryReceiver receiver = new TelemetryReceiver();
        // {drone type, firmware version, kept}: type 1 below 3000, type 2 3000..4999, type 3 from 5000
        int[][] cases = {{1, 2999, 1}, {1, 3000, 0}, {2, 2999, 0}, {2, 3000, 1}, {2, 4999, 1}, {2, 5000, 0},
                {3, 4999, 0}, {3, 5000, 1}};
        int dropped = 0;
        for (int i = 0; i < cases.length; i++) {
            UserSession.setDroneType(cases[i][0]);
            msg_report_stats report = new msg_report_stats();
            report.drone_id = i;
            report.firmware_version = cases[i][1];
            receiver.handlePacket(report.pack());
            dropped += 1 - cases[i][2];
            assertEquals("case " + i, cases[i][2] == 1, TelemetryReceiver.flyDatas.containsKey(i));
            assertEquals("case " + i, dropped, events.wrongFirmware);
        }
    }
}
