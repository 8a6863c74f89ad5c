package com.zennevio.space.holder;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zennevio.space.bean.FlyData;
import com.zennevio.space.bean.MainShowBean;
import com.zennevio.space.config.DeviceState;
import com.zennevio.space.util.FlightCheckHelper;
import com.zennevio.space.util.PreferenceUtils;

/**
 * One cell of the drone-slot grids (BaseStateListAdapter). bindData shows a slot: the drone
 * number, and from the slot's telemetry (null means the drone is not connected) its battery and
 * state.
 */
public abstract class BaseStateHolder extends RecyclerView.ViewHolder {

    protected Activity activity;

    public BaseStateHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
    }

    public abstract void bindData(MainShowBean bean);

    /**
     * The state colour of a drone, as the flight-status popup colours its battery: grey when not
     * connected, red below the low-battery alert, blue when the heading fits, yellow-green
     * otherwise.
     */
    protected int stateColor(FlyData flyData) {
        if (flyData == null) {
            return DeviceState.gradientColorsD[0];
        }
        if (isLowBattery(flyData)) {
            return DeviceState.gradientColorsC[0];
        }
        if (FlightCheckHelper.isYawAligned(flyData, activity)) {
            return DeviceState.gradientColorsA[0];
        }
        return DeviceState.gradientColorsB[0];
    }

    /**
     * True below the low-battery alert level (setting low_battery_alert, 20 when unset).
     */
    protected boolean isLowBattery(FlyData flyData) {
        return flyData.battery < PreferenceUtils.getInt2(activity, "low_battery_alert", 20);
    }

    /**
     * True while the drone reports formation status bit 0x08 (flying).
     */
    protected boolean isFlying(FlyData flyData) {
        return (flyData.formation_status & 0x08) == 0x08;
    }

    protected int textColor(FlyData flyData) {
        return flyData == null ? Color.GRAY : Color.WHITE;
    }
}
