/*
 * Waits for a connection while a rotating loading view spins. onCreate initializes
 * ConnectionManager, and events from the event bus decide what happens next. Code 21 marks
 * DeviceState as searching and moves on to PrepareFlyActivity, while code 22 clears that flag and
 * blinks the loading view. onDestroy releases ConnectionManager only when searching is false, so
 * the manager set up here stays alive for the screen opened on code 21.
 */
package com.zennevio.space.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zennevio.space.R;
import com.zennevio.space.base.BaseActivity;
import com.zennevio.space.base.BasePresenter;
import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.config.DeviceState;
import com.zennevio.space.manager.ConnectionManager;
import com.zennevio.space.widget.RotationLoadingView;

public class StationConnectActivity extends BaseActivity {

    Unbinder unbinder;

    ConnectionManager manager;
    @BindView(R.id.item_loading_image)
    RotationLoadingView loadingView;
    Thread udpThread;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_connect_layout);
        unbinder = ButterKnife.bind(this);

        loadingView.startLoading();
        ConnectionManager.init(this);
        manager = ConnectionManager.getInstance();
        // Vibration in DeviceState stays off from here on, since nothing in this class turns it
        // back on.
        DeviceState.reconnectStopped = false;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.stopLoading();
        }
        if (!DeviceState.searching) {
            ConnectionManager.release();
        }
        unbinder.unbind();
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
        switch (eventCenter.getEventCode()) {
            case 21:

                DeviceState.searching = true;
                readyGo(PrepareFlyActivity.class);
                finish();
                break;

            case 22:

                DeviceState.searching = false;
                interval++;
                // The loading view toggles only on every fifth code-22 event. Events 1 to 4 return
                // early, the 5th hides it, the 10th shows and restarts it, and so on.
                if (interval % 5 != 0) {
                    return;
                }
                // 每5次切换一次加载动画的显示
                if (loadingView.getVisibility() == View.GONE) {
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.startLoading();
                } else {
                    loadingView.stopLoading();
                    loadingView.setVisibility(View.GONE);
                }
                break;

        }
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    /**
     * Counts code-22 events for the toggle. It is never reset, so the five-event rhythm continues
     * for the activity's whole life.
     */
    int interval = 0;

    @OnClick({R.id.tv_setting_wifi})
    public void openWifiSetting() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        // Sets this window to full screen before handing over to the system Wi-Fi settings, which
        // open without a transition animation.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    @OnClick(R.id.iv_left)
    public void back() {
        finish();
    }
}
