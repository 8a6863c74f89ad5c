/*
 * Drives the pre-flight dialogs for PrepareFlyActivity. checkFlightStatus screens each drone's
 * sensor bitmasks and the activity's pending dance list, stores the offending drone numbers in
 * unsafeDroneIds and returns a reason code, which showFailDialog turns into a message.
 * showTakeOffDialog asks for confirmation and names the selected dance from the local database. A
 * confirmed take-off in either dialog is passed to the DialogButtonListener as the pressed view's
 * id, so setListener must be called before a user can confirm. Calling checkFlightStatus first is
 * what fills the drone numbers that the failure text lists.
 */
package com.zennevio.space.dialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zennevio.greendao.DanceDbEntityDao;
import com.zennevio.space.R;
import com.zennevio.space.activity.PrepareFlyActivity;
import com.zennevio.space.application.MyApplication;
import com.zennevio.space.bean.DanceDbEntity;
import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.bean.FlyData;
import com.zennevio.space.bean.MainShowBean;
import com.zennevio.space.util.AppLogger;
import com.zennevio.space.util.UiUtils;
import com.zennevio.space.util.LocaleManager;
import com.zennevio.space.util.UserSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;


public class TakeOffDialogs implements View.OnClickListener {


    public static int REQUEST_TAKE_OFF = 100;

    public static int REQUEST_CANCEL = 101;


    public static int REQUEST_CONFIRM = 102;

    /**
     * The confirmation dialog that is currently shown. Either of its buttons sets this to null,
     * and showTakeOffDialog checks it so that a call made while the dialog is visible does
     * nothing.
     */
    Dialog takeOffDialog;


    /**
     * The failure dialog that is currently shown. The plain-message variant clears this when
     * tapped, but the 3/5 variant only dismisses it, so the isShowing guard in showFailDialog is
     * what stops duplicates.
     */
    Dialog failDialog;

    PrepareFlyActivity activity;

    DialogButtonListener listener;

    /**
     * The lifecycle callback below is registered on the whole Application, so it is told about
     * every activity and must filter for the one passed in here.
     */
    public TakeOffDialogs(PrepareFlyActivity activity) {
        this.activity = activity;
        // Registered with EventBus on construction; unregistered when the activity is destroyed.
        EventBus.getDefault().register(this);
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                // Destroy events from other activities are ignored. On this activity's destroy the
                // callback removes itself and unregisters this helper from EventBus, with
                // isRegistered guarding the unregister.
                if (a == TakeOffDialogs.this.activity) {
                    a.getApplication().unregisterActivityLifecycleCallbacks(this);
                    if (EventBus.getDefault().isRegistered(TakeOffDialogs.this)) {
                        EventBus.getDefault().unregister(TakeOffDialogs.this);
                    }
                }
            }
        });
    }

    /**
     * actionCode is the view id of the button that was pressed, which is R.id.tv_take_off in both
     * dialogs.
     */
    public interface DialogButtonListener {
        void onClick(int actionCode);
    }

    /**
     * Holds one-based drone numbers flagged by the last checkFlightStatus call. Each call clears
     * it first, and the failure dialog reads it for its text.
     */
    private ArrayList<Integer> unsafeDroneIds = new ArrayList<>();

    /**
     * Joins unsafeDroneIds into display text, padding numbers below 10 to two digits and
     * separating them with "、". For example, [3, 12] becomes "03、12", and an empty list gives an
     * empty builder.
     */
    private StringBuilder buildDroneIdList() {
        StringBuilder idSb = new StringBuilder();
        if (unsafeDroneIds != null) {
            for (int idx = 0; idx < unsafeDroneIds.size(); idx++) {
                int droneIdx = unsafeDroneIds.get(idx);
                if(droneIdx<10){
                    idSb.append("0");
                }
                idSb.append(droneIdx);
                if (idx != unsafeDroneIds.size() - 1) {
                    idSb.append("、");
                }
            }
        }
        return idSb;
    }

    // Returns 5 on a sensor fault, 3 when only some drones have a dance, 2 when none has one, else 0.
    public int checkFlightStatus(Map<Integer, FlyData> flyDataSet) {
        unsafeDroneIds.clear();
        int errorId = 0;
        for (Integer id : flyDataSet.keySet()) {
            FlyData flyData = flyDataSet.get(id);
            // Bits 0x1, 0x2, 0x4, 0x8 and 0x20 must each be set in both sensors_present and
            // sensors_health. For example, present=0x6F with health=0x2F passes every check here.
            boolean gryoOk = (1 & flyData.sensors_present) == 1
                    && (1 & flyData.sensors_health) == 1;
            boolean accOk = (2 & flyData.sensors_present) == 2
                    && (2 & flyData.sensors_health) == 2;
            boolean magOk = (4 & flyData.sensors_present) == 4
                    && (4 & flyData.sensors_health) == 4;
            boolean preOk = (8 & flyData.sensors_present) == 8
                    && (8 & flyData.sensors_health) == 8;
            boolean rgbOk = (0x20 & flyData.sensors_present) == 0x20
                    && (0x20 & flyData.sensors_health) == 0x20;
            // Bit 0x40 is tested in sensors_present only, so its health bit has no effect.
            boolean isTofOk = (0x40 & flyData.sensors_present) == 0x40;


            boolean imuOk = (0x20 & flyData.sensors_present) == 0x20
                    && (0x20 & flyData.sensors_health) == 0x20;
            AppLogger.logError("checkHardware", "isGyroOk:" + gryoOk + " iAccOk:" + accOk + " isMagOk:" + magOk
                    + " \nisPreOk:" + preOk + " isRgbOk:" + rgbOk + " isTOFOk" + isTofOk + " isImuOK:" + imuOk);
            // Any failing bit flags the drone as its map key plus one, so key 0 is shown as 01.
            // The loop keeps going so that every faulty drone is listed before 5 is returned.
            if (!gryoOk || !accOk || !magOk || !preOk || !rgbOk || !isTofOk || !imuOk) {
                unsafeDroneIds.add(id + 1);
                errorId = 5;
            }
        }

        // A sensor fault takes priority, so the dance checks below run only when no drone failed.
        if (errorId != 0) {
            return errorId;
        }
        List<MainShowBean> dances = activity.getNeedDanceData();
        // Here unsafeDroneIds lists the drones that still lack the dance (getNeedDanceData: their
        // dance_md5 differs from the step file), taken from droneNum plus one.
        if (dances.size() > 0 && dances.size() < flyDataSet.size()) {
            for (int i = 0; i < dances.size(); i++) {
                MainShowBean bean = dances.get(i);
                unsafeDroneIds.add(bean.droneNum + 1);
            }
            return 3;
        }
        // With 4 drones, 1 pending dance entry gives 3 and 4 pending entries give 2, with no drone
        // numbers listed for 2. An empty flyDataSet always satisfies this test, so an empty map
        // yields 2.
        if (dances.size() >= flyDataSet.size()) {
            return 2;
        }


        // This is reached only with no sensor fault and no pending dances, so it returns 0.
        return errorId;
    }

    /**
     * Shows the cancel/take-off confirmation unless one is already visible.
     */
    public void showTakeOffDialog() {
        if (takeOffDialog!=null&&takeOffDialog.isShowing()) {
            return;
        }
        takeOffDialog = new Dialog(activity, R.style.MyDialogStyle);
        View popView = LayoutInflater.from(activity).inflate(R.layout.layout_take_off, null);

        TextView tvCancle = (TextView) popView.findViewById(R.id.tv_cancle);
        TextView tvTakeOff = (TextView) popView.findViewById(R.id.tv_take_off);
        TextView tvTips = (TextView) popView.findViewById(R.id.tv_tips);
        String fileId = UserSession.getDanceId();
        // Only the first row matching UserSession.getDanceId() is used. If there is no row or it
        // has no name, the layout's default tip text stays.
        List<DanceDbEntity> queryData = MyApplication.getInstance().getDaoSession().getDanceDbEntityDao().queryBuilder().where(DanceDbEntityDao.Properties.fileId.eq(fileId)).list();
        DanceDbEntity entity = null;
        if (queryData.size() > 0) {
            entity = queryData.get(0);
        }

        if (entity != null && !TextUtils.isEmpty(entity.name)) {
            tvTips.setText(activity.getString(R.string.about_to_take_off, LocaleManager.getInstance().getLocalizedName(entity)));
        }

        // Back press and outside touches are disabled, so the dialog closes only through the two
        // buttons handled in onClick.
        takeOffDialog.setCancelable(false);
        takeOffDialog.setCanceledOnTouchOutside(false);
        takeOffDialog.setContentView(popView);
        takeOffDialog.show();

        tvCancle.setOnClickListener(this);
        tvTakeOff.setOnClickListener(this);
    }


    public void showFailDialog(int reason) {
        if (failDialog!=null&&failDialog.isShowing()) {
            return;
        }
        failDialog = new Dialog(activity, R.style.MyDialogStyle);

        // Codes 3 and 5 get a modal two-button dialog that lists drone numbers. Every other code
        // gets a dismissible one-line message.
        if(reason == 3||reason == 5) {


            View popView = LayoutInflater.from(activity).inflate(R.layout.layout_part_no_dance, null);

            TextView tvCancle = (TextView) popView.findViewById(R.id.tv_cancle);
            TextView tvTakeOff = (TextView) popView.findViewById(R.id.tv_take_off);
            TextView tvContent = (TextView) popView.findViewById(R.id.tv_content);


            // Uses the same formatting as buildDroneIdList, built inline.
            StringBuilder idSb = new StringBuilder();
            if (unsafeDroneIds != null) {
                for (int idx = 0; idx < unsafeDroneIds.size(); idx++) {
                    int index = unsafeDroneIds.get(idx);
                    if(index<10){
                        idSb.append("0");
                    }
                    idSb.append(index);
                    if (idx != unsafeDroneIds.size() - 1) {
                        idSb.append("、");
                    }
                }
            }

            if(reason == 3) {

                tvContent.setText(activity.getString(R.string.part_no_dance, idSb.toString()));
            }else if(reason ==5){
                tvContent.setText(activity.getString(R.string.fault_take_off, idSb.toString()));
            }
            tvCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    failDialog.dismiss();
                }
            });

            // Continuing anyway dismisses the dialog and reports the tv_take_off view id to the
            // listener, which must already be set.
            tvTakeOff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    failDialog.dismiss();
                    listener.onClick(v.getId());
                }
            });


            failDialog.setContentView(popView);
            Window window = failDialog.getWindow();
            window.setBackgroundDrawable(null);
            // This variant is sized at 380×185 dp and the message variant at 320×120 dp, each
            // converted to pixels for the window.
            window.setLayout(UiUtils.dpToPx(activity, 380.0F), UiUtils.dpToPx(activity, 185.0F));
            window.setGravity(Gravity.CENTER);
            failDialog.setCanceledOnTouchOutside(false);
            failDialog.setCancelable(false);
            failDialog.show();

        }else{


            View popView = LayoutInflater.from(activity).inflate(R.layout.layout_take_off_fail_reason, null);
            failDialog.setContentView(popView);

            TextView tvReason = popView.findViewById(R.id.tv_reason);
            // Codes 1, 9, 10 and 11 insert the drone numbers left by the last checkFlightStatus
            // call. Unknown codes keep the layout's default text.
            switch (reason) {
                case 1:
                    StringBuilder sb =  buildDroneIdList();
                    tvReason.setText(activity.getString(R.string.not_in_safe_range, sb.toString()));
                    break;
                case 2:
                    tvReason.setText(R.string.not_found_dance);
                    break;
                case 5:
                    tvReason.setText(R.string.hardware_fault);
                    break;
                case 6:
                    tvReason.setText(R.string.fix_exception);
                    break;
                case 7:
                    tvReason.setText(R.string.low_battery);
                    break;
                case 9:
                    tvReason.setText(activity.getString(R.string.wrong_aux_token, buildDroneIdList().toString()));
                    break;
                case 10:
                    tvReason.setText(activity.getString(R.string.wrong_time_token, buildDroneIdList().toString()));
                    break;
                case 11:
                    tvReason.setText(activity.getString(R.string.not_enable, buildDroneIdList().toString()));
                    break;
                default:
                    break;
            }

            Window window = failDialog.getWindow();
            window.setBackgroundDrawable(null);
            window.setLayout(UiUtils.dpToPx(activity, 320.0F), UiUtils.dpToPx(activity, 120.0F));
            window.setGravity(Gravity.CENTER);
            // Unlike the 3/5 variant, this one closes on back press, on an outside touch or on a
            // tap anywhere on its content.
            failDialog.setCanceledOnTouchOutside(true);
            failDialog.setCancelable(true);
            failDialog.show();
            popView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    failDialog.dismiss();
                    failDialog = null;
                }
            });

        }
    }


    public void setListener(DialogButtonListener listener) {
        this.listener = listener;
    }

    /**
     * Both buttons dismiss the dialog and null takeOffDialog so the next showTakeOffDialog builds
     * a fresh one. Only take-off notifies the listener.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_cancle:
                takeOffDialog.dismiss();
                takeOffDialog = null;
                break;
            case R.id.tv_take_off:
                takeOffDialog.dismiss();
                takeOffDialog = null;
                listener.onClick(v.getId());
                break;
        }
    }

    /**
     * Receives EventCenter posts on the main thread while this helper is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter eventCenter) {
        if (eventCenter != null) {
            int eventCode = eventCenter.getEventCode();
            eventCenter.getData();
            switch (eventCode) {
                default:
                    break;
            }
        }

    }
}
