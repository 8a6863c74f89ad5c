/*
 * Screens live drone telemetry before flight. The static helpers test bit flags in one FlyData
 * record. The instance checks walk every record in TelemetryReceiver.flyDatas, skip any whose id
 * is at or above idLimit, and collect the map keys of failing drones into errorDroneIds.
 * getErrorIds exposes that list until the next check clears it. Each check returns an int code
 * that is 0 when nothing failed, and checkHardwareFaults also posts EventCenter events on the
 * default EventBus.
 */
package com.zennevio.space.util;

import android.content.Context;

import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.bean.FlyData;
import com.zennevio.space.config.DeviceState;
import com.zennevio.space.packet.TelemetryReceiver;

import java.util.ArrayList;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class FlightCheckHelper {


    /**
     * Reset at the start of each checkHardwareFaults call, and set to 5 when a drone has a hardware
     * fault.
     */
    private int resultCode;
    /**
     * Holds the map keys of drones that failed the most recent check, not their FlyData.id values.
     * Each of the three instance check methods clears it at its start.
     */
    private ArrayList<Integer> errorDroneIds = new ArrayList<>();
    private Context context;
    /**
     * This is an exclusive upper bound on FlyData.id: every instance check skips records with id
     * at or above it. With idLimit 0 no drone is tested, and a non-empty map yields 0.
     */
    private int idLimit;

    public FlightCheckHelper(Context context, int idLimit) {
        this.context = context;
        this.idLimit = idLimit;
    }

    /**
     * Returns true only when sensors_present has bits 0 through 6 set and sensors_health has bits
     * 2, 8, 9, 10 and 11 set. For example, present 0b111_1111 with health 0b1111_0000_0100 passes,
     * but clearing health bit 10 fails the accelerometer test. It runs the same tests as
     * checkHardwareOk, without logging.
     */
    public static boolean allSensorsOk(FlyData model) {
        boolean isGyroOk, iAccOk, isMagOk, isPreOk, isLightOk, isTofOk, isImuOk, isGPSOk;

        isGyroOk = ((model.sensors_present & 0b001) == 0b1) && ((model.sensors_health & 0b10_0000_0000) == 0b10_0000_0000);
        iAccOk = ((model.sensors_present & 0b010) == 0b010) && ((model.sensors_health & 0b100_0000_0000) == 0b100_0000_0000);
        isMagOk = ((model.sensors_present & 0b100) == 0b100) && ((model.sensors_health & 0b1000_0000_0000) == 0b1000_0000_0000)
                && ((model.sensors_health & 0b100) == 0b100);
        isPreOk = (model.sensors_present & 0b1000) == 0b1000;
        isGPSOk = (model.sensors_present & 0b1_0000) == 0b1_0000;
        isLightOk = (model.sensors_present & 0b10_0000) == 0b10_0000;
        isTofOk = (model.sensors_present & 0b100_0000) == 0b100_0000;
        isImuOk = (model.sensors_health & 0b1_0000_0000) == 0b1_0000_0000;

        return isGyroOk && iAccOk && isMagOk && isPreOk && isLightOk && isTofOk && isImuOk && isGPSOk;
    }

    /**
     * Passes only when formation_status bit 1 is set, yaw lies within yaw_setting degrees of
     * yaw_hand, and sensors_health bit 4 is set. A failed formation test returns before the
     * preferences are read.
     */
    public static boolean isYawAligned(FlyData aircraft, Context context) {
        if ((aircraft.formation_status & 0b0_0000_0010) != 0b0_0000_0010) {
            return false;
        }
        //yaw误差范围默认90±70度（包含边界）
        int yawSetting = PreferenceUtils.getInt2(context, "yaw_setting", 70);
        int yaw_hand = PreferenceUtils.getInt2(context, "yaw_hand", 90);
        // With the fallback values 90 and 70, yaw 165 gives |165 - 90| = 75, which is greater than
        // 70, so it fails; yaw 160 gives exactly 70 and passes.
        if (Math.abs(aircraft.yaw - yaw_hand) > yawSetting) {
            return false;
        }
        //定位正常
        return (aircraft.sensors_health & 0b1_0000) == 0b1_0000;
    }

    /**
     * Applies the same bit tests as allSensorsOk and logs every flag under the tag checkHardware
     * before combining them.
     */
    public static boolean checkHardwareOk(FlyData model) {
        boolean isGyroOk, iAccOk, isMagOk, isPreOk, isLightOk, isTofOk, isImuOk, isGPSOk;
        isGyroOk = ((model.sensors_present & 0b001) == 0b1) && ((model.sensors_health & 0b10_0000_0000) == 0b10_0000_0000);

        iAccOk = ((model.sensors_present & 0b010) == 0b010) && ((model.sensors_health & 0b100_0000_0000) == 0b100_0000_0000);

        isMagOk = ((model.sensors_present & 0b100) == 0b100) && ((model.sensors_health & 0b1000_0000_0000) == 0b1000_0000_0000)
                && ((model.sensors_health & 0b100) == 0b100);

        isPreOk = (model.sensors_present & 0b1000) == 0b1000;

        isGPSOk = (model.sensors_present & 0b1_0000) == 0b1_0000;

        isLightOk = (model.sensors_present & 0b10_0000) == 0b10_0000;

        isTofOk = (model.sensors_present & 0b100_0000) == 0b100_0000;

        isImuOk = (model.sensors_health & 0b1_0000_0000) == 0b1_0000_0000;
        Logger.logInfo("checkHardware", "isGyroOk = " + isGyroOk + " iAccOk = " + iAccOk + " isMagOk = " + isMagOk + " isPreOk = " + isPreOk + " isLightOk = " + isLightOk + " isTofOk = " + isTofOk + " isImuOk = " + isImuOk+"  islocationOK=="+isGPSOk);
        return isGyroOk && iAccOk && isMagOk && isPreOk && isLightOk && isTofOk && isImuOk && isGPSOk;
    }

    /**
     * Returns true when any telemetry record has FlyData.id 0, whatever its map key. A null or
     * empty map gives false.
     */
    public static boolean hasHomeDrone() {
        if (TelemetryReceiver.flyDatas != null) {
            if (TelemetryReceiver.flyDatas.size() == 0) {
                return false;
            } else {
                Set<Integer> integers = TelemetryReceiver.flyDatas.keySet();
                for (Integer key : integers) {
                    FlyData flyData = TelemetryReceiver.flyDatas.get(key);
                    if (flyData.id == 0) {
                        return true;


                    }
                }
            }
        }
        return false;
    }

    /**
     * 检查硬件故障
     */
    public int checkHardwareFaults() {
        // Clearing the list first and zeroing resultCode make both describe only this run.
        errorDroneIds.clear();
        resultCode = 0;
        if (TelemetryReceiver.flyDatas != null) {
            // Event 14 goes out before any drone is tested, and only when the map exists. A null
            // map returns 0 with no events.
            EventBus.getDefault().post(new EventCenter<>(14));
            Set<Integer> droneKeys = TelemetryReceiver.flyDatas.keySet();
            for (Integer key : droneKeys) {
                FlyData model = TelemetryReceiver.flyDatas.get(key);
                if (model.id >= idLimit) {
                    continue;
                }
                boolean checkOk = checkHardwareOk(model);
                if (!checkOk) {
                    // The map key is stored here, so the list can differ from the FlyData.id
                    // values.
                    errorDroneIds.add(key);
                    Logger.logError("check", "硬件故障");
                    resultCode = 5;
                }
            }
            // One verdict event is posted after the loop: 15 when at least one tested drone
            // failed, otherwise 16, which includes the case where idLimit skipped every drone.
            if (resultCode != 0) {
                EventBus.getDefault().post(new EventCenter<>(15));
                return resultCode;
            } else {
                EventBus.getDefault().post(new EventCenter<>(16));
            }
        }
        return resultCode;
    }

    /**
     * 根据舞蹈id和舞蹈token判断飞行资格
     */
    public int checkFlightConditions() {
        // The stages run in a fixed order and the first failing stage returns its code. The codes
        // are 20 for an empty map, 6 when sensors_health bit 4 is clear, 1 when the id 0 drone
        // lacks formation_status bit 1, 9 for an aux_token mismatch, 10 for a time_token mismatch,
        // and otherwise 0; a null map gives -1. Because each stage returns on failure,
        // errorDroneIds holds only that stage's keys.
        errorDroneIds.clear();
        if (TelemetryReceiver.flyDatas != null) {
            if (TelemetryReceiver.flyDatas.size() == 0) {
                return 20;
            }
            int result = 0;
            Set<Integer> droneKeys = TelemetryReceiver.flyDatas.keySet();
            for (Integer key : droneKeys) {
                FlyData model = TelemetryReceiver.flyDatas.get(key);
                if (model.id >= idLimit) {
                    continue;
                }
                if ((model.sensors_health & 0b1_0000) != 0b1_0000) {//定位未锁定
                    result = 6;
                    errorDroneIds.add(key);
                }
            }
            if (result == 6) {
                return 6;
            }
            //只检测0号飞机
            for (Integer key : droneKeys) {
                FlyData model = TelemetryReceiver.flyDatas.get(key);
                if (model.id >= idLimit) {
                    continue;
                }
                // Only the record with id 0 is tested in this stage; if no such record exists, the
                // stage passes.
                if (model.id == 0) {
                    if ((model.formation_status & 0b0_0000_0010) != 0b0_0000_0010) {
                        errorDroneIds.add(key);
                        Logger.logError("softwarecheck", key + "号飞机不在安全范围");
                        result = 1;
                    }
                }
            }
            if (result == 1) {
                return result;
            }
            //辅助token
            for (Integer key : droneKeys) {
                FlyData model = TelemetryReceiver.flyDatas.get(key);
                if (model.id >= idLimit) {
                    continue;
                }
                // Every tested drone must carry the same aux token as DeviceState.danceAuxToken.
                // Each mismatching drone is logged with both values.
                if (model.aux_token != DeviceState.danceAuxToken) {
                    result = 9;
                    errorDroneIds.add(key);
                    Logger.logError("tokenaaa", "DANCE_TOKEN:" + DeviceState.danceAuxToken + "  返回的token:" + model.aux_token);
                    Logger.logError("softwarecheck", key + "号飞机辅助token错误");
                }
            }
            if (result == 9) {
                return result;
            }
            //授时token
            for (Integer key : droneKeys) {
                FlyData model = TelemetryReceiver.flyDatas.get(key);
                if (model.id >= idLimit) {
                    continue;
                }
                if (model.time_token != DeviceState.danceTimeToken) {
                    result = 10;
                    errorDroneIds.add(key);
                    Logger.logError("tokenaaa", "DANCE_TOKEN:" + DeviceState.danceTimeToken + "  返回的token:" + model.time_token);
                    Logger.logError("softwarecheck", key + "号飞机授时token错误" + model.time_token);
                }
            }
            if (result == 10) {
                return result;
            }

            return result;
        }

        return -1;
    }

    /**
     * Returns 11 when any drone below idLimit has formation_status bit 2 clear, otherwise 0, and
     * logs the result on every call. It expects TelemetryReceiver.flyDatas to be non-null, because
     * unlike the other checks it does not test for null.
     */
    public int checkPermissions() {
        errorDroneIds.clear();
        int result = 0;
        Set<Integer> droneKeys = TelemetryReceiver.flyDatas.keySet();
        for (Integer key : droneKeys) {
            FlyData model = TelemetryReceiver.flyDatas.get(key);
            if (model.id >= idLimit) {
                continue;
            }

            if ((model.formation_status & 0b0_0100) != 0b0_0100) {//不允许起飞
                result = 11;
                errorDroneIds.add(key);
                Logger.logError("softwarecheck", key + "号飞机不允许起飞");
            }
        }
        Logger.logError("softwarecheck", "softwarecheck==" + result);
        return result;
    }

    /**
     * Returns the live list, not a copy, so its contents change when the next check clears and
     * refills it.
     */
    public ArrayList<Integer> getErrorIds() {
        return errorDroneIds;
    }


}
