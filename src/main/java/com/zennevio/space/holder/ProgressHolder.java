package com.zennevio.space.holder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zennevio.space.R;
import com.zennevio.space.bean.FlyData;
import com.zennevio.space.bean.MainShowBean;
import com.zennevio.space.util.ByteUtils;
import com.zennevio.space.widget.BackgroudRing;
import com.zennevio.space.widget.CircleProgressBar;
import com.zennevio.space.widget.FlightStatuPopup;

/**
 * A dance slot of the prepare-to-fly grid (item_progress): the drone number inside the battery
 * ring, the battery level and the state (not connected, flying, dance not loaded, low battery,
 * ready). The dance counts as loaded when the drone's dance MD5 equals the MD5 of the slot's step
 * file. A tap on a connected drone opens its flight-status popup.
 */
public class ProgressHolder extends BaseStateHolder {

    RecyclerView recyclerView;
    BackgroudRing ring;
    CircleProgressBar batteryBar;
    TextView batteryText;
    TextView stateText;
    MainShowBean bean;

    public ProgressHolder(View itemView, Activity activity, RecyclerView recyclerView) {
        super(itemView, activity);
        this.recyclerView = recyclerView;
        ring = (BackgroudRing) itemView.findViewById(R.id.ring_state);
        batteryBar = (CircleProgressBar) itemView.findViewById(R.id.pb_battery);
        batteryText = (TextView) itemView.findViewById(R.id.tv_battery);
        stateText = (TextView) itemView.findViewById(R.id.tv_state);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean != null && bean.flyData != null) {
                    new FlightStatuPopup(ProgressHolder.this.activity, bean.flyData).show();
                }
            }
        });
    }

    @Override
    public void bindData(MainShowBean bean) {
        this.bean = bean;
        FlyData flyData = bean.flyData;
        batteryBar.setSecond(bean.droneNum);
        ring.setProgressBackgroundColor(stateColor(flyData));
        stateText.setTextColor(textColor(flyData));
        if (flyData == null) {
            batteryBar.setProgress(0);
            batteryText.setText("--");
            stateText.setText(R.string.slot_offline);
            return;
        }
        batteryBar.setProgress(flyData.battery);
        batteryText.setText(flyData.battery + "%");
        if (isFlying(flyData)) {
            stateText.setText(R.string.slot_flying);
        } else if (bean.danceMd5 == null || !bean.danceMd5.equals(ByteUtils.bytesToHex(flyData.dance_md5))) {
            stateText.setText(R.string.slot_no_dance);
        } else if (isLowBattery(flyData)) {
            stateText.setText(R.string.slot_low_battery);
        } else {
            stateText.setText(R.string.slot_ready);
        }
    }
}
