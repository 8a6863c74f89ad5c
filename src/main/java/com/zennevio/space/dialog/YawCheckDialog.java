/*
 * Checks each drone's yaw in the shared telemetry map against stored limits, collects the ids of
 * drones that are off, and shows a dialog listing them with adjust and check actions. checkYaw
 * must run before show, because show builds its text from the errorIds list that checkYaw fills.
 * The buttons call the Callback and then dismiss, which unbinds the views. The checkbox writes the
 * opposite of its state to preferences.
 */
package com.zennevio.space.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zennevio.space.R;
import com.zennevio.space.bean.FlyData;
import com.zennevio.space.packet.TelemetryReceiver;
import com.zennevio.space.util.Logger;
import com.zennevio.space.util.PreferenceUtils;
import com.zennevio.space.util.UiUtils;

import java.util.ArrayList;

public class YawCheckDialog {
    Context context;
    Dialog dialog;
    Unbinder unbinder;
    @BindView(R.id.checkbox)
    CheckBox checkBox;
    @BindView(R.id.tv_adjustment)
    TextView tv_adjustment;
    private Callback callback;
    public ArrayList<Integer>errorIds=new ArrayList<>();

    public interface Callback {
        void check();
        void adjustment();
    }



    public YawCheckDialog(Context context) {
        this.context = context;
    }

    /**
     * Pads ids below 10 with a leading zero and joins them with "、". For example, ids [3, 12] give
     * "03、12", and an empty list gives an empty builder.
     */
    private StringBuilder buildErrorIdText(){
        StringBuilder  ids =new StringBuilder();
        if(errorIds!=null){
            for (int i = 0; i <errorIds.size() ; i++) {
                int id=errorIds.get(i);
                if(id<10){
                    ids.append("0");
                }
                ids.append(id);
                if(i!=errorIds.size()-1){
                    ids.append("、");
                }
            }
        }
        return ids;
    }

    /**
     * unbind throws on a second call, so call dismiss only once for each show.
     */
    public void dismiss() {
        unbinder.unbind();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void show(ArrayList errorids) {
        dialog = new Dialog(context, R.style.MyDialogStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.layout_yaw_chek_dialog, null);
        unbinder = ButterKnife.bind(this, v);

        TextView tvdrone=(TextView) v.findViewById(R.id.tv_yaw_drone);
        tvdrone.setText(context.getString(R.string.yaw_not_correct,buildErrorIdText().toString()));
        dialog.show();
        dialog.setContentView(v);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window win = dialog.getWindow();
        win.setBackgroundDrawableResource(R.color.transparent_60);
        win.setLayout(UiUtils.dpToPx(345.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        win.setGravity(Gravity.CENTER);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A checked box stores false under check_yaw, and an unchecked box stores true.
                PreferenceUtils.putBoolean(context, "check_yaw", !isChecked);
            }
        });
    }

    @OnClick(R.id.tv_adjustment)
    public void adjustment() {
        // Set callback with setCallback before the button is tapped. The callback runs before
        // dismiss, while the views are still bound.
        callback.adjustment();
        dismiss();
    }

    @OnClick(R.id.tv_check)
    public void fly_check() {
        callback.check();
        dismiss();
    }

    /**
     * A drone is flagged when its yaw differs from yaw_hand by more than yaw_setting. With the
     * defaults 90 and 70, yaw 170 (off by 80) is flagged and yaw 20 (off by 70) is not. Returns 19
     * if any drone is flagged, else 0. Ids are added without clearing the list, so earlier results
     * stay in errorIds.
     */
    public int checkYaw() {

        int warnningStandart = PreferenceUtils.getInt2(context, "yaw_setting", 70);
        int minageticHandard = PreferenceUtils.getInt2(context, "yaw_hand", 90);
        int result = 0;
        for (Integer droneid : TelemetryReceiver.flyDatas.keySet()) {
            FlyData flyData = TelemetryReceiver.flyDatas.get(droneid);
            Logger.logError("yawaaa", "id" + flyData.id + "yaw==" + flyData.yaw + " standart ==" + warnningStandart + "magnetic == " + minageticHandard);
            if (Math.abs(flyData.yaw - minageticHandard) > warnningStandart) {
                errorIds.add(droneid);
                result = 19;
            }
        }
        return result;
    }


}
