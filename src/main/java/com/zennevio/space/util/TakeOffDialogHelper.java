/*
 * Runs pre-takeoff checks over the rows shown in SelectAllActivity and presents the resulting
 * dialogs. Each check clears errorDroneNums and tests the selected rows whose FlyData.id is below
 * idLimit. It records the droneNum of each failing row and returns a code that is 0 when all pass.
 * showFailDialog turns that code and the recorded numbers into a message, so it must follow the
 * check whose failures it reports. The take-off buttons forward their id to the listener given to
 * setCallback.
 */
package com.zennevio.space.util;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zennevio.greendao.DanceDbEntityDao;
import com.zennevio.space.R;
import com.zennevio.space.activity.SelectAllActivity;
import com.zennevio.space.application.MyApplication;
import com.zennevio.space.bean.DanceDbEntity;
import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.bean.FlyData;
import com.zennevio.space.bean.MainShowBean;
import com.zennevio.space.config.DeviceState;
import com.zennevio.space.dialog.TakeOffDialogs;
import com.zennevio.space.packet.TelemetryReceiver;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TakeOffDialogHelper implements View.OnClickListener {

    SelectAllActivity activity;
    TakeOffDialogs.DialogButtonListener callback;
    Dialog takeOffDialog, failDialog;
    int idLimit;
    /**
     * Holds the MainShowBean.droneNum values that failed the most recent check; showFailDialog and
     * buildIdText format them into the dialog text.
     */
    private ArrayList<Integer> errorDroneNums = new ArrayList<>();

    public TakeOffDialogHelper(SelectAllActivity activity, int idLimit) {
        this.activity = activity;
        this.idLimit = idLimit;
    }

    /**
     * Returns 5 if any selected drone with id below idLimit fails one sensor test, otherwise 0.
     * The result stays 5 once set, so a later healthy drone cannot clear it. Event 14 is posted
     * once when a selected drone is met, even one skipped by idLimit; after the loop, event 15 (any
     * fault) or 16 (all healthy) is posted once if any drone was tested.
     */
    public int checkSensors(List<MainShowBean> flydatas) {
        errorDroneNums.clear();
        // An empty list is only logged. The loop then does nothing, no events are posted and 0 is
        // returned.
        if (flydatas.size() == 0) {
            Logger.logError("softwarecheck", "aircrofts == 0");
        }
        int result = 0;
        boolean started = false;
        boolean tested = false;
        for (int i = 0; i < flydatas.size(); i++) {

            MainShowBean mainShowBean = flydatas.get(i);
            FlyData flyData = mainShowBean.flyData;
            // Rows without telemetry are skipped and never reach the failure list.
            if (flyData == null) {
                continue;
            }
            boolean select = flyData.isSelect;
            if (select) {
                // Posted before the idLimit skip, so a drone with id at or above idLimit still
                // starts the check. The dialog runs each stage once per event, so it goes out once.
                if (!started) {
                    EventBus.getDefault().post(new EventCenter<>(14, flyData));
                    started = true;
                }
                if (flyData.id >= idLimit) {
                    continue;
                }
                tested = true;
                boolean isGyroOk;
                boolean iAccOk;
                boolean isMagOk;
                boolean isPreOk;
                boolean isRgbOk;
                boolean isGPSOk;
                boolean isTOFOk;
                boolean isImuOk;
                // Each test pairs a presence bit in sensors_present with, where present, a health
                // bit. The gyroscope needs presence bit 0 and health bit 9.
                isGyroOk = ((flyData.sensors_present & 0b001) == 0b1 && (flyData.sensors_health & 0b10_0000_0000) == 0b10_0000_0000);
                // In this check the accelerometer needs health bit 1, and pressure and RGB also
                // need health bits 3 and 5. These tests differ from
                // FlightCheckHelper.checkHardwareOk.
                iAccOk = ((flyData.sensors_present & 0b0_0010) == 0b0_0010 && (flyData.sensors_health & 0b0_0000_0000_0010) == 0b0_0000_0000_0010);
                isMagOk = ((flyData.sensors_present & 0b0_0100) == 0b0_0100 && (flyData.sensors_health & 0b1000_0000_0000) == 0b1000_0000_0000 && (flyData.sensors_health & 0b0_0000_0000_0100) == 0b0_0000_0000_0100);
                isPreOk = ((flyData.sensors_present & 0b0_1000) == 0b0_1000 && (flyData.sensors_health & 0b0_0000_0000_1000) == 0b0_0000_0000_1000);
                isGPSOk = (flyData.sensors_present & 0b0001_0000) == 0b0001_0000;
                isRgbOk = ((flyData.sensors_present & 0b0_0010_0000) == 0b0_0010_0000 && (flyData.sensors_health & 0b0_0000_0010_0000) == 0b0_0000_0010_0000);
                isTOFOk = (flyData.sensors_present & 0b0_0100_0000) == 0b0_0100_0000;
                isImuOk = (flyData.sensors_health & 0b1_0000_0000) == 0b1_0000_0000;

                Logger.logError("checkHardware","isGyroOk:"+isGyroOk+" iAccOk:"+iAccOk+" isMagOk:"+isMagOk+" " +
                        "\nisPreOk:"+isPreOk+" isRgbOk:"+isRgbOk+" isTOFOk"+isTOFOk+" isImuOK:"+isImuOk);

                // With sensors_present 0b111_1111, a drone passes only if sensors_health has bits
                // 1, 2, 3, 5, 8, 9 and 11 set, which means it includes 0b1011_0010_1110. Clearing
                // bit 5 fails the RGB test and records the drone.
                if (!isGyroOk ||
                        !iAccOk ||
                        !isMagOk ||
                        !isPreOk ||
                        !isRgbOk ||
                        !isTOFOk ||
                        !isImuOk ||
                        !isGPSOk) {
                    errorDroneNums.add(mainShowBean.droneNum);
                    //硬件故障
                    result = 5;
                }
            }
        }
        // One verdict for the whole check, as FlightCheckHelper.checkHardwareFaults gives.
        if (tested) {
            EventBus.getDefault().post(new EventCenter<>(result == 5 ? 15 : 16));
        }
        return result;
    }


    public void showTakeOffDialog() {
        // A call while the dialog is already showing is ignored, so two take-off dialogs never
        // stack.
        if (takeOffDialog != null && takeOffDialog.isShowing()) {
            return;
        }
        takeOffDialog = new Dialog(activity, R.style.MyDialogStyle);
        View viewDialog = LayoutInflater.from(activity).inflate(R.layout.layout_take_off, null);


        TextView canel = viewDialog.findViewById(R.id.tv_cancle);
        TextView takeOff = viewDialog.findViewById(R.id.tv_take_off);
        TextView tvTips = viewDialog.findViewById(R.id.tv_tips);
        String danceId = UserSession.getDanceId();
        // The tip names the dance only when a stored DanceDbEntity whose fileId equals the current
        // dance id has a non-empty name; otherwise the layout's own text stays.
        List<DanceDbEntity> list = MyApplication.getInstance().getDaoSession().getDanceDbEntityDao().queryBuilder().where(DanceDbEntityDao.Properties.fileId.eq(danceId)).list();
        DanceDbEntity dbentity = null;
        if (list.size() > 0) {
            dbentity = list.get(0);
        }
        if (dbentity != null && !TextUtils.isEmpty(dbentity.name)) {
            String aboutToTakeOff = activity.getString(R.string.about_to_take_off,
                    LocaleManager.getInstance().getLocalizedName(dbentity));
            tvTips.setText(aboutToTakeOff);
        }
        // Neither the back key nor an outside tap closes this dialog; only the two buttons,
        // handled in onClick, do.
        takeOffDialog.setCancelable(false);
        takeOffDialog.setCanceledOnTouchOutside(false);
        takeOffDialog.setContentView(viewDialog);
        takeOffDialog.show();

        canel.setOnClickListener(this);
        takeOff.setOnClickListener(this);

    }

    public void showFailDialog(int reason) {
        // A dismissed fail dialog is no longer showing, so the next call builds a new one even
        // while the field still refers to the old dialog.
        if (failDialog != null && failDialog.isShowing()) {
            return;
        }
        failDialog = new Dialog(activity, R.style.MyDialogStyle);
        // Codes 3 and 5 use a two-button layout that lists the failing drone numbers. Every other
        // code uses the single-message layout further down.
        if (reason == 3 || reason == 5) {
            View viewDialog = LayoutInflater.from(activity).inflate(R.layout.layout_part_no_dance, null);

            TextView canel = viewDialog.findViewById(R.id.tv_cancle);//取消
            TextView takeOff = viewDialog.findViewById(R.id.tv_take_off);
            TextView tvContent = viewDialog.findViewById(R.id.tv_content);

            StringBuilder stringBuilder = new StringBuilder();
            // This uses the same format as buildIdText: numbers below 10 get a leading zero and
            // are joined with "、", so [3, 12] gives "03、12".
            if (errorDroneNums != null) {
                for (int i = 0; i < errorDroneNums.size(); i++) {
                    int droneno = errorDroneNums.get(i);
                    if (droneno < 10) {
                        stringBuilder.append("0");
                    }
                    stringBuilder.append(droneno);
                    if (i != errorDroneNums.size() - 1) {
                        stringBuilder.append("、");
                    }
                }

            }
            if (reason == 3) {
                String content = activity.getString(R.string.part_no_dance, stringBuilder.toString());
                tvContent.setText(content);
            } else if (reason == 5) {
                String content = activity.getString(R.string.fault_take_off, stringBuilder.toString());
                tvContent.setText(content);
            }

            canel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    failDialog.dismiss();
                }
            });
            takeOff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs, and callback must already
                    // be set, since it is called without a null test.
                    failDialog.dismiss();
                    callback.onClick(v.getId());
                }
            });
            failDialog.setContentView(viewDialog);
            Window dialogWindow = failDialog.getWindow();
            dialogWindow.setBackgroundDrawable(null);
            dialogWindow.setLayout(UiUtils.dpToPx(activity, 380F), UiUtils.dpToPx(activity, 185F));
            dialogWindow.setGravity(Gravity.CENTER);
            failDialog.setCanceledOnTouchOutside(false);
            failDialog.setCancelable(false);
            failDialog.show();

            return;
        }

        View viewDialog = LayoutInflater.from(activity).inflate(R.layout.layout_take_off_fail_reason, null);
        failDialog.setContentView(viewDialog);
        TextView tvReason = viewDialog.findViewById(R.id.tv_reason);
        //未列出的原因码不设置文字
        String reasonStr = "";
        // Codes 1, 9, 10, 11 and 19 embed the drone numbers from the last check; codes 2, 4, 6 and
        // 7 show a fixed message.
        switch (reason) {
            case 2:
                reasonStr = activity.getString(R.string.not_found_dance);
                tvReason.setText(reasonStr);
                break;

            case 1: {
                StringBuilder stringBuilder = buildIdText();
                String content = activity.getString(R.string.not_in_safe_range, stringBuilder.toString());
                tvReason.setText(content);
            }

            break;
            case 10: {
                StringBuilder stringBuilder = buildIdText();
                String content = activity.getString(R.string.wrong_time_token, stringBuilder.toString());
                tvReason.setText(content);
            }
            break;
            case 19: {
                StringBuilder stringBuilder = buildIdText();
                String content = activity.getString(R.string.wrong_yaw, stringBuilder.toString());
                tvReason.setText(content);
            }
            break;

            case 11: {
                StringBuilder stringBuilder = buildIdText();
                String content = activity.getString(R.string.not_enable, stringBuilder.toString());
                tvReason.setText(content);
            }
            break;

            case 9: {
                StringBuilder stringBuilder = buildIdText();
                String content = activity.getString(R.string.wrong_aux_token, stringBuilder.toString());
                tvReason.setText(content);
            }
            break;

            case 4:
                String content = activity.getString(R.string.find_firmware_version);
                tvReason.setText(content);
                break;

            case 6:
                String content4 = activity.getString(R.string.fix_exception);
                tvReason.setText(content4);
                break;

            case 7: {
                String content5 = activity.getString(R.string.low_battery);
                tvReason.setText(content5);
            }
            break;

            case 5: {
                String content7 = activity.getString(R.string.hardware_fault);
                tvReason.setText(content7);
            }
            break;
        }
        Window dialogWindow = failDialog.getWindow();
        dialogWindow.setBackgroundDrawable(null);
        dialogWindow.setLayout(UiUtils.dpToPx(activity, 320F), UiUtils.dpToPx(activity, 120F));
        dialogWindow.setGravity(Gravity.CENTER);
        // Unlike the two-button dialog, this one closes on back or an outside tap. A tap on its
        // content also dismisses it and clears the field.
        failDialog.setCanceledOnTouchOutside(true);
        failDialog.setCancelable(true);
        failDialog.show();
        viewDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                failDialog.dismiss();
                failDialog = null;
            }
        });
    }

    /**
     * Builds the drone-number text for the single-message reasons: zero-padded below 10, joined by
     * "、", and empty when no drone was recorded.
     */
    private StringBuilder buildIdText() {
        StringBuilder stringBuilder = new StringBuilder();
        if (errorDroneNums != null) {
            for (int i = 0; i < errorDroneNums.size(); i++) {
                int droneno = errorDroneNums.get(i);
                if (droneno < 10) {
                    stringBuilder.append("0");
                }
                stringBuilder.append(droneno);
                if (i != errorDroneNums.size() - 1) {
                    stringBuilder.append("、");
                }
            }

        }
        return stringBuilder;
    }

    /**
     * Must be called before any take-off button is pressed, because both take-off handlers call
     * the listener directly.
     */
    public void setCallback(TakeOffDialogs.DialogButtonListener callback) {
        this.callback = callback;
    }

    /**
     * Returns 11 when any selected row below idLimit has formation_status bit 2 clear, otherwise
     * 0. Rows with null telemetry or not selected are ignored.
     */
    public int checkTakeOffPermission(List<MainShowBean> flydatas) {
        //0xxxx0xx不能飞
        errorDroneNums.clear();
        int result = 0;
        for (int i = 0; i < flydatas.size(); i++) {

            MainShowBean mainShowBean = flydatas.get(i);
            FlyData flyData = mainShowBean.flyData;
            if (flyData != null && flyData.isSelect) {
                if (flyData.id >= idLimit) {
                    continue;
                }
                if ((flyData.formation_status & 0b0_0100) != 0b0_0100) {//不允许起飞
                    result = 11;
                    errorDroneNums.add(mainShowBean.droneNum);
                    Logger.logError("softwarecheck", mainShowBean.droneNum + "号飞机不允许起飞");
                }
            }
        }

        return result;
    }

    /**
     * 根据舞蹈id和舞蹈token判断飞行资格
     */
    public int checkDanceTokens(List<MainShowBean> flydatas) {
        // The stages run in order and the first failing one returns. It gives 20 when the
        // telemetry map exists but is empty or the list is empty, 6 when sensors_present bit 4 is
        // clear, and 1 when the selected id 0 drone lacks formation_status bit 1. It then gives 9
        // and 10 for aux and time token mismatches. errorDroneNums ends up holding only the
        // failing stage's numbers. The stage-6 test reads sensors_present, while FlightCheckHelper
        // reads sensors_health for its code 6.
        errorDroneNums.clear();
        // A null map does not return 20, so only the row list decides.
        if (TelemetryReceiver.flyDatas != null && TelemetryReceiver.flyDatas.size() == 0) {
            return 20;
        }
        if (flydatas.size() == 0) {
            return 20;
        }
        int result = 0;
        for (int i = 0; i < flydatas.size(); i++) {
            MainShowBean mainShowBean = flydatas.get(i);
            FlyData flyData = mainShowBean.flyData;
            if (flyData != null && flyData.isSelect) {

                if (flyData.id >= idLimit) {
                    continue;
                }
                boolean isGPSOk;
                isGPSOk = (flyData.sensors_present & 0b0001_0000) == 0b0001_0000;
                if (!isGPSOk) {
                    result = 6;
                    errorDroneNums.add(mainShowBean.droneNum);
                }
            }
        }
        if (result != 0) {
            return result;
        }

        //只检测0号飞机
        for (int i = 0; i < flydatas.size(); i++) {
            MainShowBean mainShowBean = flydatas.get(i);
            FlyData flyData = mainShowBean.flyData;
            if (flyData == null) {
                Logger.logError("softwarecheck", "flydata ==null");
            }
            if (flyData != null) {
                if (flyData.id >= idLimit) {
                    continue;
                }
                // Only a selected row whose id is 0 is tested; when none is selected, this stage
                // passes.
                if (flyData.id == 0 && flyData.isSelect) {
                    if ((flyData.formation_status & 0b0_0000_0010) != 0b0_0000_0010) {

                        errorDroneNums.add(mainShowBean.droneNum);
                        result = 1;
                    }
                }
            }
        }
        if (result != 0) {
            return result;
        }
        for (int i = 0; i < flydatas.size(); i++) {
            MainShowBean mainShowBean = flydatas.get(i);
            FlyData flyData = mainShowBean.flyData;
            if (flyData != null && flyData.isSelect) {
                if (flyData.id >= idLimit) {
                    continue;
                }
                // The aux token must equal DeviceState.danceAuxToken, and the time token must equal
                // DeviceState.danceTimeToken.
                if (flyData.aux_token != DeviceState.danceAuxToken) {
                    result = 9;
                    errorDroneNums.add(mainShowBean.droneNum);
                }
            }
        }
        if (result != 0) {
            return result;
        }
        for (int i = 0; i < flydatas.size(); i++) {
            MainShowBean mainShowBean = flydatas.get(i);
            FlyData flyData = mainShowBean.flyData;
            if (flyData != null && flyData.isSelect) {
                if (flyData.id >= idLimit) {
                    continue;
                }
                if (flyData.time_token != DeviceState.danceTimeToken) {
                    result = 10;
                    errorDroneNums.add(mainShowBean.droneNum);
                }
            }
        }
        if (result != 0) {
            return result;
        }

        return result;
    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss and clear takeOffDialog, so the next showTakeOffDialog builds a
        // fresh one. Only tv_take_off forwards its id to callback.
        switch (v.getId()) {
            case R.id.tv_cancle:
                takeOffDialog.dismiss();
                takeOffDialog = null;
                break;
            case R.id.tv_take_off:
                takeOffDialog.dismiss();
                takeOffDialog = null;
                callback.onClick(v.getId());
                break;
        }
    }
}
