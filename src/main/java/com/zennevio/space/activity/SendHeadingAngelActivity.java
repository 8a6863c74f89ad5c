/*
 * Shows the device heading next to the phone's compass heading and saves the phone heading when
 * the user sends it. The device value starts from TelemetryReceiver.headingYaw, and event 56
 * refreshes it. An orientation sensor listener rewrites the compass text on every reading. Send
 * stores that displayed number under "yaw_hand", sets DeviceState.motionDetected and closes the
 * screen. A sample image can be opened full screen, and back closes it first. Views are bound in
 * onCreate and unbound in onDestroy, where the sensor listener is also removed.
 */
package com.zennevio.space.activity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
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
import com.zennevio.space.config.DeviceState;
import com.zennevio.space.packet.TelemetryReceiver;
import com.zennevio.space.util.PreferenceUtils;
import com.zennevio.space.util.UiUtils;

public class SendHeadingAngelActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.tv_angel)
    TextView tv_angel;
    @BindView(R.id.img_back)
    ImageView img_back;
    @BindView(R.id.img_close)
    ImageView img_close;
    @BindView(R.id.tv_send)
    TextView tv_send;
    @BindView(R.id.tv_compass)
    TextView tv_compass;
    @BindView(R.id.img_sample)
    ImageView img_sample;
    @BindView(R.id.img_full)
    ImageView img_full;
    Unbinder unbinder;
    private SensorManager mSensorManager;
    private SensorEventListener mSensorEventListener;
    /**
     * Last raw azimuth taken from values[0] of the orientation sensor.
     */
    private float val;

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.heading_angle);
        // Fills the @BindView fields; it must come after setContentView and before any of those
        // fields is used below.
        unbinder = ButterKnife.bind(this);
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        img_sample.setOnClickListener(this);
        img_full.setOnClickListener(this);
        img_close.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        img_back.setOnClickListener(this);
        tv_angel.setText(TelemetryReceiver.headingYaw+"");
        tv_compass.setText("0");
        mSensorEventListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent sensorEvent) {
                // Shift the azimuth by 90 degrees and wrap it into (-180, 180]
                val = sensorEvent.values[0];
                // Example: azimuth 100 becomes 190 and then wraps to -170; azimuth 45 becomes 135
                // and is left as it is.
                float v2 = val + 90;
                if (v2 > 180) {
                    v2 = v2 - 360;
                }
                // The int cast drops the fraction toward zero, e.g. -170.6 shows as -170, so the
                // text always parses as an integer on send.
                tv_compass.setText((int) v2 + "");
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int i) {

            }
        };
        // Uses the orientation sensor at game rate; onDestroy removes this listener.
        mSensorManager.registerListener(mSensorEventListener,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_GAME);
    }


    @Override
    public void onBackPressed() {
        // Back first closes the full-screen sample, and only leaves when the sample is hidden.
        if(img_full.getVisibility()==View.VISIBLE) {
            img_full.setVisibility(View.GONE);
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
        int code = eventCenter.getEventCode();
        Object data = eventCenter.getData();
        switch (code) {
            case 56:
                // The event data is a boxed Integer and is unboxed by this cast.
                int heading = (int) data;
                tv_angel.setText(heading + "");
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
            case R.id.img_close:
               finish();
                break;
            case R.id.tv_send:
                DeviceState.motionDetected = true;
                // Saves the heading as shown, so it is "0" if no sensor reading has arrived yet.
                PreferenceUtils.putInt(this, "yaw_hand", Integer.parseInt(tv_compass.getText().toString()));
                UiUtils.showToast(getString(R.string.send_success));
                finish();
                break;
            case R.id.img_sample:
                img_full.setVisibility(View.VISIBLE);
                break;
            case R.id.img_full:
                img_full.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        // Without this the sensor would keep calling a listener that writes to views that are
        // already unbound.
        mSensorManager.unregisterListener(mSensorEventListener);
    }
}
