/*
 * Shows a non-cancelable dialog saying the drone firmware is too old (mode 1) or its file is
 * missing (mode 2), and handles the dialog's update button. show reads the drone type into
 * firmwareType, and the file check and the packet sending use it to pick the preference key and
 * the firmware folder. In mode 2, when the file is present, a background thread tries three times
 * to send the firmware packet while the dialog closes and the activity uploads. In every other
 * case the button opens SettingActivity. The object registers with EventBus when constructed and
 * unregisters in dismiss.
 */
package com.zennevio.space.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.zennevio.space.R;
import com.zennevio.space.activity.PrepareFlyActivity;
import com.zennevio.space.activity.SettingActivity;
import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.bean.FirmwareInfos;
import com.zennevio.space.config.AppPaths;
import com.zennevio.space.packet.PacketSender;
import com.zennevio.space.util.UiUtils;
import com.zennevio.space.util.Logger;
import com.zennevio.space.util.NetworkUtils;
import com.zennevio.space.util.PreferenceUtils;
import com.zennevio.space.util.UserSession;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*检查固件汇报是否那过低，需要更新*/
public class LowFirmwareDialog {
    PrepareFlyActivity activity;
    Dialog dialog;
    Unbinder unbinder;
    int mode;
    int firmwareType = 1;

    public LowFirmwareDialog(PrepareFlyActivity activity) {
        this.activity = activity;
        EventBus.getDefault().register(this);
    }

    /**
     * Unbinds the views and closes the window only if show created one, but always unregisters
     * from EventBus to match the registration in the constructor.
     */
    public void dismiss() {
        if (dialog != null) {
            unbinder.unbind();
            dialog.dismiss();
            dialog = null;
        }
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter eventCenter) {
    }

    /*mode==1，固件版本较低
    * mode==2，固件文件不存在
    * */
    public void show(int mode) {
        // Each call builds a new Dialog. The drone type read here decides which firmware set later
        // calls use, and firmwareType stays 1 if show never runs.
        dialog = new Dialog(activity);
        this.mode = mode;
        firmwareType = UserSession.getDroneType();
        View v = LayoutInflater.from(activity).inflate(R.layout.firmware_need_update_dialog, null);
        unbinder = ButterKnife.bind(this, v);
        TextView tv_content = ((TextView) v.findViewById(R.id.tv_content));
        if (mode == 1) {
            tv_content.setText(activity.getText(R.string.local_firmware_version_low));
        }
        dialog.setContentView(v);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(null);
        window.setLayout(UiUtils.dpToPx(activity, 450.0F), UiUtils.dpToPx(activity, 100.0F));
        window.setGravity(Gravity.CENTER);
        // Back press and outside touch are both disabled, so the dialog stays until dismiss is
        // called.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Reads the stored firmware JSON for the current drone type, turns its dotted version name
     * into four bytes, builds a packet from the matching firmware file and sends it. A parse error
     * is logged and ends the call without sending.
     */
    private void loadFirmwareInfo() {
        String firmwareInfo = "";
        if (firmwareType == 1) {
            firmwareInfo = (String) PreferenceUtils.getValue(activity, "firmware_version_info", "");
        } else if (firmwareType == 2) {
            firmwareInfo = (String) PreferenceUtils.getValue(activity, "firmware_version_info_ball", "");
        } else if (firmwareType == 3) {
            firmwareInfo = (String) PreferenceUtils.getValue(activity, "firmware_version_info_edu", "");
        }

        FirmwareInfos mfirmwareInfos = null;
        try {
            Logger.logError("firmwareInfo", "info == " + firmwareInfo);
            mfirmwareInfos = new Gson().fromJson(firmwareInfo, FirmwareInfos.class);
        } catch (Exception E) {
            Logger.logError("tag", E.getMessage());
        }

        if (mfirmwareInfos == null) {
            return;
        }
        // Each dot-separated part fills one byte, starting at index 0. For example, "1.2.3" gives
        // {1, 2, 3, 0}, and unused slots stay 0. Integer.valueOf throws on a part that is not a
        // number, and values above 127 wrap when cast to byte.
        String[] versionNames = mfirmwareInfos.data.firm.versionName.split("\\.");
        byte[] versions = new byte[4];
        for (int i = 0; i < versionNames.length; i++) {
            int value = Integer.valueOf(versionNames[i]);
            versions[i] = (byte) value;
        }
        byte[] data = null;
        if (firmwareType == 1) {
            data = PacketSender.getInstance().buildFirmwarePacket(new File(AppPaths.firmwarePathB02 + mfirmwareInfos.data.firm.filename), versions);
        } else if (firmwareType == 2) {
            data = PacketSender.getInstance().buildFirmwarePacket(new File(AppPaths.firmwarePathBall + mfirmwareInfos.data.firm.filename), versions);
        } else if (firmwareType == 3) {
            data = PacketSender.getInstance().buildFirmwarePacket(new File(AppPaths.firmwarePathEdu + mfirmwareInfos.data.firm.filename), versions);
        }
        PacketSender.sendUwbData(data, 0, 0);
    }

    /**
     * Looks up the stored file name for the current drone type and reports whether that name is an
     * existing regular file in the type's firmware folder. An unknown type gives false. The log
     * line shows exists(), which is also true for a directory, while the result uses isFile().
     */
    public boolean isFirmwareFileExists() {
        File file = null;
        if (firmwareType == 1) {
            String firmWareName = PreferenceUtils.getStringOrEmpty(activity, "firmware_file_name");
            file = new File(AppPaths.firmwarePathB02, firmWareName);
        } else if (firmwareType == 2) {
            String firmWareName = PreferenceUtils.getStringOrEmpty(activity, "firmware_file_name_ball");
            file = new File(AppPaths.firmwarePathBall, firmWareName);
        } else if (firmwareType == 3) {
            String firmWareName = PreferenceUtils.getStringOrEmpty(activity, "firmware_file_name_edu");
            file = new File(AppPaths.firmwarePathEdu, firmWareName);
        }
        if (file != null) {
            Logger.logError("updateCheck", "file exist:" + file.exists());
        }

        if (file != null) {
            return file.isFile();
        } else {
            return false;
        }
    }

    @OnClick(R.id.tv_update)
    public void update() {
        // If the file is missing, the user is sent to SettingActivity with the automatic flag. If
        // it is present, the firmware is pushed to the drone in the background and control passes
        // to the activity's upload.
        if (mode == 2) {//固件丢失
            if (!isFirmwareFileExists()) {
                Intent intent = new Intent(activity, SettingActivity.class);
                intent.putExtra("automatic",true);
                AppPaths.autoConnect = false;
                activity.startActivity(intent);
            } else {

                // Tries to send three times, 100 ms apart, off the main thread, and
                // loadFirmwareInfo reads the preferences and the file again each time. An
                // interrupt only cuts the current pause short, and the loop goes on.
                new Thread(new Runnable() {
                    int count = 0;

                    @Override
                    public void run() {
                        while (count < 3) {
                            count++;
                            loadFirmwareInfo();
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
                // dismiss runs right after start, so closing the dialog and unregistering from
                // EventBus do not wait for the sends.
                dismiss();
                dialog = null;
                activity.uploadPackage();
            }
        } else {//固件过低
            // For a low version, this turns off auto-connect, requests a network route and opens
            // SettingActivity with the update_firmware flag, and the dialog stays open.
            Intent intent = new Intent(activity, SettingActivity.class);
            AppPaths.autoConnect = false;
            intent.putExtra("update_firmware", true);
            NetworkUtils.requestNetworkRoute(activity);
            activity.startActivity(intent);
        }
    }
}
