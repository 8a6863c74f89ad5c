/*
 * Part of the stand-in for the drone base station and its drones (see StationStandIn): the state
 * of one simulated drone and its answers. Plain Java; frames are built with the project's
 * com.MAVLink classes.
 */
package standin.station;

import com.MAVLink.common.msg_firmware_heads;
import com.MAVLink.common.msg_formation_cmd;
import com.MAVLink.common.msg_formation_heads;
import com.MAVLink.common.msg_log_entry;
import com.MAVLink.common.msg_report_stats;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

class SimDrone {

    // formation_status bits the app tests
    static final int SAFE_RANGE = 0x02;
    static final int TAKEOFF_ALLOWED = 0x04;
    static final int FLYING = 0x08;

    static final int SENSORS_PRESENT = 0x7F;     // gyro, acc, mag, baro, position, optical flow, TOF
    static final int SENSORS_HEALTH = 0x0F3F;    // every health bit the pre-flight checks read
    static final int GYRO = 0x01;

    int id;
    int battery = 95;
    int firmwareVersion = 2100;
    int uwbVersion = 4;
    int yaw = 9000;                 // hundredths of a degree
    int lat;
    int lon;
    int status = SAFE_RANGE;
    int rgb = 0;                    // bit 0x02 = light off
    int lightMode;                  // last light command carried out (11, 12, 15, 17)
    int mag = 0;                    // 1 started, 2 running, 4 done
    long magStartedAt;
    byte temperature = 31;
    boolean fault;
    boolean armed;
    int auxToken;
    int timeToken;
    int lowBatteryAlert;
    long clockOffset;               // drone clock = wall clock + offset, set by SYSTEM_TIME
    long takeoffAt = -1;            // drone clock ms of a pending take-off
    long silentUntil;               // rebooting: no reports until then
    byte[] danceMd5 = new byte[16];
    byte[] danceName = new byte[2];

    DanceUpload dance;
    FirmwareUpload firmware;

    final int[] logSizes = {4096, 2600, 1800};
    final long[] logTimes = new long[logSizes.length];
    final byte[][] logs = new byte[logSizes.length][];
    int logStream;                  // bumped to cancel a running log stream

    SimDrone(int id) {
        this.id = id;
        lat = (id % 5) * 150;
        lon = (id / 5) * 150;
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i < logs.length; i++) {
            logs[i] = new byte[logSizes[i]];
            new Random(id * 1000L + i).nextBytes(logs[i]);
            logTimes[i] = now - 3600L * (logs.length - i);
        }
    }

    long clock(long now) {
        return now + clockOffset;
    }

    boolean flying() {
        return (status & FLYING) != 0;
    }

    /**
     * Moves the timed states on: a take-off whose time has come, and the compass calibration
     * (started for 1 s, running for 3 s, then done).
     */
    void tick(long now) {
        if (takeoffAt >= 0 && clock(now) >= takeoffAt) {
            takeoffAt = -1;
            status |= FLYING;
        }
        if (mag == 1 && now - magStartedAt > 1000) {
            mag = 2;
        } else if (mag == 2 && now - magStartedAt > 4000) {
            mag = 4;
        }
    }

    /**
     * Carries out one formation command and returns the ack result (1 done, 0 refused). Command 19
     * (new id) is handled by the station, which knows the other drones.
     */
    int command(msg_formation_cmd c, long now) {
        switch (c.cmd) {
            case 1: // formation take-off at c.time on the drone clock
                if (fault || (status & TAKEOFF_ALLOWED) == 0) {
                    return 0;
                }
                takeoffAt = c.time == 0 ? clock(now) : c.time;
                return 1;
            case 2: // land
                takeoffAt = -1;
                status &= ~FLYING;
                return 1;
            case 3: // drone count: ids 0..param2 take part
                if (id <= c.param2) {
                    status |= TAKEOFF_ALLOWED;
                } else {
                    status &= ~TAKEOFF_ALLOWED;
                }
                return 1;
            case 4:
                armed = !fault;
                return armed ? 1 : 0;
            case 5:
                armed = false;
                return 1;
            case 6: // time token
                timeToken = (int) (c.token & 0xFFFF);
                return 1;
            case 7:
                mag = 1;
                magStartedAt = now;
                return 1;
            case 8:
                if (mag != 4) {
                    mag = 0;
                }
                return 1;
            case 9:
                lowBatteryAlert = c.target;
                return 1;
            case 10:
                lowBatteryAlert = 0;
                return 1;
            case 11: // light on
                rgb &= ~0x02;
                lightMode = 11;
                return 1;
            case 12: // light off
                rgb |= 0x02;
                lightMode = 12;
                return 1;
            case 15: // loop RGB, from c.time on the drone clock
            case 17: // count-off, from c.time
                rgb &= ~0x02;
                lightMode = c.cmd;
                return 1;
            case 13: // stop before a dance upload (target = the dance id): the stored dance stays
                return 1;
            case 14: // reboot
                takeoffAt = -1;
                status &= ~(FLYING | TAKEOFF_ALLOWED);
                auxToken = 0;
                timeToken = 0;
                armed = false;
                silentUntil = now + 2000;
                return 1;
            case 22: // single take-off now (time = fly mode)
                if (fault) {
                    return 0;
                }
                status |= FLYING;
                return 1;
            case 23: // cancel a pending take-off
                takeoffAt = -1;
                return 1;
            default:
                return 0;
        }
    }

    msg_report_stats report(long now, StationStandIn station) {
        msg_report_stats r = new msg_report_stats();
        r.utc = clock(now);
        r.lat = lat;
        r.lon = lon;
        r.alt = (short) (flying() ? 150 : 0);
        r.drone_id = id;
        r.sensors_present = fault ? SENSORS_PRESENT & ~GYRO : SENSORS_PRESENT;
        r.sensors_health = SENSORS_HEALTH;
        r.firmware_version = firmwareVersion;
        r.yaw = yaw;
        r.aux_token = auxToken;
        r.time_token = timeToken;
        r.battery_volumn = (short) battery;
        r.formation_status = (short) status;
        r.rgb_status = (short) rgb;
        r.mag_clibration_status = (short) mag;
        r.temperature = temperature;
        station.fillStationBytes(r.product_id);
        r.dance_name[0] = (short) (danceName[0] & 0xFF);
        r.dance_name[1] = (short) (danceName[1] & 0xFF);
        r.dance_name[2] = (short) station.anchorUwb[3];
        r.dance_name[3] = (short) uwbVersion;
        for (int i = 0; i < 16; i++) {
            r.dance_md5[i] = (short) (danceMd5[i] & 0xFF);
        }
        return r;
    }

    msg_log_entry logEntry(int i) {
        msg_log_entry e = new msg_log_entry();
        e.id = i;
        e.num_logs = logs.length;
        e.last_log_num = logs.length - 1;
        e.size = logs[i].length;
        e.time_utc = logTimes[i];
        return e;
    }

    /**
     * A dance upload in progress: the header fields, the packets received, and when the drone
     * last asked for packets.
     */
    static class DanceUpload {
        final byte[] md5 = new byte[16];
        final byte[] name = new byte[2];
        final int packets;
        final int frameLength;
        final Map<Integer, short[]> got = new HashMap<Integer, short[]>();
        long lastPacketAt;
        long lastAskAt;
        boolean packetSinceAsk;
        int asksWithoutProgress;

        DanceUpload(msg_formation_heads h) {
            System.arraycopy(h.update_data, 0, md5, 0, 16);
            name[0] = h.update_frame[0];
            name[1] = h.update_frame[1];
            packets = (h.update_frame[2] & 0xFF) | ((h.update_frame[3] & 0xFF) << 8);
            frameLength = h.frame_length;
        }

        boolean sameAs(msg_formation_heads h) {
            return new DanceUpload(h).packets == packets && java.util.Arrays.equals(h.update_data, md5)
                    && h.frame_length == frameLength;
        }

        /** First packet number not yet received, or packets + 1 when all are in. */
        int firstMissing() {
            int p = 1;
            while (p <= packets && got.containsKey(p)) {
                p++;
            }
            return p;
        }

        byte[] data() {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int p = 1; p <= packets; p++) {
                for (short s : got.get(p)) {
                    out.write(s);
                }
            }
            return out.toByteArray();
        }
    }

    /**
     * A drone firmware upload in progress: the header and the 248-byte blocks received.
     */
    static class FirmwareUpload {
        final msg_firmware_heads head;
        final Map<Long, short[]> blocks = new HashMap<Long, short[]>();

        FirmwareUpload(msg_firmware_heads head) {
            this.head = head;
        }

        int blockCount() {
            return (int) ((head.size + 247) / 248);
        }

        boolean complete() {
            for (long sn = 1; sn <= blockCount(); sn++) {
                if (!blocks.containsKey(sn)) {
                    return false;
                }
            }
            return true;
        }

        byte[] data() {
            byte[] out = new byte[(int) head.size];
            for (long sn = 1; sn <= blockCount(); sn++) {
                short[] b = blocks.get(sn);
                int at = (int) (sn - 1) * 248;
                for (int i = 0; i < 248 && at + i < out.length; i++) {
                    out[at + i] = (byte) b[i];
                }
            }
            return out;
        }
    }
}
