/*
 * Binds the spare slot while a spare drone is connected. The ring colour comes from stateColor,
 * the label is always the spare text, and the progress bar shows a number and the battery level.
 * The click listener is set once in the constructor but reads the bean stored by bindData, so on a
 * recycled row a tap opens the popup for the slot it shows now.
 */
package com.zennevio.space.holder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zennevio.space.R;
import com.zennevio.space.bean.FlyData;
import com.zennevio.space.bean.MainShowBean;
import com.zennevio.space.widget.BackgroudRing;
import com.zennevio.space.widget.CircleProgressBar;
import com.zennevio.space.widget.FlightStatuPopup;

/**
 * The spare slot while a spare drone is connected (item_prepare): the spare drone's own number
 * inside its battery ring, the battery level and the "spare" label. A tap opens the drone's
 * flight-status popup.
 */
public class PrepareHolder extends BaseStateHolder {

    BackgroudRing ring;
    CircleProgressBar batteryBar;
    TextView batteryText;
    TextView stateText;
    /**
     * The last slot bound to this row. It is null until the first bindData, and a tap then does
     * nothing.
     */
    MainShowBean bean;

    public PrepareHolder(View itemView, Activity activity) {
        super(itemView, activity);
        ring = (BackgroudRing) itemView.findViewById(R.id.ring_state);
        batteryBar = (CircleProgressBar) itemView.findViewById(R.id.pb_battery);
        batteryText = (TextView) itemView.findViewById(R.id.tv_battery);
        stateText = (TextView) itemView.findViewById(R.id.tv_state);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean != null && bean.flyData != null) {
                    new FlightStatuPopup(PrepareHolder.this.activity, bean.flyData).show();
                }
            }
        });
    }

    @Override
    public void bindData(MainShowBean bean) {
        this.bean = bean;
        FlyData flyData = bean.flyData;
        ring.setProgressBackgroundColor(stateColor(flyData));
        stateText.setText(R.string.slot_spare);
        if (flyData == null) {
            // With no telemetry the ring shows the slot's number. A connected drone instead shows
            // flyData.id, its own id, which can differ from the slot number.
            batteryBar.setSecond(bean.droneNum);
            batteryBar.setProgress(0);
            batteryText.setText("--");
            return;
        }
        batteryBar.setSecond(flyData.id);
        batteryBar.setProgress(flyData.battery);
        // For example, battery 57 fills the ring to 57 and shows "57%".
        batteryText.setText(flyData.battery + "%");
    }
}
