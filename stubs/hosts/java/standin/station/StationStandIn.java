/*
 * Stand-in for the drone base station and its drones (a device that cannot be had here). Written
 * from what the app sends and reads (packet/PacketSender, TelemetryReceiver, TcpClient, UdpClient,
 * receiver/ConnectService, the pre-flight, dance, firmware, log, calibration and Wi-Fi screens).
 * Plain Java; MAVLink frames are built and parsed with the project's com.MAVLink classes, so both
 * ends share one CRC_EXTRA table.
 *
 * - TCP server (the app's TcpClient, and the USB-serial stand-in, connect to it). Every client gets
 *   the same station output: "55 00" heartbeats at 1 Hz, report_stats of every drone twice a
 *   second, and the drones' answers. Non-MAVLink frames go out in their own writes with a 40 ms
 *   gap, because the app classifies each read on its own.
 * - UDP "55 00" heartbeats at 1 Hz to 127.0.0.1:appUdpPort.
 * - Frames from the app: raw MAVLink (aux_setup, system_time go to every drone; formation_cmd to
 *   the drone in param1 for its per-drone commands, to param1..param2 for the light modes 11, 12,
 *   15, 17, and to every drone otherwise);
 *   "54 F1" UWB wrapper (seq 2: to drone id; seq 0 or id 0xFF: to all); "54 F0 02" mode switch
 *   (byte 17: 00 positioning, 03 transfer, other: station calibration); "54 00 01" read request
 *   (answered with the 128-byte "54 00" station frame: byte 17 is 08 while calibrating, the
 *   anchors' x,y,z at 37..72, 24-bit big-endian, metres x 256000); "68 len 1|2|3 ..." Wi-Fi
 *   credentials (answered "68 07 mode 'O' 'K' sum 16" or 'E' 'E'); "68 .. 05|06|07|08|09" Wi-Fi
 *   module firmware (header, 248-byte frames, mode), checked against the MD5 in the header;
 *   "52 00 01" repeater version query (answered with a 32-byte 'R' frame).
 * - Dance upload contract (formation_heads then formation_dance packets numbered from 1): the drone
 *   asks with formation_request_info 2 and dance_id = 3 * (first missing packet - 1), stores the
 *   packets' data bytes in order, and when all are in checks their length against frame_length and
 *   their MD5 against update_data; then answers 3 (dance_id = its id) and reports that MD5 as
 *   dance_md5 and update_frame[0..1] as dance_name[0..1], or answers 4.
 */
package standin.station;

import com.MAVLink.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Parser;
import com.MAVLink.common.msg_aux_setup;
import com.MAVLink.common.msg_firmware_datas;
import com.MAVLink.common.msg_firmware_heads;
import com.MAVLink.common.msg_formation_ack;
import com.MAVLink.common.msg_formation_cmd;
import com.MAVLink.common.msg_formation_dance;
import com.MAVLink.common.msg_formation_heads;
import com.MAVLink.common.msg_formation_request_info;
import com.MAVLink.common.msg_log_data;
import com.MAVLink.common.msg_log_reget_data;
import com.MAVLink.common.msg_log_request_data;
import com.MAVLink.common.msg_log_request_list;
import com.MAVLink.common.msg_system_time;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class StationStandIn {

    private static final long RAW_GAP_MS = 40;
    private static final long CALIBRATION_MS = 3000;
    private static final int LOG_CHUNK = 90;

    private final int requestedTcpPort;
    private final int appUdpPort;
    private final Map<Integer, SimDrone> drones = new TreeMap<Integer, SimDrone>();
    private final List<Link> links = new CopyOnWriteArrayList<Link>();
    private final List<String> received = new ArrayList<String>();

    private ServerSocket server;
    private DatagramSocket udp;
    private ScheduledExecutorService timer;
    private ExecutorService workers;
    private volatile boolean running;

    // station state
    private int mode = 0;                       // byte 17 of the last 54 F0 02 frame: 0 or 3
    private long calibratingSince = -1;
    private float[][] anchors = {{0f, 0f, 1.5f}, {8f, 0f, 1.5f}, {8f, 8f, 1.5f}, {0f, 8f, 1.5f}};
    private boolean heartbeats = true;
    private long lastHeartbeat;
    private long lastReport;
    int[] anchorUwb = {4, 4, 4, 4};
    private int[] anchorBattery = {100, 100, 100, 100};
    private int stationAlarm = 0;
    private int[] wifiVersion = {1, 1, 5, 0};
    private final int[] repeaterVersion = {1, 0, 0, 2};
    private String wifiSsid = "";
    private String wifiPassword = "";
    private boolean refuseWifi;
    private WifiUpload wifiUpload;
    private int wifiModuleMode;
    private int dropLogChunks;

    public StationStandIn(int tcpPort, int appUdpPort, int droneCount) {
        this.requestedTcpPort = tcpPort;
        this.appUdpPort = appUdpPort;
        for (int i = 0; i < droneCount; i++) {
            drones.put(i, new SimDrone(i));
        }
    }

    /** Puts the station and its drones back as they start: fresh drones, default settings. */
    public synchronized void reset() {
        int count = drones.size();
        drones.clear();
        for (int i = 0; i < count; i++) {
            drones.put(i, new SimDrone(i));
        }
        mode = 0;
        calibratingSince = -1;
        anchors = new float[][]{{0f, 0f, 1.5f}, {8f, 0f, 1.5f}, {8f, 8f, 1.5f}, {0f, 8f, 1.5f}};
        heartbeats = true;
        anchorUwb = new int[]{4, 4, 4, 4};
        anchorBattery = new int[]{100, 100, 100, 100};
        stationAlarm = 0;
        wifiVersion = new int[]{1, 1, 5, 0};
        wifiSsid = "";
        wifiPassword = "";
        refuseWifi = false;
        wifiUpload = null;
        wifiModuleMode = 0;
        dropLogChunks = 0;
    }

    public synchronized void start() throws IOException {
        if (running) {
            return;
        }
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedTcpPort));
        udp = new DatagramSocket();
        running = true;
        workers = Executors.newCachedThreadPool();
        timer = Executors.newSingleThreadScheduledExecutor();
        timer.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                try {
                    tick();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }, 0, 50, TimeUnit.MILLISECONDS);
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "station-accept");
        accept.setDaemon(true);
        accept.start();
    }

    public void stop() {
        synchronized (this) {
            if (!running) {
                return;
            }
            running = false;
        }
        timer.shutdownNow();
        workers.shutdownNow();
        try {
            server.close();
        } catch (IOException ignored) {
        }
        udp.close();
        for (Link link : links) {
            link.close();
        }
        links.clear();
    }

    public int getTcpPort() {
        return server.getLocalPort();
    }

    public int getAppUdpPort() {
        return appUdpPort;
    }

    // ---------------------------------------------------------------- controls for tests

    public synchronized List<Integer> getDroneIds() {
        return new ArrayList<Integer>(drones.keySet());
    }

    /** A faulty drone reports its gyro missing and refuses take-off and arming. */
    public synchronized void setHardwareFault(int droneId, boolean fault) {
        drone(droneId).fault = fault;
    }

    public synchronized void setBattery(int droneId, int percent) {
        drone(droneId).battery = percent;
    }

    public synchronized void setFirmwareVersion(int droneId, int version) {
        drone(droneId).firmwareVersion = version;
    }

    public synchronized int getFirmwareVersion(int droneId) {
        return drone(droneId).firmwareVersion;
    }

    /** The drone sends no report_stats for the next ms milliseconds, as when it falls silent. */
    public synchronized void silence(int droneId, long ms) {
        drone(droneId).silentUntil = System.currentTimeMillis() + ms;
    }

    public synchronized void setYaw(int droneId, int degrees) {
        drone(droneId).yaw = ((degrees % 360) + 360) % 360 * 100;
    }

    public synchronized boolean isFlying(int droneId) {
        return drone(droneId).flying();
    }

    public synchronized int getAuxToken(int droneId) {
        return drone(droneId).auxToken;
    }

    public synchronized int getTimeToken(int droneId) {
        return drone(droneId).timeToken;
    }

    /** Every drone on the ground, without a pending take-off or take-off permission (as after a reboot). */
    public synchronized void resetFlightState() {
        for (SimDrone d : drones.values()) {
            d.takeoffAt = -1;
            d.status = SimDrone.SAFE_RANGE;
        }
    }

    /** The drone holds a dance with this MD5 already, as after an upload. */
    public synchronized void setDanceMd5(int droneId, byte[] md5) {
        drone(droneId).danceMd5 = md5.clone();
    }

    /** The last light command the drone carried out: 11 on, 12 off, 15 loop RGB, 17 count-off (0 none). */
    public synchronized int getLightMode(int droneId) {
        return drone(droneId).lightMode;
    }

    /** MD5 of the dance the drone holds, lowercase hex; 32 zeros when it holds none. */
    public synchronized String getDanceMd5(int droneId) {
        return hex(drone(droneId).danceMd5);
    }

    /** Every drone back on the ground as if just powered on: no fault, no dance, no take-off permit. */
    public synchronized void resetDrones() {
        for (SimDrone d : drones.values()) {
            d.status = SimDrone.SAFE_RANGE;
            d.takeoffAt = -1;
            d.fault = false;
            d.danceMd5 = new byte[16];
            d.dance = null;
        }
    }

    /** The drone holds the given step file (its MD5 is reported as dance_md5); null: no dance. */
    public synchronized void setDance(int droneId, byte[] steps) {
        drone(droneId).danceMd5 = steps == null ? new byte[16] : md5(steps);
    }

    public synchronized byte[] getLogBytes(int droneId, int logId) {
        return drone(droneId).logs[logId].clone();
    }

    /** The next count log_data chunks of a log stream are lost on the way, as over the air. */
    public synchronized void dropNextLogChunks(int count) {
        dropLogChunks = count;
    }

    /** Anchor coordinates in metres, 4 x {x, y, z}, 0 to 65 (24-bit field). */
    public synchronized void setAnchors(float[][] xyz) {
        anchors = xyz;
    }

    public synchronized boolean isCalibrating() {
        return calibratingSince >= 0;
    }

    public synchronized void setStationBatteries(int b0, int b1, int b2, int b3) {
        anchorBattery = new int[]{b0, b1, b2, b3};
    }

    /** Station alarm byte reported in product_id[3] (1..5), 0 for none. */
    public synchronized void setStationAlarm(int alarm) {
        stationAlarm = alarm;
    }

    /** Stops or resumes the heartbeats (UDP and TCP), as when the station is lost. */
    public synchronized void setHeartbeats(boolean on) {
        heartbeats = on;
    }

    /** Makes the station answer Wi-Fi credentials with "EE" (refused) instead of storing them. */
    public synchronized void setRefuseWifi(boolean refuse) {
        refuseWifi = refuse;
    }

    /** Station mode from the last mode switch: 0 positioning, 3 transfer. */
    public synchronized int getMode() {
        return mode;
    }

    public synchronized String getWifiSsid() {
        return wifiSsid;
    }

    public synchronized String getWifiPassword() {
        return wifiPassword;
    }

    /** Sets the Wi-Fi module version the station reports, e.g. 1, 1, 4, 0 for "1.1.4.0". */
    public synchronized void setWifiVersion(int a, int b, int c, int d) {
        wifiVersion = new int[]{a, b, c, d};
    }

    public synchronized String getWifiVersion() {
        return wifiVersion[0] + "." + wifiVersion[1] + "." + wifiVersion[2] + "." + wifiVersion[3];
    }

    /** One line per frame received from the app, oldest first (the last 1000 are kept). */
    public synchronized List<String> getReceived() {
        return new ArrayList<String>(received);
    }

    public synchronized void clearReceived() {
        received.clear();
    }

    public int getClientCount() {
        return links.size();
    }

    private SimDrone drone(int id) {
        SimDrone d = drones.get(id);
        if (d == null) {
            throw new IllegalArgumentException("no drone " + id);
        }
        return d;
    }

    private void note(String line) {
        received.add(line);
        if (received.size() > 1000) {
            received.remove(0);
        }
    }

    // ---------------------------------------------------------------- timed output

    private void tick() {
        long now = System.currentTimeMillis();
        boolean beat = false;
        ByteArrayOutputStream reports = null;
        List<byte[]> asks = new ArrayList<byte[]>();
        synchronized (this) {
            if (!running) {
                return;
            }
            if (calibratingSince >= 0 && now - calibratingSince > CALIBRATION_MS) {
                calibratingSince = -1;
            }
            for (SimDrone d : drones.values()) {
                d.tick(now);
                danceTick(d, now, asks);
            }
            if (heartbeats && now - lastHeartbeat >= 1000) {
                lastHeartbeat = now;
                beat = true;
            }
            if (now - lastReport >= 500) {
                lastReport = now;
                reports = new ByteArrayOutputStream();
                for (SimDrone d : drones.values()) {
                    if (now >= d.silentUntil) {
                        byte[] f = encode(d.report(now, this));
                        reports.write(f, 0, f.length);
                    }
                }
            }
        }
        for (byte[] a : asks) {
            sendAll(a, false);
        }
        if (beat) {
            byte[] hb = {0x55, 0x00};
            try {
                udp.send(new DatagramPacket(hb, hb.length, InetAddress.getLoopbackAddress(), appUdpPort));
            } catch (IOException ignored) {
            }
            sendAll(hb, true);
        }
        if (reports != null && reports.size() > 0) {
            sendAll(reports.toByteArray(), false);
        }
    }

    /**
     * Asks for the next dance packets once a burst has gone quiet, or again after a second without
     * any; finishes the upload when every packet is in. Ten asks without progress end it with 4.
     */
    private void danceTick(SimDrone d, long now, List<byte[]> out) {
        SimDrone.DanceUpload u = d.dance;
        if (u == null) {
            return;
        }
        int missing = u.firstMissing();
        if (missing > u.packets) {
            byte[] data = u.data();
            int length = data.length > 0xFFFF ? data.length >> 4 : data.length;
            boolean ok = length == u.frameLength && Arrays.equals(md5(data), u.md5);
            if (ok) {
                d.danceMd5 = u.md5.clone();
                d.danceName = u.name.clone();
            }
            note("dance " + d.id + (ok ? " stored " + hex(u.md5) : " failed"));
            out.add(requestInfo(ok ? 3 : 4, ok ? d.id : 0));
            d.dance = null;
            return;
        }
        boolean quiet = u.packetSinceAsk && now - u.lastPacketAt > 150;
        if (quiet || now - u.lastAskAt > 1000) {
            if (!u.packetSinceAsk) {
                u.asksWithoutProgress++;
            } else {
                u.asksWithoutProgress = 0;
            }
            if (u.asksWithoutProgress > 10) {
                out.add(requestInfo(4, 0));
                d.dance = null;
                return;
            }
            u.packetSinceAsk = false;
            u.lastAskAt = now;
            out.add(requestInfo(2, 3L * (missing - 1)));
        }
    }

    private static byte[] requestInfo(int info, long danceId) {
        msg_formation_request_info m = new msg_formation_request_info();
        m.target_info = (short) info;
        m.dance_id = danceId;
        return encode(m);
    }

    private static byte[] encode(MAVLinkMessage m) {
        return m.pack().encodePacket();
    }

    /** Station bytes carried in every report_stats: anchor versions, alarm and batteries. */
    synchronized void fillStationBytes(short[] productId) {
        productId[0] = (short) anchorUwb[0];
        productId[1] = (short) anchorUwb[1];
        productId[2] = (short) anchorUwb[2];
        productId[3] = (short) stationAlarm;
        int wifi = (wifiVersion[0] * 1000 + wifiVersion[1] * 100 + wifiVersion[2] * 10 + wifiVersion[3]) / 10;
        for (int i = 4; i < 8; i++) {
            productId[i] = (short) Math.min(255, wifi);
        }
        for (int i = 0; i < 4; i++) {
            productId[11 - i] = (short) anchorBattery[i];
        }
    }

    private void sendAll(byte[] data, boolean raw) {
        for (Link link : links) {
            link.send(data, raw);
        }
    }

    // ---------------------------------------------------------------- input

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = server.accept();
                s.setTcpNoDelay(true);
                final Link link = new Link(s);
                links.add(link);
                link.start();
                link.send(wifiVersionFrame(), true);
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    private synchronized byte[] wifiVersionFrame() {
        byte[] f = new byte[11];
        f[0] = 0x68;
        f[1] = 0x0B;
        f[2] = 0x0A;
        for (int i = 0; i < 4; i++) {
            f[5 + i] = (byte) wifiVersion[i];
        }
        f[9] = sum(f, 2, 9);
        f[10] = 0x16;
        return f;
    }

    /**
     * Length of the frame starting at off: 0 when the byte starts no known frame (skip it), -1
     * when more bytes are needed to tell.
     */
    private static int frameLength(byte[] b, int off, int avail) {
        int first = b[off] & 0xFF;
        if (first != 0xFE && first != 0x54 && first != 0x68 && first != 0x52) {
            return 0;
        }
        if (avail < 2) {
            return -1;
        }
        int second = b[off + 1] & 0xFF;
        switch (first) {
            case 0xFE:
                return second + MAVLinkPacket.NONPAYLOAD_LEN;
            case 0x54:
                if (second == 0xF0 || second == 0x00) {
                    return 128;
                }
                if (second == 0xF1) {
                    if (avail < 10) {
                        return -1;
                    }
                    return 11 + ((b[off + 8] & 0xFF) | ((b[off + 9] & 0xFF) << 8));
                }
                return 0;
            case 0x68:
                return second >= 6 ? second : 0;
            default:
                if (second == 0x00) {
                    return 32;
                }
                return second == 0x01 ? 984 : 0;
        }
    }

    /**
     * Handles every whole frame in b[off..end) and returns where the unread rest begins. target is
     * the drone for frames that came in a UWB wrapper (-1 = all).
     */
    private int consume(Link from, byte[] b, int off, int end, int target) {
        int i = off;
        while (i < end) {
            int need = frameLength(b, i, end - i);
            if (need == 0) {
                i++;
                continue;
            }
            if (need < 0 || i + need > end) {
                break;
            }
            byte[] frame = Arrays.copyOfRange(b, i, i + need);
            if (handleFrame(from, frame, target)) {
                i += need;
            } else {
                i++;
            }
        }
        return i;
    }

    /** Returns false when the frame's checksum is wrong, so the reader moves on by one byte. */
    private boolean handleFrame(Link from, byte[] f, int target) {
        switch (f[0] & 0xFF) {
            case 0xFE:
                Parser parser = new Parser();
                MAVLinkPacket p = null;
                for (byte x : f) {
                    p = parser.mavlink_parse_char(x & 0xFF);
                }
                if (p == null) {
                    return false;
                }
                handleMavlink(p, target);
                return true;
            case 0x54:
                if ((f[1] & 0xFF) == 0xF1) {
                    if (f[f.length - 1] != sum(f, 0, f.length - 1)) {
                        return false;
                    }
                    int seq = f[6] & 0xFF;
                    int id = f[7] & 0xFF;
                    int to = (seq == 0 || id == 0xFF) ? -1 : id;
                    consume(from, f, 10, f.length - 1, to);
                    return true;
                }
                if (f[127] != sum(f, 0, 127)) {
                    return false;
                }
                if ((f[1] & 0xFF) == 0xF0) {
                    switchMode(f[17] & 0xFF);
                } else if (f[2] == 0x01) {
                    synchronized (this) {
                        note("read request");
                    }
                    from.send(stationFrame(), true);
                }
                return true;
            case 0x68:
                return handleWifiFrame(from, f);
            default:
                if (f.length == 32) {
                    if (f[31] != sum(f, 0, 30)) {
                        return false;
                    }
                    synchronized (this) {
                        note("repeater version query");
                    }
                    from.send(repeaterFrame(), true);
                } else {
                    if (f[983] != sum(f, 0, 983)) {
                        return false;
                    }
                    synchronized (this) {
                        note("ip config");
                    }
                }
                return true;
        }
    }

    private synchronized void switchMode(int value) {
        if (value == 0x00 || value == 0x03) {
            mode = value;
            note("mode " + value);
        } else {
            note("calibration switch " + value);
            if (calibratingSince < 0) {
                calibratingSince = System.currentTimeMillis();
            }
        }
    }

    /** 128-byte "54 00" frame: state at byte 17 (08 calibrating), anchors at 37..72. */
    private synchronized byte[] stationFrame() {
        byte[] f = new byte[128];
        f[0] = 0x54;
        f[1] = 0x00;
        f[2] = 0x02;
        f[17] = (byte) (calibratingSince >= 0 ? 0x08 : 0x01);
        int at = 37;
        for (int a = 0; a < 4; a++) {
            for (int k = 0; k < 3; k++) {
                int v = Math.round(anchors[a][k] * 256000f);
                v = Math.max(0, Math.min(0xFFFFFF, v));
                f[at++] = (byte) (v >> 16);
                f[at++] = (byte) (v >> 8);
                f[at++] = (byte) v;
            }
        }
        f[127] = sum(f, 0, 127);
        return f;
    }

    /** 32-byte 'R' frame with the repeater version at [10].[9].[8].[7]; status byte 30 stays 0. */
    private byte[] repeaterFrame() {
        byte[] f = new byte[32];
        f[0] = 'R';
        f[1] = 0;
        f[2] = 0x01;
        f[7] = (byte) repeaterVersion[3];
        f[8] = (byte) repeaterVersion[2];
        f[9] = (byte) repeaterVersion[1];
        f[10] = (byte) repeaterVersion[0];
        f[31] = sum(f, 0, 30);
        return f;
    }

    private boolean handleWifiFrame(Link from, byte[] f) {
        int len = f.length;
        int cmd = f[2] & 0xFF;
        if (cmd >= 1 && cmd <= 3) {
            boolean ok = f[len - 1] == 0x16 && f[len - 2] == sum(f, 2, len - 2);
            String ssid = null;
            String pwd = null;
            int at = 3;
            if (ok && (cmd & 1) != 0) {
                int l = f[at++] & 0xFF;
                ok = at + l <= len - 2;
                if (ok) {
                    ssid = new String(f, at, l, java.nio.charset.Charset.forName("GB2312"));
                    at += l;
                }
            }
            if (ok && (cmd & 2) != 0) {
                int l = f[at++] & 0xFF;
                ok = at + l <= len - 2 && l >= 8 && l <= 63;
                if (ok) {
                    pwd = new String(f, at, l, java.nio.charset.Charset.forName("GB2312"));
                }
            }
            synchronized (this) {
                ok = ok && !refuseWifi;
                if (ok) {
                    if (ssid != null) {
                        wifiSsid = ssid;
                    }
                    if (pwd != null) {
                        wifiPassword = pwd;
                    }
                }
                note("wifi " + (ok ? "ssid=" + ssid + " password=" + pwd : "rejected"));
            }
            byte[] reply = {0x68, 0x07, (byte) cmd, (byte) (ok ? 'O' : 'E'), (byte) (ok ? 'K' : 'E'), 0, 0x16};
            reply[5] = sum(reply, 2, 5);
            from.send(reply, true);
            return true;
        }
        if (f[len - 1] != 0x16) {
            return false;
        }
        synchronized (this) {
            if (cmd == 0x09 && len == 6) {
                if (f[4] != (byte) (f[2] + f[3])) {
                    return false;
                }
                wifiModuleMode = f[3];
                note("wifi module mode " + wifiModuleMode);
            } else if ((cmd == 0x05 || cmd == 0x06) && len == 31) {
                if (f[29] != sum(f, 2, 29)) {
                    return false;
                }
                WifiUpload u = new WifiUpload(f);
                if (wifiUpload == null || !wifiUpload.sameAs(u)) {
                    wifiUpload = u;
                }
                note("wifi firmware header size=" + u.size + " frames=" + u.frames);
            } else if ((cmd == 0x07 || cmd == 0x08) && len == 255) {
                if (f[253] != sum(f, 2, 253)) {
                    return false;
                }
                if (wifiUpload != null) {
                    int index = (f[3] & 0xFF) | ((f[4] & 0xFF) << 8);
                    wifiUpload.put(index, Arrays.copyOfRange(f, 5, 253));
                    if (wifiUpload.complete()) {
                        boolean ok = Arrays.equals(md5(wifiUpload.data()), wifiUpload.md5);
                        if (ok) {
                            wifiVersion = wifiUpload.version.clone();
                        }
                        note("wifi firmware " + (ok ? "installed " + getWifiVersion() : "md5 mismatch"));
                        wifiUpload = null;
                        if (ok) {
                            final byte[] v = wifiVersionFrame();
                            for (Link link : links) {
                                link.send(v, true);
                            }
                        }
                    }
                }
            } else {
                note("unknown 68 frame " + cmd);
            }
        }
        return true;
    }

    // ---------------------------------------------------------------- drone messages

    private List<SimDrone> targets(int target) {
        List<SimDrone> list = new ArrayList<SimDrone>();
        for (SimDrone d : drones.values()) {
            if (target < 0 || d.id == target) {
                list.add(d);
            }
        }
        return list;
    }

    private void handleMavlink(MAVLinkPacket p, int target) {
        List<byte[]> out = new ArrayList<byte[]>();
        long now = System.currentTimeMillis();
        synchronized (this) {
            switch (p.msgid) {
                case msg_system_time.MAVLINK_MSG_ID_SYSTEM_TIME: {
                    msg_system_time m = new msg_system_time(p);
                    for (SimDrone d : targets(target)) {
                        d.clockOffset = m.time_unix_usec / 1000 - now;
                    }
                    note("system_time " + m.time_unix_usec);
                    break;
                }
                case msg_formation_cmd.MAVLINK_MSG_ID_FORMATION_CMD:
                    formationCommand(new msg_formation_cmd(p), target, now, out);
                    break;
                case msg_aux_setup.MAVLINK_MSG_ID_AUX_SETUP: {
                    msg_aux_setup m = new msg_aux_setup(p);
                    for (SimDrone d : targets(target)) {
                        d.auxToken = (int) (m.frame_index & 0xFFFF);
                    }
                    note("aux_setup token=" + m.frame_index + " lat=" + m.config_type + " lon=" + m.config_para1
                            + " yaw=" + m.gyro_data);
                    break;
                }
                case msg_log_request_list.MAVLINK_MSG_ID_LOG_REQUEST_LIST:
                    for (SimDrone d : targets(target)) {
                        note("log_request_list " + d.id);
                        for (int i = 0; i < d.logs.length; i++) {
                            out.add(encode(d.logEntry(i)));
                        }
                    }
                    break;
                case msg_log_request_data.MAVLINK_MSG_ID_LOG_REQUEST_DATA: {
                    msg_log_request_data m = new msg_log_request_data(p);
                    for (SimDrone d : targets(target)) {
                        note("log_request_data " + d.id + " log=" + m.id + " ofs=" + m.ofs);
                        if (m.id < d.logs.length) {
                            streamLog(d, m.id, m.ofs, d.logs[m.id].length - m.ofs, true);
                        }
                    }
                    break;
                }
                case msg_log_reget_data.MAVLINK_MSG_ID_LOG_REGET_DATA: {
                    msg_log_reget_data m = new msg_log_reget_data(p);
                    for (SimDrone d : targets(target)) {
                        note("log_reget_data " + d.id + " log=" + m.id + " ofs=" + m.ofs + " count=" + m.count);
                        if (m.id < d.logs.length) {
                            streamLog(d, m.id, m.ofs, m.count, false);
                        }
                    }
                    break;
                }
                case 122: // log_request_end
                    for (SimDrone d : targets(target)) {
                        d.logStream++;
                        note("log_request_end " + d.id);
                    }
                    break;
                case msg_formation_heads.MAVLINK_MSG_ID_FORMATION_HEADS: {
                    msg_formation_heads h = new msg_formation_heads(p);
                    for (SimDrone d : targets(target)) {
                        if (d.id != h.head_id) {
                            continue;
                        }
                        if (d.dance == null || !d.dance.sameAs(h)) {
                            d.dance = new SimDrone.DanceUpload(h);
                            note("dance header " + d.id + " packets=" + d.dance.packets + " length=" + h.frame_length);
                        }
                        d.dance.lastAskAt = now;
                        out.add(requestInfo(2, 3L * (d.dance.firstMissing() - 1)));
                    }
                    break;
                }
                case msg_formation_dance.MAVLINK_MSG_ID_FORMATION_DANCE: {
                    msg_formation_dance m = new msg_formation_dance(p);
                    for (SimDrone d : targets(target)) {
                        if (d.dance != null && m.dance_id >= 1 && m.dance_id <= d.dance.packets) {
                            if (!d.dance.got.containsKey((int) m.dance_id)) {
                                d.dance.got.put((int) m.dance_id, m.data);
                                d.dance.packetSinceAsk = true;
                            }
                            d.dance.lastPacketAt = now;
                        }
                    }
                    break;
                }
                case msg_firmware_heads.MAVLINK_MSG_ID_FIRMWARE_HEADS: {
                    msg_firmware_heads h = new msg_firmware_heads(p);
                    for (SimDrone d : targets(target)) {
                        d.firmware = new SimDrone.FirmwareUpload(h);
                        msg_firmware_heads answer = new msg_firmware_heads();
                        answer.size = h.size;
                        answer.repeater_version = h.repeater_version;
                        answer.version = h.version.clone();
                        answer.md5 = h.md5.clone();
                        out.add(encode(answer));
                    }
                    note("firmware_heads size=" + h.size + " version=" + Arrays.toString(h.version));
                    break;
                }
                case msg_firmware_datas.MAVLINK_MSG_ID_FIRMWARE_DATAS: {
                    msg_firmware_datas m = new msg_firmware_datas(p);
                    for (SimDrone d : targets(target)) {
                        if (d.firmware == null) {
                            continue;
                        }
                        d.firmware.blocks.put(m.sn, m.data);
                        if (d.firmware.complete()) {
                            byte[] md5 = new byte[16];
                            for (int i = 0; i < 16; i++) {
                                md5[i] = (byte) d.firmware.head.md5[i];
                            }
                            boolean ok = Arrays.equals(md5(d.firmware.data()), md5);
                            if (ok) {
                                StringBuilder digits = new StringBuilder();
                                for (short s : d.firmware.head.version) {
                                    digits.append(s);
                                }
                                d.firmwareVersion = (int) Math.min(0xFFFF, Long.parseLong(digits.toString()));
                                d.silentUntil = now + 2000;
                            }
                            note("firmware " + d.id + (ok ? " installed " + d.firmwareVersion : " md5 mismatch"));
                            d.firmware = null;
                        }
                    }
                    break;
                }
                default:
                    note("mavlink " + p.msgid);
                    break;
            }
        }
        for (byte[] f : out) {
            sendAll(f, false);
        }
    }

    private void formationCommand(msg_formation_cmd c, int target, long now, List<byte[]> out) {
        note("cmd " + c.cmd + " token=" + c.token + " target=" + c.target + " p1=" + c.param1 + " p2=" + c.param2
                + " time=" + c.time);
        int addressed = target;
        switch (c.cmd) {
            case 7: case 8: case 14: case 19: case 22:
                addressed = c.param1;
                break;
            case 11: case 12: case 15: case 17: // light modes: drones param1..param2
                addressed = c.param1 == c.param2 ? c.param1 : target;
                break;
            case 1: // take-off (the batch page sends one per drone, param1 = param2 = its id)
            case 2:
                if (c.param1 == c.param2) {
                    addressed = c.param1;
                }
                break;
            default:
                break;
        }
        for (SimDrone d : targets(addressed)) {
            if (addressed < 0 && c.param1 != c.param2 && (c.cmd == 11 || c.cmd == 12 || c.cmd == 15 || c.cmd == 17)
                    && (d.id < c.param1 || d.id > c.param2)) {
                continue;
            }
            int oldId = d.id;
            int result;
            if (c.cmd == 19) {
                result = drones.containsKey(c.target) && c.target != d.id ? 0 : 1;
                if (result == 1) {
                    drones.remove(d.id);
                    d.id = c.target;
                    drones.put(d.id, d);
                }
            } else {
                result = d.command(c, now);
            }
            msg_formation_ack ack = new msg_formation_ack();
            ack.token = c.token;
            ack.id = oldId;
            ack.cmd = c.cmd;
            ack.result = (short) result;
            out.add(encode(ack));
        }
    }

    /**
     * Sends count bytes of a log from ofs in log_data chunks of up to 90 bytes, on a worker
     * thread. A whole-log stream is cancelled by log_request_end or by a newer stream.
     */
    private void streamLog(final SimDrone d, final int logId, final long ofs, final long count, boolean whole) {
        final int stream = whole ? ++d.logStream : d.logStream;
        final byte[] log = d.logs[logId];
        workers.execute(new Runnable() {
            @Override
            public void run() {
                long at = ofs;
                long end = Math.min(log.length, ofs + count);
                ByteArrayOutputStream batch = new ByteArrayOutputStream();
                while (at < end && running) {
                    msg_log_data m = new msg_log_data();
                    m.id = logId;
                    m.ofs = at;
                    m.count = (short) Math.min(LOG_CHUNK, end - at);
                    System.arraycopy(log, (int) at, m.data, 0, m.count);
                    at += m.count;
                    synchronized (StationStandIn.this) {
                        if (d.logStream != stream) {
                            return;
                        }
                        if (dropLogChunks > 0) {
                            dropLogChunks--;
                            continue;
                        }
                    }
                    byte[] f = encode(m);
                    batch.write(f, 0, f.length);
                    if (batch.size() > 800 || at >= end) {
                        sendAll(batch.toByteArray(), false);
                        batch.reset();
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
                if (batch.size() > 0) {
                    sendAll(batch.toByteArray(), false);
                }
            }
        });
    }

    // ---------------------------------------------------------------- helpers

    static byte sum(byte[] b, int from, int to) {
        int s = 0;
        for (int i = from; i < to; i++) {
            s += b[i];
        }
        return (byte) s;
    }

    static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xFF));
        }
        return sb.toString();
    }

    /** Station Wi-Fi module firmware being received: header fields and 248-byte frames. */
    private static class WifiUpload {
        final int size;
        final int frames;
        final int[] version = new int[4];
        final byte[] md5;
        final Map<Integer, byte[]> got = new TreeMap<Integer, byte[]>();

        WifiUpload(byte[] f) {
            size = (f[3] & 0xFF) | ((f[4] & 0xFF) << 8) | ((f[5] & 0xFF) << 16) | ((f[6] & 0xFF) << 24);
            frames = (f[7] & 0xFF) | ((f[8] & 0xFF) << 8);
            for (int i = 0; i < 4; i++) {
                version[i] = f[9 + i] & 0xFF;
            }
            md5 = Arrays.copyOfRange(f, 13, 29);
        }

        boolean sameAs(WifiUpload o) {
            return o.size == size && o.frames == frames && Arrays.equals(o.md5, md5);
        }

        void put(int index, byte[] data) {
            if (index >= 0 && index < frames) {
                got.put(index, data);
            }
        }

        boolean complete() {
            return got.size() == frames;
        }

        byte[] data() {
            byte[] out = new byte[size];
            for (Map.Entry<Integer, byte[]> e : got.entrySet()) {
                int at = e.getKey() * 248;
                System.arraycopy(e.getValue(), 0, out, at, Math.min(248, size - at));
            }
            return out;
        }
    }

    /** One TCP client: a reader thread, and a writer thread that spaces out non-MAVLink frames. */
    private final class Link {
        private final Socket socket;
        private final LinkedBlockingQueue<Object[]> queue = new LinkedBlockingQueue<Object[]>();
        private volatile boolean open = true;

        Link(Socket socket) {
            this.socket = socket;
        }

        void start() {
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    read();
                }
            }, "station-read");
            reader.setDaemon(true);
            reader.start();
            Thread writer = new Thread(new Runnable() {
                @Override
                public void run() {
                    write();
                }
            }, "station-write");
            writer.setDaemon(true);
            writer.start();
        }

        void send(byte[] data, boolean raw) {
            if (open) {
                queue.add(new Object[]{data, raw});
            }
        }

        void close() {
            open = false;
            queue.add(new Object[]{null, false});
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            links.remove(this);
        }

        private void read() {
            byte[] pending = new byte[0];
            byte[] buf = new byte[4096];
            try {
                InputStream in = socket.getInputStream();
                int n;
                while (open && (n = in.read(buf)) > 0) {
                    byte[] all = Arrays.copyOf(pending, pending.length + n);
                    System.arraycopy(buf, 0, all, pending.length, n);
                    int used = consume(this, all, 0, all.length, -1);
                    pending = Arrays.copyOfRange(all, used, all.length);
                    if (pending.length > 65536) {
                        pending = new byte[0];
                    }
                }
            } catch (IOException ignored) {
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            close();
        }

        private void write() {
            long last = 0;
            boolean lastRaw = false;
            try {
                OutputStream out = socket.getOutputStream();
                while (open) {
                    Object[] item = queue.take();
                    byte[] data = (byte[]) item[0];
                    if (data == null) {
                        return;
                    }
                    boolean raw = (Boolean) item[1];
                    if (raw || lastRaw) {
                        long wait = last + RAW_GAP_MS - System.currentTimeMillis();
                        if (wait > 0) {
                            Thread.sleep(wait);
                        }
                    }
                    out.write(data);
                    out.flush();
                    last = System.currentTimeMillis();
                    lastRaw = raw;
                }
            } catch (Exception e) {
                close();
            }
        }
    }

    /** Runs the stand-in alone: StationStandIn [tcpPort] [appUdpPort] [droneCount]. */
    public static void main(String[] args) throws Exception {
        int tcp = args.length > 0 ? Integer.parseInt(args[0]) : 1234;
        int udpPort = args.length > 1 ? Integer.parseInt(args[1]) : 1234;
        int count = args.length > 2 ? Integer.parseInt(args[2]) : 3;
        StationStandIn s = new StationStandIn(tcp, udpPort, count);
        s.start();
        System.out.println("station stand-in on tcp " + s.getTcpPort() + ", heartbeats to udp " + udpPort);
        Thread.currentThread().join();
    }
}
