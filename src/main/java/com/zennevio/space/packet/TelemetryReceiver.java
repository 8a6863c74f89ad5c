/*
 * Reassembles MAVLink frames from incoming byte chunks and turns each decoded message into
 * EventBus events, keeping per-drone telemetry in the static flyDatas map. parseStream prepends
 * any held-back tail, and findPacketStart checks that a whole frame follows the start byte.
 * parseBytes then runs that frame through a fresh Parser, and handlePacket dispatches by message
 * id. The task scheduled by the constructor sends local time and the battery alert level, sets
 * refreshPending every third run to throttle the full-map event, and prunes silent drones.
 * handleStationData and parseCoordinates decode base-station coordinates, while
 * handleSimpleCommand handles OK, EE and TK replies.
 */
package com.zennevio.space.packet;

import com.MAVLink.MAVLinkPacket;
import com.MAVLink.Parser;
import com.MAVLink.common.msg_firmware_heads;
import com.MAVLink.common.msg_formation_ack;
import com.MAVLink.common.msg_formation_request_info;
import com.MAVLink.common.msg_log_data;
import com.MAVLink.common.msg_log_entry;
import com.MAVLink.common.msg_report_stats;
import com.zennevio.space.application.MyApplication;
import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.bean.FlyData;
import com.zennevio.space.bean.HeartAliveModel;
import com.zennevio.space.config.AppPaths;
import com.zennevio.space.config.DeviceState;
import com.zennevio.space.model.StationLocation;
import com.zennevio.space.manager.ThreadManager;
import com.zennevio.space.util.ByteUtils;
import com.zennevio.space.util.Logger;
import com.zennevio.space.util.PreferenceUtils;
import com.zennevio.space.util.UserSession;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

public class TelemetryReceiver {
    /**
     * Latest telemetry per drone id, static so every instance shares it; the constructor creates
     * it only when null, and updates and pruning lock on it.
     */
    public static Map<Integer, FlyData> flyDatas;
    /**
     * Yaw in whole degrees from the latest report of drone id 0, also posted with event 56.
     */
    public static int headingYaw;
    /**
     * Bytes from a start byte to the end of a chunk whose frame was incomplete; parseStream puts
     * them in front of the next chunk and then clears this.
     */
    byte[] pendingBytes;
    /**
     * Set by updateTask every third run and cleared by the next stats report, which only then
     * posts event 0 with the whole map.
     */
    private boolean refreshPending = false;
    int updateTicks = 0;
    int heartTicks = 0;

    private Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            // Raises the running thread's priority; on Android, negative values are more urgent
            // than the default of 0.
            android.os.Process.setThreadPriority(-16);
            heartTicks++;
            updateTicks++;
            // heartTicks only resets inside this branch, so while the condition fails the branch
            // waits for the first tick on which it holds.
            if (heartTicks >= 10 && DeviceState.formationStatus != 101
                    && !DeviceState.recording) {
                long currentTimeStamp = System.currentTimeMillis();
                TimeZone tz = TimeZone.getDefault();
                // Adds the zone's offset at this instant so the drone gets local wall time;
                // daylight saving is included.
                currentTimeStamp += tz.getOffset(currentTimeStamp);
                // The stamp is in milliseconds, so multiplying by 1000 sends microseconds, e.g.
                // 1500 ms becomes 1500000.
                PacketSender.sendSystemTime(currentTimeStamp * 1000);
                heartTicks = 0;
                //发送电池电量报警值
                PacketSender.sendFormationCmd(0, PreferenceUtils.getInt2(MyApplication.getAppContext(), "low_battery_alert", 5), (short) 9);
            }

            Logger.logInfo("zhou", "UPDATE_DATA_INTERNAL = " + updateTicks);
            // Every third run allows the next stats report to publish the map and, outside mode 1,
            // drops drones not heard from for over 3000 ms.
            if (updateTicks == 3) {
                refreshPending = true;
                if (DeviceState.mode != 1) {
                    removeExpiredDrones();
                }
                updateTicks = 0;
            }

            // Posts event 51 on each run while the device was seen less than 3000 ms ago; nothing
            // is posted once it goes quiet.
            long timePassed = System.currentTimeMillis() - DeviceState.lastSeenTime;
            if (timePassed < 3000) {
                EventBus.getDefault().post(new EventCenter(51));
            }
        }

    };

    /**
     * Runs for a newly seen drone. It loads the stored current and server versions for drone type
     * 1, 2 or 3, and any other type leaves both at 0. A newer reported version is saved only if it
     * fits the type's bound. syncRunning is set when the report is below the server version.
     * Example: type 1, stored 2100, server 2200, report 2150 saves 2150 and sets the flag.
     */
    private void updateFirmwareVersion(FlyData flyData) {

        int msg_version = flyData.firmware_version;
        int localVersionCode = 0;
        int serviceVersion = 0;
        int type = UserSession.getDroneType();
        if (type == 1) {
            localVersionCode = (int) PreferenceUtils.getValue(MyApplication.getAppContext(), "firmware_version_current", 0);
            serviceVersion = PreferenceUtils.getInt2(MyApplication.getAppContext(), "firmware_version_service", 0);

        } else if (type == 2) {
            localVersionCode = (int) PreferenceUtils.getValue(MyApplication.getAppContext(), "firmware_version_current_ball", 0);
            serviceVersion = PreferenceUtils.getInt2(MyApplication.getAppContext(), "firmware_version_service_ball", 0);

        } else if (type == 3) {
            localVersionCode = (int) PreferenceUtils.getValue(MyApplication.getAppContext(), "firmware_version_current_edu", 0);
            serviceVersion = PreferenceUtils.getInt2(MyApplication.getAppContext(), "firmware_version_service_edu", 0);

        }

        // Upper bounds only: type 1 below 3000, type 2 below 5000, type 3 any value; handlePacket
        // has already rejected reports outside each type's range.
        if (msg_version > localVersionCode) {
            if (type == 1 && msg_version < 3000) {
                PreferenceUtils.saveValue(MyApplication.getAppContext(), "firmware_version_current", msg_version);
            } else if (type == 2 && msg_version < 5000) {
                PreferenceUtils.saveValue(MyApplication.getAppContext(), "firmware_version_current_ball", msg_version);
            } else if (type == 3) {
                PreferenceUtils.saveValue(MyApplication.getAppContext(), "firmware_version_current_edu", msg_version);
            }
        }

        //固件升级
        if (msg_version < serviceVersion) {
            // The flag is never cleared here; with an unknown type serviceVersion is 0, so only a
            // negative report would set it.
            AppPaths.syncRunning = true;
        }

        Logger.logError("firmware", "firmware veriosn=:" + msg_version);
    }


    /**
     * Creates the shared map only if no earlier instance did, so drone data survives a new
     * receiver, then schedules updateTask through ThreadManager.
     */
    public TelemetryReceiver() {
        if (flyDatas == null)
            flyDatas = new HashMap<Integer, FlyData>();
        ThreadManager.getInstance().schedule(updateTask, 1000);

    }

    /**
     * Feeds one frame byte by byte to a new Parser, so no partial state carries over between
     * frames; each completed packet goes to handlePacket, and the result is true only when the
     * final byte completes a packet.
     */
    private boolean parseBytes(byte[] bytes) {
        if (bytes == null) {
            return false;
        }
        MAVLinkPacket pkt = null;
        Parser parser = new Parser();
        for (int i = 0; i < bytes.length; i++) {
            // Masks the signed byte to 0..255, e.g. -2 becomes 254.
            pkt = parser.mavlink_parse_char(bytes[i] & 0xff);
            if (pkt != null) {
                handlePacket(pkt);
            }
        }
        return pkt != null;
    }

    /**
     * Returns the index of the first start byte when its whole frame is in data, -1 when there is
     * no start byte, and -2 when the frame is cut off, after saving the tail in pendingBytes.
     */
    private int findPacketStart(byte[] data) {
        if (data == null) {
            return -1;
        }

        int start = -1;
        for (int i = 0; i < data.length; i++) {
            // -2 is the signed form of 0xFE, the MAVLink 1 start byte.
            if (data[i] == -2) {
                start = i;
                break;
            }
        }

        if (start == -1) {
            return -1;
        }

        if (start >= data.length - 1) { // there are no bytes after stx
            pendingBytes = new byte[]{-2};
            return -2;
        } else {
            byte payloadLen = data[start + 1];
            // A frame is payload plus 8 bytes of header and checksum. For example, start 0 with
            // payload 10 needs 18 bytes.
            if (ByteUtils.payloadLength(payloadLen) + 8 + start <= data.length) { // with header&cksun
                return start;
            } else {
                // not complete
                pendingBytes = new byte[data.length - start];
                // Example: 30 bytes with the start byte at 20 and too short a frame keep bytes 20
                // to 29 for the next chunk.
                System.arraycopy(data, start, pendingBytes, 0, pendingBytes.length);
                return -2;
            }
        }
    }


    /**
     * Decodes the station coordinates and latches one of two flags. A first in-range result sets
     * ledOn and, while pairing, posts event 49 with the location. A first out-of-range result
     * posts event 50 if pairing and sets sensorReady. Pairing is cleared only by those first
     * results.
     */
    private void checkCoordinates(byte[] bytes) {
        StationLocation locate = parseCoordinates(bytes);
        Logger.logError("station", "coordinate_x0:" + locate.x0 + "  coordinate_y0:" + locate.y0 + "  coordinate_z0:" + locate.z0 + "\n"
                + "coordinate_x1:" + locate.x1 + "  coordinate_y1:" + locate.y1 + "  coordinate_z1:" + locate.z1 + "\n"
                + "coordinate_x2:" + locate.x2 + "  coordinate_y2:" + locate.y2 + " coordinate_z2:" + locate.z2 + "\n"
                + " coordinate_x3:" + locate.x3 + "  coordinate_y3:" + locate.y3 + "  coordinate_z3:" + locate.z3
        );
        // Points 0 and 1 must lie strictly between -100 and 100 on every axis, point 2 likewise
        // except y2 and z2 may equal 100, and point 3 only needs every axis at or above 0.
        if (locate.x0 > -100 && locate.y0 > -100 && locate.z0 > -100 &&
                locate.x1 > -100 && locate.y1 > -100 && locate.z1 > -100 &&
                locate.x2 > -100 && locate.y2 > -100 && locate.z2 > -100 &&
                locate.x3 > -100 && locate.y3 > -100 && locate.z3 > -100 &&
                locate.x0 < 100 && locate.y0 < 100 && locate.z0 < 100 &&
                locate.x1 < 100 && locate.y1 < 100 && locate.z1 < 100 &&
                locate.x2 < 100 && locate.y2 <= 100 && locate.z2 <= 100 &&
                locate.x3 >= 0 && locate.y3 >= 0 && locate.z3 >= 0) {
            // Once set, later in-range results return here without touching pairing.
            if (DeviceState.ledOn) {
                return;
            }
            DeviceState.ledOn = true;
            if (!DeviceState.pairing)
                return;

            EventBus.getDefault().post(new EventCenter(49, locate));


        } else {
            // Same latch for out-of-range results: only the first one posts and clears pairing.
            if (DeviceState.sensorReady) {
                return;
            } else {
                if (DeviceState.pairing)
                    EventBus.getDefault().post(new EventCenter(50));
                DeviceState.sensorReady = true;
            }

        }
        DeviceState.pairing = false;
    }

    /**
     * Under the map lock, removes each entry whose time is more than 3000 ms old and posts event 0
     * with the live map after every removal, so two expired drones give two posts. Removing
     * through the iterator avoids ConcurrentModificationException.
     */
    public void removeExpiredDrones() {
        synchronized (flyDatas) {
            Iterator<Map.Entry<Integer, FlyData>> iterator
                    = flyDatas.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, FlyData> entry = iterator.next();
                long interval = System.currentTimeMillis()
                        - entry.getValue().time;
                if (interval > 3000) {
                    iterator.remove();
                    EventBus.getDefault().post(new EventCenter(0, flyDatas));
                }

            }
        }
    }

    /**
     * 按消息id分发解析出来的数据包
     *
     * @param pkt
     */
    public void handlePacket(MAVLinkPacket pkt) {
        // Re-encodes the packet to read the message id, which sits at index 5 of a MAVLink 1 frame
        // after the start, length, sequence, system and component bytes.
        byte[] bs = pkt.encodePacket();
        Logger.logError("flydata", "  解析出来的数据" + bs[5]);

        // Ids above 127 appear as negative signed bytes, e.g. case -83 matches id 173.
        switch (bs[5]) {
            case -83:
                msg_formation_request_info request_info = new msg_formation_request_info(pkt);
                EventBus.getDefault().post(new EventCenter(6, request_info));
                break;
            case -72:
                short[] version = new msg_firmware_heads(pkt).version;
                String versionText = "";
                String versionDigits = "";
                // Joins the version parts with dots, e.g. {1, 2, 3} gives "1.2.3"; the text is
                // only logged and event 23 carries no data.
                for (int i = 0; i < version.length; i++) {
                    versionDigits = versionDigits + version[i];
                    if (i != version.length - 1) {
                        versionText = versionText + version[i] + ".";
                    } else {
                        versionText = versionText + version[i];
                    }
                }
                EventBus.getDefault().post(new EventCenter(23));
                Logger.logError("firmwareupdate", "feedback firmware veriosn:" + versionText);
                break;
            case 118:
                msg_log_entry log_entry = new msg_log_entry(pkt);
                EventBus.getDefault().post(new EventCenter(61, log_entry));


                break;
            case 120:
                msg_log_data log_data = new msg_log_data(pkt);
                EventBus.getDefault().post(new EventCenter(62, log_data));


                break;
            case -49:
                msg_report_stats report_stats = new msg_report_stats(pkt);
                // Rejects a report whose firmware does not fit the logged-in drone type: type 1
                // needs below 3000, type 2 needs 3000 to 4999, type 3 needs at least 5000. A
                // mismatch posts event 63 and nothing is stored; other types always pass.
                if ((UserSession.getDroneType() == 1 && report_stats.firmware_version >= 3000) ||
                        (UserSession.getDroneType() == 2 && (report_stats.firmware_version < 3000 || report_stats.firmware_version >= 5000)) ||
                        UserSession.getDroneType() == 3 && report_stats.firmware_version < 5000) {
                    EventBus.getDefault().post(new EventCenter(63));

                } else {
                    if (report_stats.drone_id == MyApplication.appState) {
                        EventBus.getDefault().post(new EventCenter(47));
                    }
                    // Checked before taking the lock: event 37 fires for any report arriving while
                    // the map is empty.
                    if (flyDatas.size() == 0)
                        EventBus.getDefault().post(new EventCenter(37));

                    synchronized (flyDatas) {
                    // A known drone is updated in place, so updateFirmwareVersion and the autoPlay
                    // check run only for a newly seen id.
                    if (flyDatas.containsKey(report_stats.drone_id)) {
                        FlyData flyData = flyDatas.get(report_stats.drone_id);
                        flyData.time = System.currentTimeMillis();
                        flyData.utc = report_stats.utc;
                        flyData.id = report_stats.drone_id;
                        flyData.sensors_health = report_stats.sensors_health;
                        flyData.firmware_version = report_stats.firmware_version;
                        flyData.dance_version = report_stats.dance_version;
                        flyData.dance_name = report_stats.dance_name;
                        flyData.dance_md5 = report_stats.dance_md5;
                        flyData.product_id = report_stats.product_id;
                        flyData.battery = report_stats.battery_volumn;
                        flyData.formation_status = report_stats.formation_status;
                        flyData.rgb_status = report_stats.rgb_status;
                        flyData.sensors_present = report_stats.sensors_present;
                        flyData.mag_clibration_status = report_stats.mag_clibration_status;
                        flyData.temperature = report_stats.temperature;
                        flyData.alt = report_stats.alt;
                        flyData.lat = report_stats.lat;
                        flyData.lon = report_stats.lon;
                        flyData.yaw = report_stats.yaw;
                        // Converts hundredths of a degree to degrees and wraps values above 180,
                        // e.g. 27000 becomes 270 and then -90, while 18000 stays 180.
                        flyData.yaw = flyData.yaw / 100 > 180 ? flyData.yaw / 100 - 360 : flyData.yaw / 100;
                        if (report_stats.drone_id == 0) {
                            headingYaw = flyData.yaw;
                            EventBus.getDefault().post(new EventCenter(56, headingYaw));
                        }

                        flyData.aux_token = report_stats.aux_token;
                        flyData.time_token = report_stats.time_token;
                        flyDatas.put(report_stats.drone_id, flyData);
                    } else {
                        FlyData flyData = new FlyData();
                        flyData.time = System.currentTimeMillis();
                        flyData.utc = report_stats.utc;
                        flyData.id = report_stats.drone_id;
                        flyData.sensors_present = report_stats.sensors_present;
                        flyData.sensors_health = report_stats.sensors_health;
                        flyData.firmware_version = report_stats.firmware_version;
                        flyData.dance_version = report_stats.dance_version;
                        flyData.dance_name = report_stats.dance_name;
                        flyData.dance_md5 = report_stats.dance_md5;
                        flyData.product_id = report_stats.product_id;
                        flyData.battery = report_stats.battery_volumn;
                        flyData.formation_status = report_stats.formation_status;
                        flyData.rgb_status = report_stats.rgb_status;
                        flyData.mag_clibration_status = report_stats.mag_clibration_status;
                        flyData.temperature = report_stats.temperature;
                        flyData.alt = report_stats.alt;
                        flyData.lat = report_stats.lat;
                        flyData.lon = report_stats.lon;
                        flyData.yaw = report_stats.yaw;
                        flyData.yaw = flyData.yaw / 100 > 180 ? flyData.yaw / 100 - 360 : flyData.yaw / 100;

                        flyData.aux_token = report_stats.aux_token;
                        flyData.time_token = report_stats.time_token;

                        //固件升级
                        updateFirmwareVersion(flyData);
                        flyDatas.put(report_stats.drone_id, flyData);
                        if (report_stats.drone_id == 0) {
                            headingYaw = flyData.yaw;
                            EventBus.getDefault().post(new EventCenter(56, headingYaw));

                        }
                        if (DeviceState.looping)
                            DeviceState.autoPlay = true;
                    }
                    }

                    Logger.logInfo("TCPclient", "refreshHeart = " + refreshPending + " size =" + flyDatas.size());
                    // Returns from handlePacket unless updateTask has raised refreshPending, so
                    // event 0 with the whole map goes out at most once per flag.
                    if (!refreshPending) {
                        return;
                    } else {
                        refreshPending = false;
                    }
                    EventBus.getDefault().post(new EventCenter(0, flyDatas));
                }


                break;
            case -47:
                // Every ack posts event 35 with its command; command 19 first posts event 43 with
                // the result.
                msg_formation_ack formation_ack = new msg_formation_ack(pkt);
                long token = formation_ack.token;
                int id = formation_ack.id;
                short command = formation_ack.cmd;
                final short state = formation_ack.result;

                if (command == 19) {//收到飞控回复的舞蹈命令
                    EventBus.getDefault().post(new EventCenter(43, state));

                }
                EventBus.getDefault().post(new EventCenter(35, command));//收到飞控回复指令
                Logger.logInfo("udpClient_ack", "token = " + token + "id = " + id + "cmd = " + command);

                break;
            default:
                break;
        }

    }

    /**
     * Serialised on this instance. Joins any held tail with the new chunk, then repeatedly cuts
     * out the frame at the first start byte and parses it. Bytes before that start byte are
     * dropped. The loop ends on -1 (nothing to find) or -2 (incomplete frame saved in
     * pendingBytes).
     */
    public void parseStream(byte[] temp) {
        synchronized (this) {
            HeartAliveModel.mReceiveTime = System.currentTimeMillis();
            int start = -1;
            byte[] pack;
            if (pendingBytes != null && pendingBytes.length > 0) {
                pack = new byte[temp.length + pendingBytes.length];
                System.arraycopy(pendingBytes, 0, pack, 0, pendingBytes.length);
                System.arraycopy(temp, 0, pack, pendingBytes.length, temp.length);

                pendingBytes = null;
                temp = pack;
            }

            while ((start = findPacketStart(temp)) > -1) {
                int len = ByteUtils.payloadLength(temp[start + 1]);
                pack = new byte[len + 8];
                System.arraycopy(temp, start, pack, 0, len + 8);
                boolean finished;
                if (parseBytes(pack)) {
                    finished = true;
                } else {
                    // clear the stx so the next search skips this byte
                    temp[start] = (byte) 0x00;

                    finished = false;
                }

                // After a failed parse temp is unchanged except the cleared byte, so the next
                // search finds the following start byte.
                if (!finished) {
                    continue;
                }

                // Example: 40 bytes with an 18-byte frame at index 2 leave rest 20, and temp
                // becomes those last 20 bytes.
                int rest = temp.length - (start + pack.length);
                if (rest <= 0) {
                    break;
                }

                byte[] remaining = new byte[rest];
                System.arraycopy(temp, start + pack.length, remaining, 0, rest);
                temp = remaining;
            }

            // Caps the held tail between calls at 5120 bytes; a larger tail is discarded rather
            // than carried forward.
            if (pendingBytes != null && pendingBytes.length > 5120) {
                pendingBytes = null;
            }
        }
    }

    /**
     * While updating, the packet is posted raw as event 46 and updating is cleared, so only one
     * packet goes that way. With sync off, each packet of at least 73 bytes whose byte-17 nibble
     * is not 8 is checked. With sync on, a nibble-8 packet sets firmwareReady and pairing. The
     * next long enough packet after it is then checked and turns sync off.
     */
    public void handleStationData(byte[] bytes) {
        if (!DeviceState.updating) {
            if (!DeviceState.syncEnabled) {
                // 73 bytes is the minimum because parseCoordinates reads up to offset 72; the mask
                // keeps the low four bits of byte 17.
                if (bytes.length >= 73 && (bytes[17] & 0x0F) != 0x08) {
                    checkCoordinates(bytes);
                    EventBus.getDefault().post(new EventCenter(48));
                }

                Logger.logError("stationdd", "坐标数据===：" + Arrays.toString(bytes));
            } else {
                // The length test guards the read of index 17.
                if (bytes.length > 17 && (bytes[17] & 0x0F) == 0x08) {
                    DeviceState.firmwareReady = true;
                    DeviceState.pairing = true;
                    Logger.logError("stationbb", "正在标定");
                } else {

                    if (DeviceState.firmwareReady && bytes.length >= 73) {
                        DeviceState.syncEnabled = false;
                        DeviceState.firmwareReady = false;
                        checkCoordinates(bytes);
                        Logger.logError("stationcc", "坐标数据：" + Arrays.toString(bytes));
                        EventBus.getDefault().post(new EventCenter(48));
                    }


                }
            }
        } else {
            EventBus.getDefault().post(new EventCenter(46, bytes));
            DeviceState.updating = false;
            Logger.logError("stationaa", "START_ACK_READ:" + DeviceState.updating);
        }
    }

    /**
     * Reads twelve 3-byte values at offsets 37 to 72, in x, y, z order for points 0 to 3, and
     * scales each by 1/256000. For example, a raw 256000 gives 1.0 and 128000 gives 0.5. config
     * must hold at least 73 bytes or arraycopy throws.
     */
    public StationLocation parseCoordinates(byte[] config) {
        // each coordinate is 3 bytes, copied into the low bytes of a 4-byte int

        byte[] b1 = new byte[4];
        byte[] b2 = new byte[4];
        byte[] b3 = new byte[4];
        byte[] b4 = new byte[4];
        byte[] b5 = new byte[4];
        byte[] b6 = new byte[4];
        byte[] b7 = new byte[4];
        byte[] b8 = new byte[4];
        byte[] b9 = new byte[4];
        byte[] b10 = new byte[4];
        byte[] b11 = new byte[4];
        byte[] b12 = new byte[4];
        System.arraycopy(config, 37, b1, 1, 3);
        System.arraycopy(config, 40, b2, 1, 3);
        System.arraycopy(config, 43, b3, 1, 3);
        System.arraycopy(config, 46, b4, 1, 3);
        Logger.logError("a1_x", "a1_x:" + b4[0]);

        System.arraycopy(config, 49, b5, 1, 3);
        System.arraycopy(config, 52, b6, 1, 3);
        System.arraycopy(config, 55, b7, 1, 3);
        System.arraycopy(config, 58, b8, 1, 3);
        System.arraycopy(config, 61, b9, 1, 3);
        System.arraycopy(config, 64, b10, 1, 3);
        System.arraycopy(config, 67, b11, 1, 3);
        System.arraycopy(config, 70, b12, 1, 3);
        StationLocation locate = new StationLocation();
        locate.x0 = ByteUtils.bytesToInt(b1) * (1.0f) / 256000;
        locate.y0 = ByteUtils.bytesToInt(b2) * (1.0f) / 256000;
        locate.z0 = ByteUtils.bytesToInt(b3) * (1.0f) / 256000;
        locate.x1 = ByteUtils.bytesToInt(b4) * (1.0f) / 256000;
        locate.y1 = ByteUtils.bytesToInt(b5) * (1.0f) / 256000;
        locate.z1 = ByteUtils.bytesToInt(b6) * (1.0f) / 256000;
        locate.x2 = ByteUtils.bytesToInt(b7) * (1.0f) / 256000;
        locate.y2 = ByteUtils.bytesToInt(b8) * (1.0f) / 256000;
        locate.z2 = ByteUtils.bytesToInt(b9) * (1.0f) / 256000;
        locate.x3 = ByteUtils.bytesToInt(b10) * (1.0f) / 256000;
        locate.y3 = ByteUtils.bytesToInt(b11) * (1.0f) / 256000;
        locate.z3 = ByteUtils.bytesToInt(b12) * (1.0f) / 256000;
        return locate;
    }

    /**
     * 处理“OK”，“EE”，“TK”指令
     *
     * @param bytes
     */
    public void handleSimpleCommand(byte[] bytes) {
        if (bytes.length < 5)
            return;
        if (bytes[3] == (byte) 0x4F && bytes[4] == (byte) 0x4B) {// "OK"
            EventBus.getDefault().post(new EventCenter(53));
            return;
        } else if (bytes[3] == (byte) 0x45 && bytes[4] == (byte) 0x45) {// "EE"
            EventBus.getDefault().post(new EventCenter(54));
            return;
        } else if (bytes[3] == (byte) 0x54 && bytes[4] == (byte) 0x4B) {
            // bytes[1] is signed, so a count above 127 comes out negative and is skipped; e.g. 12
            // in a 20-byte packet forwards the first 12 bytes.
            int len = bytes[1];
            if (len >= 0 && bytes.length >= len) {
                byte[] unproceed = new byte[len];
                System.arraycopy(bytes, 0, unproceed, 0, len);
                if (DeviceState.formationStatus != 101 && !DeviceState.recording) {
                    PacketSender.getInstance().sendRaw(unproceed);
                }
            }
        } else
            return;
    }
}
