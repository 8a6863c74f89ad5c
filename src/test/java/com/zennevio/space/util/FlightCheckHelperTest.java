/*
 * Checks FlightCheckHelper's pre-flight checks against FlyData records placed in
 * TelemetryReceiver.flyDatas: hardware bits, flight conditions and take-off permission. Each check
 * returns 0 when the drones in the dance pass, or a nonzero code for the kind of failure, and
 * getErrorIds then lists the failing drones. With dronenum 2, drones 0 and 1 are checked, while
 * drones 2 and 5 are added only to show they are ignored.
 */
package com.zennevio.space.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zennevio.space.bean.FlyData;
import com.zennevio.space.config.DeviceState;
import com.zennevio.space.packet.TelemetryReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class FlightCheckHelperTest {

    private static final int PRESENT = 0x7F;      // gyro, acc, mag, baro, position, light, TOF
    private static final int HEALTH = 0x0F14;     // mag 0x04, fix 0x10, imu 0x100, gyro 0x200, acc 0x400, mag 0x800

    @Before
    public void setUp() {
        // A fresh map for each test. The expected tokens equal the aux_token and time_token that
        // drone() sets, so a new drone passes both token checks.
        TelemetryReceiver.flyDatas = new HashMap<>();
        DeviceState.danceAuxToken = 41;
        DeviceState.danceTimeToken = 77;
    }

    @After
    public void tearDown() {
        // Cleared so no later test sees these drones.
        TelemetryReceiver.flyDatas = null;
    }

    /**
     * Builds a drone that passes every check and stores it under its id, replacing any earlier
     * drone with that id.
     */
    private static FlyData drone(int id) {
        FlyData d = new FlyData();
        d.id = id;
        d.sensors_present = PRESENT;
        d.sensors_health = HEALTH;
        d.formation_status = 0x02 | 0x04;      // safe range, take-off allowed
        d.aux_token = 41;
        d.time_token = 77;
        TelemetryReceiver.flyDatas.put(id, d);
        return d;
    }

    private static FlightCheckHelper helper(int dronenum) {
        return new FlightCheckHelper(RuntimeEnvironment.getApplication(), dronenum);
    }

    @Test
    public void hardwareBits_everySensorMustBePresentAndHealthy_andFaultyDronesAreListed() {
        FlyData ok = drone(0);
        assertTrue(FlightCheckHelper.checkHardwareOk(ok));
        // Each pair clears a single bit, either a present sensor or a health flag, and each one
        // alone must make the drone fail.
        int[][] broken = {{PRESENT & ~0x01, HEALTH}, {PRESENT, HEALTH & ~0x200}, {PRESENT, HEALTH & ~0x04},
                {PRESENT & ~0x08, HEALTH}, {PRESENT & ~0x40, HEALTH}, {PRESENT, HEALTH & ~0x100}};
        for (int[] b : broken) {
            ok.sensors_present = b[0];
            ok.sensors_health = b[1];
            assertFalse(Integer.toHexString(b[0]) + "/" + Integer.toHexString(b[1]), FlightCheckHelper.checkHardwareOk(ok));
        }
        ok.sensors_present = PRESENT;
        ok.sensors_health = HEALTH;
        drone(1).sensors_present = PRESENT & ~0x01;
        drone(2).sensors_present = 0;                // outside the dance (dronenum 2): not checked
        FlightCheckHelper h = helper(2);
        // 5 is the hardware fault code, and only drone 1 is listed as failing.
        assertEquals(5, h.checkHardwareFaults());
        assertEquals(Arrays.asList(1), h.getErrorIds());
        TelemetryReceiver.flyDatas.get(1).sensors_present = PRESENT;
        // A new helper finds no fault once drone 1 has its sensor back.
        assertEquals(0, helper(2).checkHardwareFaults());
    }

    @Test
    public void tokensAndPermission_fixSafeRangeAuxTokenTimeTokenThenTakeOffBit() {
        FlightCheckHelper h = helper(2);
        // With no drone reported yet, the result is 20.
        assertEquals(20, h.checkFlightConditions());
        drone(0);
        FlyData d1 = drone(1);
        drone(5).aux_token = 0;                     // outside the dance: ignored
        // The helper was made before these drones existed and still sees them, so it reads
        // flyDatas at each call.
        assertEquals(0, h.checkFlightConditions());

        d1.sensors_health = HEALTH & ~0x10;
        // Drone 1 without the fix bit 0x10 gives 6.
        assertEquals(6, h.checkFlightConditions());
        d1.sensors_health = HEALTH;
        d1.formation_status = 0x04;                 // only drone 0's safe range counts
        assertEquals(0, h.checkFlightConditions());
        TelemetryReceiver.flyDatas.get(0).formation_status = 0x04;
        // Drone 0 without the safe-range bit 0x02 gives 1.
        assertEquals(1, h.checkFlightConditions());
        TelemetryReceiver.flyDatas.get(0).formation_status = 0x06;

        d1.aux_token = 40;
        // An aux token one below the expected 41 gives 9, and drone 1 is the drone listed.
        assertEquals(9, h.checkFlightConditions());
        assertEquals(Arrays.asList(1), h.getErrorIds());
        d1.aux_token = 41;
        d1.time_token = 78;
        // A time token one above the expected 77 gives 10.
        assertEquals(10, h.checkFlightConditions());
        d1.time_token = 77;
        assertEquals(0, h.checkFlightConditions());

        d1.formation_status = 0x02;                 // drone 1 lacks the take-off bit
        // A missing take-off bit makes checkPermissions give 11, with drone 1 listed.
        assertEquals(11, h.checkPermissions());
        assertEquals(Arrays.asList(1), h.getErrorIds());
        d1.formation_status = 0x06;
        assertEquals(0, h.checkPermissions());
    }
}
