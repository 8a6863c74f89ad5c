/*
 * Shows a status table of one aircraft's sensors from a FlyData record and keeps it current as
 * updates arrive. The record comes in as the serializable extra "flydata". checkHardware tests
 * bits of its sensors_present, sensors_health and formation_status fields and colours each row
 * white for normal. Rows turn red for a missing or uncalibrated sensor or an unstable IMU, and
 * yellow for no position fix, an unsafe formation position or a yaw deviation. Each event with
 * code 0 carries the map of all aircraft, and the record with the same id replaces mFlydata before
 * the table is rebuilt.
 */
package com.zennevio.space.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zennevio.space.R;
import com.zennevio.space.base.BaseActivity;
import com.zennevio.space.base.BasePresenter;
import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.bean.FlyData;
import com.zennevio.space.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 硬件异常详情
 */

public class HardWareExceptionListActivity extends BaseActivity {
    /**
     * The record on display, replaced by the matching entry of each update; matching is by id, so
     * the id must stay the same across updates.
     */
    private FlyData mFlydata;
    /**
     * Null until the first update arrives, and the yaw check runs only when this list is non-null
     * and non-empty, so the first pass from onCreate always shows the angle as normal.
     */
    private List<FlyData> flyDatas;
    Unbinder unbinder;
    private Map<Integer, FlyData> aircrafts;
    @BindView(R.id.img_back)
    ImageView img_back;
    @BindView(R.id.txt_gyroscope)
    TextView txt_gyroscope;  //陀螺仪名称
    @BindView(R.id.txt_gyroscope_statu)
    TextView txt_gyroscope_statu;  //陀螺仪状态
    @BindView(R.id.txt_accelerometer)
    TextView txt_accelerometer;   //加速度计名称
    @BindView(R.id.txt_accelerometer_statu)
    TextView txt_accelerometer_statu;   //加速计状态
    @BindView(R.id.txt_barometer)
    TextView txt_barometer;   //气压计名称
    @BindView(R.id.txt_barometer_statu)
    TextView txt_barometer_statu;   //气压计状态
    @BindView(R.id.txt_light)
    TextView txt_light;   //光流传感器
    @BindView(R.id.txt_light_statu)
    TextView txt_light_stattu;  //光流传感器状态
    @BindView(R.id.txt_tof)
    TextView txt_tof;  //TOF
    @BindView(R.id.txt_tof_statu)
    TextView txt_tof_statu;   //TOF状态
    @BindView(R.id.txt_postion)
    TextView txt_postion;   //定位
    @BindView(R.id.txt_position_statu)
    TextView txt_position_statu; //定位状态
    @BindView(R.id.txt_imu)
    TextView txt_imu;  //IMU
    @BindView(R.id.txt_imu_statu)
    TextView txt_imu_statu;   //IMU状态
    @BindView(R.id.txt_location)
    TextView txt_location;   //集群位置
    @BindView(R.id.txt_location_statu)
    TextView txt_location_statu;   //集群位置状态
    @BindView(R.id.txt_angle)
    TextView txt_angle;    //角度
    @BindView(R.id.txt_angle_statu)
    TextView txt_angle_statu;  //角度状态
    @BindView(R.id.txt_statu)
    TextView txt_statu;   //状态
    private int angel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_hardware);
        // Binding must follow setContentView, and checkHardware below needs the bound fields.
        unbinder= ButterKnife.bind(this);
        if (getIntent().getSerializableExtra("flydata") != null) {
            mFlydata = (FlyData) getIntent().getSerializableExtra("flydata");
        } else {
            finish();
            return;
        }
        checkHardware(mFlydata);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife bindings made in onCreate once the activity is destroyed.
        unbinder.unbind();
    }

    public void checkHardware(FlyData flyData) {
        angel = 0;
        // The overall line starts as normal, and every failing check below overwrites it with
        // abnormal. Nothing sets it back, so one fault in any row leaves it abnormal.
        txt_statu.setText(getString(R.string.tips_normal));
        // Bit 0 (value 1) of sensors_present marks the gyroscope as detected.
        if ((flyData.sensors_present & 1) != 1) { //陀螺仪
            txt_gyroscope.setTextColor(0xffff0000);
            txt_gyroscope_statu.setTextColor(0xffff0000);
            txt_gyroscope_statu.setText(getString(R.string.txt_undetected));
            txt_statu.setText(getString(R.string.txt_abnormal));
        } else {
            txt_gyroscope.setTextColor(0xffffffff);
            txt_gyroscope_statu.setTextColor(0xffffffff);
            txt_gyroscope_statu.setText(getString(R.string.tips_normal));
        }
        // This second test checks health bit 0x200 only for a detected gyroscope and overrides the
        // normal state set above. For example, sensors_present 0x1 with sensors_health 0 ends as
        // uncalibrated, while an undetected gyroscope keeps its undetected text.
        if ((flyData.sensors_present & 1) == 1 && (flyData.sensors_health & 0x200) != 0x200) {
            txt_gyroscope.setTextColor(0xffff0000);
            txt_gyroscope_statu.setTextColor(0xffff0000);
            txt_gyroscope_statu.setText(getString(R.string.txt_uncalibration));
            txt_statu.setText(getString(R.string.txt_abnormal));
        } else if ((flyData.sensors_present & 1) == 1) {
            txt_gyroscope.setTextColor(0xffffffff);
            txt_gyroscope_statu.setTextColor(0xffffffff);
            txt_gyroscope_statu.setText(getString(R.string.tips_normal));
        }
        // Bit 1 (value 2) is the accelerometer, and its calibration is read from health bit 0x400
        // in the same two-step way.
        if ((flyData.sensors_present & 2) != 2) {  //ACC加速度计
            txt_accelerometer.setTextColor(0xffff0000);
            txt_accelerometer_statu.setTextColor(0xffff0000);
            txt_accelerometer_statu.setText(getString(R.string.txt_undetected));
            txt_statu.setText(getString(R.string.txt_abnormal));
        } else {
            txt_accelerometer.setTextColor(0xffffffff);
            txt_accelerometer_statu.setTextColor(0xffffffff);
            txt_accelerometer_statu.setText(getString(R.string.tips_normal));
        }
        if ((flyData.sensors_present & 2) == 2 && (flyData.sensors_health & 0x400) != 0x400) {  //ACC加速度计
            txt_accelerometer.setTextColor(0xffff0000);
            txt_accelerometer_statu.setTextColor(0xffff0000);
            txt_accelerometer_statu.setText(getString(R.string.txt_uncalibration));
            txt_statu.setText(getString(R.string.txt_abnormal));
        } else if ((flyData.sensors_present & 2) == 2) {
            txt_accelerometer.setTextColor(0xffffffff);
            txt_accelerometer_statu.setTextColor(0xffffffff);
            txt_accelerometer_statu.setText(getString(R.string.tips_normal));
        }
        // The position fix depends only on health bit 0x10, with no presence test, and a missing
        // fix is shown in yellow, not red.
        if ((flyData.sensors_health & 0x10) != 0x10) { //定位
            txt_postion.setTextColor(getResources().getColor(R.color.yellow_bg));
            txt_position_statu.setTextColor(getResources().getColor(R.color.yellow_bg));
            txt_position_statu.setText(getString(R.string.not_fix));
            txt_statu.setText(getString(R.string.txt_abnormal));
        } else {
            txt_postion.setTextColor(0xffffffff);
            txt_position_statu.setTextColor(0xffffffff);
            txt_position_statu.setText(getString(R.string.tips_normal));
        }
        // The barometer, optical flow and TOF rows test only presence bits 8, 0x20 and 0x40, with
        // no calibration step.
        if ((flyData.sensors_present & 8) != 8) { //气压计
            txt_barometer.setTextColor(0xffff0000);
            txt_barometer_statu.setTextColor(0xffff0000);
            txt_barometer_statu.setText(getString(R.string.txt_undetected));
            txt_statu.setText(getString(R.string.txt_abnormal));
        } else {
            txt_barometer.setTextColor(0xffffffff);
            txt_barometer_statu.setTextColor(0xffffffff);
            txt_barometer_statu.setText(getString(R.string.tips_normal));
        }
        if ((flyData.sensors_present & 0x20) != 0x20) { //光流传感器
            txt_light.setTextColor(0xffff0000);
            txt_light_stattu.setTextColor(0xffff0000);
            txt_light_stattu.setText(getString(R.string.txt_undetected));
            txt_statu.setText(getString(R.string.txt_abnormal));
        } else {
            txt_light.setTextColor(0xffffffff);
            txt_light_stattu.setTextColor(0xffffffff);
            txt_light_stattu.setText(getString(R.string.tips_normal));
        }
        if ((flyData.sensors_present & 0x40) != 0x40) { //tof
            txt_tof.setTextColor(0xffff0000);
            txt_tof_statu.setTextColor(0xffff0000);
            txt_tof_statu.setText(getString(R.string.txt_undetected));
            txt_statu.setText(getString(R.string.txt_abnormal));
        } else {
            txt_tof.setTextColor(0xffffffff);
            txt_tof_statu.setTextColor(0xffffffff);
            txt_tof_statu.setText(getString(R.string.tips_normal));
        }
        // IMU stability is health bit 0x100 and has no presence test.
        if ((flyData.sensors_health & 0x100) != 0x100) {  //IMU
            txt_imu.setTextColor(0xffff0000);
            txt_imu_statu.setTextColor(0xffff0000);
            txt_imu_statu.setText(getString(R.string.txt_unstable));
            txt_statu.setText(getString(R.string.txt_abnormal));
        } else {
            txt_imu.setTextColor(0xffffffff);
            txt_imu_statu.setTextColor(0xffffffff);
            txt_imu_statu.setText(getString(R.string.tips_normal));
        }
        // Here a set bit 0x2 is the good case, so an unsafe formation position is a cleared bit,
        // the reverse of the tests above.
        if ((flyData.formation_status & 0x2) == 0x2) {  //集群位置
            txt_location.setTextColor(0xffffffff);
            txt_location_statu.setTextColor(0xffffffff);
            txt_location_statu.setText(getString(R.string.txt_safe));
        } else {
            txt_location.setTextColor(getResources().getColor(R.color.yellow_bg));
            txt_location_statu.setTextColor(getResources().getColor(R.color.yellow_bg));
            txt_location_statu.setText(getString(R.string.txt_not_safe));
            txt_statu.setText(getString(R.string.txt_abnormal));
        }

        if (flyDatas != null) {  //角度
            if (flyDatas.size() > 0) {
                if (flyData == null) return;
                // Both limits come from preferences, defaulting to an allowed deviation of 70
                // around a reference yaw of 90. For example, yaw 170 gives |170 - 90| = 80 > 70, a
                // deviation. Yaw 20 gives exactly 70, which is not greater, so it stays normal.
                int setting = PreferenceUtils.getInt2(this, "yaw_setting", 70);
                int yaw_hand = PreferenceUtils.getInt2(this, "yaw_hand", 90);
                if (Math.abs(flyData.yaw - yaw_hand) > setting) {
                    txt_angle.setTextColor(getResources().getColor(R.color.yellow_bg));
                    txt_angle_statu.setTextColor(getResources().getColor(R.color.yellow_bg));
                    txt_angle_statu.setText(getString(R.string.txt_deviation));
                    txt_statu.setText(getString(R.string.txt_abnormal));
                }else{
                    txt_angle.setTextColor(0xffffffff);
                    txt_angle_statu.setTextColor(0xffffffff);
                    txt_angle_statu.setText(getString(R.string.tips_normal));
                }
            } else {
                txt_angle.setTextColor(0xffffffff);
                txt_angle_statu.setTextColor(0xffffffff);
                txt_angle_statu.setText(getString(R.string.tips_normal));
            }
        } else {
            txt_angle.setTextColor(0xffffffff);
            txt_angle_statu.setTextColor(0xffffffff);
            txt_angle_statu.setText(getString(R.string.tips_normal));
        }


    }

    @Override
    protected boolean isBindEventBusHere() {
        // Returns true because this screen reacts to aircraft updates in onEventComming.
        return true;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
        switch (eventCenter.getEventCode()) {
            case 0:
                // finish() in onCreate leaves mFlydata null until onDestroy unregisters the screen.
                if (mFlydata == null) {
                    break;
                }
                // Code 0 is the only event handled, and its data is cast to the map of aircraft
                // records whose values become flyDatas.
                aircrafts = (Map<Integer, FlyData>) eventCenter.getData();
                flyDatas = new ArrayList<>(aircrafts.values());
                if(flyDatas.size() > 0){
                    // A linear search by id in which the first match replaces mFlydata. If nothing
                    // matches, the old record is shown again, but the yaw check now runs on it
                    // because flyDatas is non-empty.
                    for (int i =0;i < flyDatas.size(); i++){
                        if(flyDatas.get(i).id == mFlydata.id){
                            mFlydata = flyDatas.get(i);
                            break;
                        }
                    }
                }

                // Rebuilds every row from the refreshed record, so the overall line is recomputed
                // from scratch on each update.
                checkHardware(mFlydata);

                break;
        }

    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }
}
