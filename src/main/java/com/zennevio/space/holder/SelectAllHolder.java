/*
 * Binds one cell of the batch grid and lets a tap toggle the drone's selection. A connected drone
 * is drawn blue with a tick when selected. When not selected it is drawn red below the low-battery
 * alert and grey otherwise. An offline slot is grey with no tick and cannot be tapped. After a
 * toggle the cell redraws itself and posts event 29, so listeners can recount the selection.
 */
package com.zennevio.space.holder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennevio.space.R;
import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.bean.FlyData;
import com.zennevio.space.bean.MainShowBean;
import com.zennevio.space.config.DeviceState;
import com.zennevio.space.widget.BackgroudRing;
import com.zennevio.space.widget.CircleProgressBar;

import org.greenrobot.eventbus.EventBus;

/**
 * A slot of the batch (select-all) grid (item_small_progress): the drone number inside its battery
 * ring, and whether the drone is selected. A tap on a connected drone toggles its selection
 * (FlyData.isSelect) and posts event 29, on which SelectAllActivity re-syncs its select-all flag.
 */
public class SelectAllHolder extends BaseStateHolder {

    RecyclerView recyclerView;
    BackgroudRing ring;
    CircleProgressBar batteryBar;
    ImageView selectIcon;
    TextView stateText;
    /**
     * The slot last bound, shared by bindData and the click listener.
     */
    MainShowBean bean;

    public SelectAllHolder(View itemView, Activity activity, RecyclerView recyclerView) {
        super(itemView, activity);
        this.recyclerView = recyclerView;
        ring = (BackgroudRing) itemView.findViewById(R.id.ring_state);
        batteryBar = (CircleProgressBar) itemView.findViewById(R.id.pb_battery);
        selectIcon = (ImageView) itemView.findViewById(R.id.iv_select);
        stateText = (TextView) itemView.findViewById(R.id.tv_state);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean == null || bean.flyData == null) {
                    return;
                }
                // The flag lives on the slot's FlyData object, so the choice survives rebinding
                // and is seen by any code that reads the same FlyData.
                bean.flyData.isSelect = !bean.flyData.isSelect;
                // Redrawing this cell directly updates it without notifying the adapter.
                bindData(bean);
                EventBus.getDefault().post(new EventCenter<>(29));
            }
        });
    }

    @Override
    public void bindData(MainShowBean bean) {
        this.bean = bean;
        FlyData flyData = bean.flyData;
        batteryBar.setSecond(bean.droneNum);
        stateText.setTextColor(textColor(flyData));
        if (flyData == null) {
            // Offline slots take the not-connected colour whatever their last selection was.
            ring.setProgressBackgroundColor(DeviceState.gradientColorsD[0]);
            batteryBar.setProgress(0);
            selectIcon.setVisibility(View.INVISIBLE);
            stateText.setText(R.string.slot_offline);
            return;
        }
        batteryBar.setProgress(flyData.battery);
        if (flyData.isSelect) {
            ring.setProgressBackgroundColor(DeviceState.gradientColorsA[0]);
            selectIcon.setVisibility(View.VISIBLE);
            stateText.setText(R.string.slot_selected);
        } else {
            // Low battery means below the low_battery_alert setting, 20 when unset. For example,
            // battery 15 with no setting draws red, while battery 35 draws the fixed grey
            // 0xFF888888.
            ring.setProgressBackgroundColor(isLowBattery(flyData) ? DeviceState.gradientColorsC[0] : 0xFF888888);
            selectIcon.setVisibility(View.INVISIBLE);
            stateText.setText(R.string.slot_not_selected);
        }
    }
}
