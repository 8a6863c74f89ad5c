package com.zennevio.space.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import callback.FirmwareCallback;

import com.zennevio.space.R;
import com.zennevio.space.activity.SettingActivity;
import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.bean.FirmwareInfos;
import com.zennevio.space.bean.FlyData;
import com.zennevio.space.config.AppPaths;
import com.zennevio.space.config.DeviceState;
import com.zennevio.space.dialog.FirmUpdateDialog;
import com.zennevio.space.http.ApiClient;
import com.zennevio.space.packet.PacketSender;
import com.zennevio.space.model.StationBattery;

import java.io.File;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FirmwareUpdater {

    /**
     * Built when the class is first initialized, so it posts to the Looper of that thread.
     * startWifiDownload schedules its delayed success step here, and the success path in
     * showUpdateDialogIfNeeded clears every pending callback on it.
     */
    private static Handler handler = new Handler();
    /**
     * Wifi version name taken from the cached server info; each station version string is compared
     * against it.
     */
    static String latestVersion;
    /**
     * Target version for the updateMode 2 success check; while it is null, that check is skipped
     * and the dialog stays open.
     */
    static String currentVersion;
    /**
     * The threshold is inclusive: a battery reading of exactly 30 passes, and 29 fails.
     */
    static int minBatteryLevel = 30;
    static FirmUpdateDialog updateDialog;
    /**
     * Set to 1 for the wifi update started here; only the value 2 enables the finish check on
     * later calls.
     */
    static int updateMode = 1;
    static WiredFirmwareSender pendingUpdate;
    static FileSender firmwareDownloader;
    /**
     * Makes the FileSender callback run a second send pass before it reports success; it is reset
     * for each new download.
     */
    static boolean downloadRetried;
    public static boolean updateEnabled;
    public static boolean ignoreUpdate;


    /**
     * The result arrives asynchronously through the callback and nothing is returned, so callers
     * must listen for event 11 or 12.
     */
    public static void checkFirmware(final Context context) {

        new ApiClient().getFirmwareInfo(new FirmwareCallback() {

            public void handleInfos(FirmwareInfos infos) {
                // A response without firm data stores nothing and posts no event, so listeners
                // receive neither 11 nor 12.
                if (infos.getData().getFirm() == null) {
                    return;
                }
                String infoJsonStr = new Gson().toJson(infos);
                Logger.logError("firmwareInfo", "infoJsonStr=" + infoJsonStr + "current version:" + infoJsonStr);
                int droneType = UserSession.getDroneType();

                // Stored for every drone type; showUpdateDialogIfNeeded reads this key back.
                PreferenceUtils.saveValue(context, "wifi_uwb_version_info", (Object) infoJsonStr);
                // the drone type selects which set of preference keys is written
                if (droneType == 1) {
                    PreferenceUtils.saveValue(context, "firmware_version_info", (Object) infoJsonStr);
                    PreferenceUtils.putInt(context, "firmware_version_service", infos.getData().getFirm().getVersionCode());
                    PreferenceUtils.putString(context, "firmware_file_name", infos.getData().getFirm().getFilename());
                } else if (droneType == 2) {
                    PreferenceUtils.saveValue(context, "firmware_version_info_ball", (Object) infoJsonStr);
                    PreferenceUtils.putInt(context, "firmware_version_service_ball", infos.getData().getFirm().getVersionCode());
                    PreferenceUtils.putString(context, "firmware_file_name_ball", infos.getData().getFirm().getFilename());
                } else if (droneType == 3) {
                    PreferenceUtils.saveValue(context, "firmware_version_info_edu", (Object) infoJsonStr);
                    PreferenceUtils.putInt(context, "firmware_version_service_edu", infos.getData().getFirm().getVersionCode());
                    PreferenceUtils.putString(context, "firmware_file_name_edu", infos.getData().getFirm().getFilename());
                }

                // Any drone type other than 1, 2 or 3 gets only the shared key above, but event 11
                // is still posted.
                Logger.logError("current version", "CODE_NEW_FIRMWARE");
                EventBus.getDefault().post(new EventCenter<>(11, infos.data));
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Posted without a payload, unlike event 11, which carries the data part of the
                // info.
                EventBus.getDefault().post(new EventCenter<>(12));
            }

            @Override
            public void onNext(Object value) {
                handleInfos((FirmwareInfos) value);
            }
        });
    }

    public static void saveWifiUpdateFlag(Context context, StationBattery stationBattery) {
        String[] versions = new String[]{stationBattery.getFirmware(), stationBattery.getVersion(), stationBattery.getManufacturer(), stationBattery.getProductDate()};
        PreferenceUtils.saveValue(context, "is_show_wifi_update", Boolean.valueOf(isVersionAllowed(versions)));
    }

    /**
     * Each of the three blocks needs a different first byte, so a packet can trigger at most one
     * of them. The length checks keep every index read within the array.
     */
    public static void handleFlyPacket(byte[] data) {

        // in an 'R' block the status byte sits at offset 30: bit 2 posts event 64, bit 4 posts event 65
        if (data.length > 30 && (data[0]) == 'R') {

            // The test for bit value 2 wins when both bits are set, so a status byte of 6 posts
            // only event 64.
            if ((data[30] & 2) == 2) {
                EventBus.getDefault().post(new EventCenter<>(64));
            } else if ((data[30] & 4) == 4) {
                EventBus.getDefault().post(new EventCenter<>(65));
            }
        }

        // In a 'T' packet the 'R' record starts at 32, so its status byte sits at 32 + 30 = 62;
        // only bit value 2 is checked here.
        if (data.length > 62) {
            if ((data[0]) == 'T' && (data[1]) == (byte) 250 && (data[32]) == 'R') {
                if ((data[62] & 2) == 2)
                    EventBus.getDefault().post(new EventCenter<>(64));
            }
        }

        // Only a 43-byte 'h' packet qualifies: its 'R' record begins at 11, which puts the status
        // byte at 41.
        if (data.length == 43) {
            if ((data[0]) == 'h' && (data[11]) == 'R') {
                if ((data[11 + 30] & 2) == 2) {
                    EventBus.getDefault().post(new EventCenter<>(64));
                } else if ((data[11 + 30] & 4) == 4) {
                    EventBus.getDefault().post(new EventCenter<>(65));
                }
            }
        }
    }

    /**
     * Returns true when a dialog was just shown or is already showing, and false when there is
     * nothing to offer.
     */
    public static boolean showUpdateDialogIfNeeded(Context context, StationBattery stationBattery,
                                           Map<Integer, FlyData> dronesInfo) {
        if (stationBattery == null) {
            return false;
        }
        if (dronesInfo == null || dronesInfo.size() == 0) {
            return false;
        }

        String version0 = stationBattery.getSerialNumber();
        String version1 = stationBattery.getModel();
        String version2 = stationBattery.getHardware();
        String version3 = stationBattery.getBatchNumber();

        // While the dialog is open, every call returns true; only in updateMode 2 does it also
        // test whether the update has finished.
        if (FirmwareUpdater.updateDialog != null && FirmwareUpdater.updateDialog.isShowing()) {
            //检查是否升级成功
            if (updateMode == 2) {
                if (currentVersion != null) {

                    boolean result = true;

                    // isVersionChanged ignores empty and "beta0" values, so a field reported as ""
                    // still counts as matching currentVersion.
                    result &= !isVersionChanged(currentVersion, version0);
                    result &= !isVersionChanged(currentVersion, version1);
                    result &= !isVersionChanged(currentVersion, version2);
                    result &= !isVersionChanged(currentVersion, version3);

                    if (result) {
                        // Each drone's version comes from index 3 of its dance_name; one mismatch
                        // ends the loop and keeps the dialog open.
                        for (Integer id : dronesInfo.keySet()) {
                            FlyData flyDataInfo = dronesInfo.get(id);

                            String version4 = VersionNames.getVersionName(flyDataInfo.dance_name[3]);
                            if (isVersionChanged(currentVersion, version4)) {
                                result = false;
                                break;
                            }
                        }
                    }
                    // The extra firmware version is compared only when DeviceState.usbConnected is set.
                    if (result && DeviceState.usbConnected) {
                        result &= !isVersionChanged(currentVersion, stationBattery.getRemark());
                    }
                    // On success, removeCallbacksAndMessages(null) also drops any delayed runnable
                    // from startWifiDownload, so its toast cannot follow this one.
                    if (result) {
                        FirmwareUpdater.updateDialog.dismiss();
                        if (handler != null) {
                            handler.removeCallbacksAndMessages(null);
                        }
                        if (FirmwareUpdater.pendingUpdate != null) {
                            FirmwareUpdater.pendingUpdate = null;
                        }
                        UiUtils.showToast(R.string.upgrade_success);
                    }
                }
            }
            return true;
        }

        String version00 = stationBattery.getFirmware();
        String version10 = stationBattery.getVersion();
        String version20 = stationBattery.getManufacturer();
        String version30 = stationBattery.getProductDate();

        FirmwareInfos infos = null;
        // Reads the JSON cached by checkFirmware. A parse failure is swallowed and leaves infos
        // null, so no dialog is shown.
        String str = (String) PreferenceUtils.getValue(UiUtils.getAppContext(),
                "wifi_uwb_version_info", (Object) "");
        try {
            infos = new Gson().fromJson(str, FirmwareInfos.class);
        } catch (Exception err) {
        }

        if (infos != null && infos.data.wifi != null && FirmwareUpdater.isVersionAllowed(new String[]{version00, version10, version20, version30})) {
            latestVersion = infos.data.wifi.versionName + "";
            // Example: with latest "1.2.0" and fields "1.2.0", "1.1.9", "" and "beta0", only the
            // second differs, and that alone opens the dialog.
            if (isVersionChanged(latestVersion, version00) ||
                    isVersionChanged(latestVersion, version10) ||
                    isVersionChanged(latestVersion, version20) ||
                    isVersionChanged(latestVersion, version30)) {
                updateMode = 1;
                // Mode 1 marks the wifi path, so later calls made while this dialog is open skip
                // the mode 2 finish check.
                updateDialog = new FirmUpdateDialog(context, true, 1, updateMode);
                final FirmwareInfos info = infos;
                updateDialog.setListener(new FirmUpdateDialog.UpdateListener() {
                    @Override
                    public void onContinue() {
                        // The file must already exist under AppPaths.wifiPath with the server's
                        // file name; otherwise step 5 offers the download.
                        if (new File(AppPaths.wifiPath, info.data.wifi.filename).exists()) {
                            // A null drone map is passed, so only the station batteries are
                            // checked here.
                            if (isBatterySufficient(stationBattery, null)) {
                                updateDialog.setStep(3);
                                try {
                                    startWifiDownload(info.data.wifi);
                                } catch (IllegalStateException e) {
                                    // the file cannot be read, so it is offered for download again
                                    updateDialog.setStep(5);
                                }
                            } else {
                                // battery too low
                                updateDialog.setStep(4);
                            }
                        } else {
                            // firmware file not downloaded yet
                            updateDialog.setStep(5);
                        }
                    }

                    @Override
                    public void onDownload() {
                        // Opens settings with update_wifi set and leaves the dialog as it is.
                        Intent intent = new Intent(context, SettingActivity.class);
                        intent.putExtra("update_wifi", true);
                        context.startActivity(intent);
                    }
                });
                updateDialog.show();
                return true;
            }
        }
        return false;
    }

    /**
     * Fails as soon as any non-null drone, or any of the four station batteries, is below
     * minBatteryLevel; null drone entries are skipped. Example: station batteries 1 to 3 at 80 and
     * battery 0 at 29 give false.
     */
    static boolean isBatterySufficient(StationBattery stationBattery, Map<Integer, FlyData> dronesInfo) {

        if (dronesInfo != null) {
            for (Integer id : dronesInfo.keySet()) {
                FlyData flyData = dronesInfo.get(id);
                if (flyData != null) {
                    int flyBattery = flyData.battery;
                    if (flyBattery < minBatteryLevel) {
                        return false;
                    }
                }
            }
        }

        int battery1 = stationBattery.getBattery1();
        int battery2 = stationBattery.getBattery2();
        int battery3 = stationBattery.getBattery3();

        if (battery1 < minBatteryLevel ||
                battery2 < minBatteryLevel ||
                battery3 < minBatteryLevel) return false;
        return stationBattery.getBattery0() >= minBatteryLevel;
    }

    /**
     * remote must be non-null, since equals is called on it. Example: remote "1.2.0" with local
     * "1.1.9" gives true; a local of "", "beta0" or "1.2.0" gives false.
     */
    static boolean isVersionChanged(String remote, String local) {
        return !remote.equals(local) && !TextUtils.isEmpty(local) && !local.equals("beta0");
    }

    /**
     * A null array, or one whose entries are all empty, counts as allowed.
     */
    public static boolean isVersionAllowed(String[] versions) {
        if (versions != null) {
            for (String version : versions) {
                if (!TextUtils.isEmpty(version)) {
                    if (compareVersions("1.1.4.0", version) > 0) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        try {
            for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
                int x = i < pa.length ? Integer.parseInt(pa[i]) : 0;
                int y = i < pb.length ? Integer.parseInt(pb[i]) : 0;
                if (x != y) {
                    return x < y ? -1 : 1;
                }
            }
            return 0;
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    /**
     * The callback reads the static firmwareDownloader, which is assigned before startSending
     * runs. A new call replaces any earlier downloader and resets the retry flag.
     */
    private static void startWifiDownload(FirmwareInfos.DataBean.WifiBean wifiBean) {
        downloadRetried = false;
        firmwareDownloader = new FileSender(wifiBean.filename, AppPaths.wifiPath, wifiBean.versionName, new FileSender.SendCallback() {
            @Override
            public void onFinished() {
                // The first onFinished starts a second pass with startSending(true); only the
                // second finish reports success.
                if (!downloadRetried) {
                    downloadRetried = true;
                    firmwareDownloader.startSending(true);
                } else {
                    // Success is delayed 3000 ms on the shared handler. Then the dialog is
                    // dismissed, the toast is shown, PacketSender switches to mode 2 and the
                    // downloader is dropped.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (updateDialog != null && updateDialog.isShowing()) {
                                updateDialog.dismiss();
                            }
                            UiUtils.showToast(R.string.upgrade_success);
                            PacketSender.getInstance().switchMode(2);
                            if (firmwareDownloader != null) {
                                firmwareDownloader = null;
                            }
                        }
                    }, 3000);
                }
            }
        });
        firmwareDownloader.startSending(false);
    }
}
