/*
 * Runs the calibration screen for one aircraft, whose id comes in the flightId extra. Tapping the
 * button sends a command with code 7 for that id. The event bus then delivers the full aircraft
 * map, and the button text is updated from that aircraft's mag_clibration_status. The button's
 * current text also serves as the state: startFix reads it back to decide whether to finish,
 * ignore the tap or send the command. Leaving the screen always sends a command with code 8 for
 * the same id.
 */
package com.zennevio.space.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zennevio.space.R;
import com.zennevio.space.base.BaseActivity;
import com.zennevio.space.base.BasePresenter;
import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.bean.FlyData;
import com.zennevio.space.packet.PacketSender;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CalibrationActivity extends BaseActivity {
    @BindView(R.id.imageView)
    ImageView gifview;
    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.iv_right)
    ImageView iv_right;
    @BindView(R.id.start_fix_magnetic)
    TextView start_fix_magnetic;
    @BindView(R.id.tv_number)
    TextView tv_number;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.magnetic_info)
    TextView magnetic_info;
    private int flightId;
    FlyData data;
    private Map<Integer, FlyData> aircrafts;
    Unbinder unbinder;

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
        int eventCode = eventCenter.getEventCode();
        Object data = eventCenter.getData();
        switch (eventCode) {
            case 0:
                aircrafts = (Map<Integer, FlyData>) data;
                // The values are copied into a list and scanned for the entry whose id equals
                // flightId. Statuses 1, 2 and 4 each pick their own text, and any other value
                // shows the failure text; status 3, for example, reads as failed. An empty map
                // shows failure, while a non-empty map with no matching id leaves the text as it
                // was.
                List<FlyData> list = new ArrayList<FlyData>(aircrafts.values());
                if (list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).id == flightId) {
                            this.data = list.get(i);
                            if (this.data.mag_clibration_status == 1) {//开始标定
                                start_fix_magnetic.setText(getString(R.string.compass_start_info));
                            } else if (this.data.mag_clibration_status == 2) {//标定中
                                start_fix_magnetic.setText(getString(R.string.in_calibration));
                            } else if (this.data.mag_clibration_status == 4) {//标定结束
                                start_fix_magnetic.setText(getString(R.string.calibration_ok));
                            }else{
                                start_fix_magnetic.setText(getString(R.string.calibration_fail));
                            }
                        }
                    }
                } else {
                    start_fix_magnetic.setText(getString(R.string.calibration_fail));
                }
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calibration);
        unbinder = ButterKnife.bind(this);
        // Defaults to 0 when the extra is missing, and that id is then used for every command.
        flightId = getIntent().getIntExtra("flightId", 0);
        tv_number.setText(String.format(getString(R.string.flight_count), flightId));
        tv_title.setText(getText(R.string.str_calibrate_correct));
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @OnClick(R.id.start_fix_magnetic)
    public void startFix(View view) {
        // The check compares against the localized strings, so the text set in onEventComming must
        // come from the same resources for it to hold.
        if (start_fix_magnetic.getText().toString().equals(getString(R.string.calibration_ok))) {
            finish();
            return;
        } else if (start_fix_magnetic.getText().toString().equals(getString(R.string.in_calibration))) {
            return;
        }

        // Passes flightId as both short arguments together with code 7. The cast keeps only the
        // low 16 bits of the id.
        PacketSender.getInstance().sendFormationCmdWithParams(0L,
                0, (short) flightId, (short) flightId,
                (short) 7);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        // Sent on every exit, whatever the status, after the views are unbound.
        PacketSender.getInstance().sendFormationCmdWithParams(0L,
                0, (short) flightId, (short) flightId,
                (short) 8);
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }
}
