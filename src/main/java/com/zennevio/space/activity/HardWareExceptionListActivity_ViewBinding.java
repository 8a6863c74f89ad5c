/*
 * Looks up twenty views in an activity's view tree by resource id and stores them in the matching
 * fields of a HardWareExceptionListActivity, then clears those fields again on unbind. The
 * one-argument constructor uses the window's decor view as the search root and delegates to the
 * two-argument one, so both paths bind the same set. The target reference is the only state: it is
 * set while bound and nulled by unbind, so a second unbind fails.
 */
package com.zennevio.space.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennevio.space.R;

public class HardWareExceptionListActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which checks it to detect a repeated call.
     */
    private HardWareExceptionListActivity target;

    @UiThread
    public HardWareExceptionListActivity_ViewBinding(HardWareExceptionListActivity target) {
        // The decor view is the root of the whole window, so every id in the activity's content
        // layout can be found under it. The content view must already be set, or the required
        // lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HardWareExceptionListActivity_ViewBinding(HardWareExceptionListActivity target, View source) {
        this.target = target;

        // Each required lookup throws IllegalStateException if the id is not under source or the
        // view is not of the requested class. The quoted text names the field in that message, so
        // binding fails at construction rather than leaving a null field.
        target.img_back = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'img_back'", ImageView.class);
        target.txt_gyroscope = Utils.findRequiredViewAsType(source, R.id.txt_gyroscope, "field 'txt_gyroscope'", TextView.class);
        target.txt_gyroscope_statu = Utils.findRequiredViewAsType(source, R.id.txt_gyroscope_statu, "field 'txt_gyroscope_statu'", TextView.class);
        target.txt_accelerometer = Utils.findRequiredViewAsType(source, R.id.txt_accelerometer, "field 'txt_accelerometer'", TextView.class);
        target.txt_accelerometer_statu = Utils.findRequiredViewAsType(source, R.id.txt_accelerometer_statu, "field 'txt_accelerometer_statu'", TextView.class);
        target.txt_barometer = Utils.findRequiredViewAsType(source, R.id.txt_barometer, "field 'txt_barometer'", TextView.class);
        target.txt_postion = Utils.findRequiredViewAsType(source, R.id.txt_postion, "field 'txt_postion'", TextView.class);
        target.txt_position_statu = Utils.findRequiredViewAsType(source, R.id.txt_position_statu, "field 'txt_position_statu'", TextView.class);
        target.txt_barometer_statu = Utils.findRequiredViewAsType(source, R.id.txt_barometer_statu, "field 'txt_barometer_statu'", TextView.class);
        target.txt_light = Utils.findRequiredViewAsType(source, R.id.txt_light, "field 'txt_light'", TextView.class);
        target.txt_light_stattu = Utils.findRequiredViewAsType(source, R.id.txt_light_statu, "field 'txt_light_stattu'", TextView.class);
        target.txt_tof = Utils.findRequiredViewAsType(source, R.id.txt_tof, "field 'txt_tof'", TextView.class);
        target.txt_tof_statu = Utils.findRequiredViewAsType(source, R.id.txt_tof_statu, "field 'txt_tof_statu'", TextView.class);
        target.txt_imu = Utils.findRequiredViewAsType(source, R.id.txt_imu, "field 'txt_imu'", TextView.class);
        target.txt_imu_statu = Utils.findRequiredViewAsType(source, R.id.txt_imu_statu, "field 'txt_imu_statu'", TextView.class);
        target.txt_location = Utils.findRequiredViewAsType(source, R.id.txt_location, "field 'txt_location'", TextView.class);
        target.txt_location_statu = Utils.findRequiredViewAsType(source, R.id.txt_location_statu, "field 'txt_location_statu'", TextView.class);
        target.txt_angle = Utils.findRequiredViewAsType(source, R.id.txt_angle, "field 'txt_angle'", TextView.class);
        target.txt_angle_statu = Utils.findRequiredViewAsType(source, R.id.txt_angle_statu, "field 'txt_angle_statu'", TextView.class);
        target.txt_statu = Utils.findRequiredViewAsType(source, R.id.txt_statu, "field 'txt_statu'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HardWareExceptionListActivity target = this.target;
        // The first call nulls this.target, so any later call lands here and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every view field releases the activity's references to the view tree. The
        // activity must not touch these fields after unbind.
        target.img_back = null;
        target.txt_gyroscope = null;
        target.txt_gyroscope_statu = null;
        target.txt_accelerometer = null;
        target.txt_accelerometer_statu = null;
        target.txt_barometer = null;
        target.txt_postion = null;
        target.txt_position_statu = null;
        target.txt_barometer_statu = null;
        target.txt_light = null;
        target.txt_light_stattu = null;
        target.txt_tof = null;
        target.txt_tof_statu = null;
        target.txt_imu = null;
        target.txt_imu_statu = null;
        target.txt_location = null;
        target.txt_location_statu = null;
        target.txt_angle = null;
        target.txt_angle_statu = null;
        target.txt_statu = null;
    }
}
