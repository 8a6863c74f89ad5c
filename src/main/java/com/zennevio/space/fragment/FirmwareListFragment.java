/*
 * Shows the installed flight, UWB and Wi-Fi firmware versions, stored as JSON in preferences, and
 * sends taps on each row to the hosting SettingActivity. initData picks the preference key by
 * drone type and parses it with Gson. It then fills the three version texts and shows or hides the
 * Wi-Fi row by a separate flag. It runs when the view is created and again on each event with code
 * 11. The views must be bound first because initData writes to them.
 */
package com.zennevio.space.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.zennevio.space.R;
import com.zennevio.space.activity.SettingActivity;
import com.zennevio.space.base.BaseFragment;
import com.zennevio.space.base.BasePresenter;
import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.bean.FirmwareInfos;
import com.zennevio.space.util.PreferenceUtils;
import com.zennevio.space.util.UserSession;
import com.zennevio.space.util.Logger;

public class FirmwareListFragment extends BaseFragment {

    @BindView(R.id.tv_fly_version)
    TextView tv_fly_version ;

    @BindView(R.id.tv_wifi_version)
    TextView tv_wifi_version ;

    @BindView(R.id.tv_uwb_version)
    TextView tv_uwb_version ;

    @BindView(R.id.ll_wifi)
    View ll_wifi ;

    /**
     * Host activity, cast once in onCreateView; every click handler calls into it.
     */
    SettingActivity mActivity ;

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
        // Only code 11 reloads the versions; other codes are ignored.
        switch (eventCenter.getEventCode()) {
            case 11:
                initData();
                break;

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_firmware_list, null);
        unbinder = ButterKnife.bind(this, view);
        // The cast throws ClassCastException if the host is any other activity.
        mActivity = (SettingActivity) getActivity() ;
        // Called after ButterKnife.bind because initData writes to the bound text views.
        initData();
        return view;
    }


    Unbinder unbinder;

    private void initData() {
        // Types 1, 2 and 3 each read their own key; any other type leaves firmwareInfo empty.
        int droneType = UserSession.getDroneType();
        String firmwareInfo = "";
        if (droneType == 1) {
            firmwareInfo = (String) PreferenceUtils.getValue(getActivity(),
                    "firmware_version_info", "");
        } else if (droneType == 2) {
            firmwareInfo = (String) PreferenceUtils.getValue(getActivity(),
                    "firmware_version_info_ball", "");
        } else if (droneType == 3) {
            firmwareInfo = (String) PreferenceUtils.getValue(getActivity(),
                    "firmware_version_info_edu", "");
        }

        try {
            Logger.logError("firmwareInfo", "info == " + firmwareInfo);
            // Gson returns null for an empty string, so a missing entry skips all three updates
            // and the texts keep whatever they showed before.
            FirmwareInfos firmwareDbBean = new Gson().fromJson(firmwareInfo, FirmwareInfos.class);
            if (firmwareDbBean != null) {
                // A JSON object without data makes this throw; the catch below logs it and the
                // method still goes on to the Wi-Fi flag.
                if (firmwareDbBean.data.firm != null) {
                    tv_fly_version.setText(firmwareDbBean.data.firm.version);
                }

                if (firmwareDbBean.data.uwb != null) {
                    tv_uwb_version.setText(firmwareDbBean.data.uwb.version);
                }

                if (firmwareDbBean.data.wifi != null) {
                    tv_wifi_version.setText(firmwareDbBean.data.wifi.version);
                }
            }
        } catch (Exception e) {
            Logger.logError("tag", e.getMessage());
        }
        // Defaults to true, so the Wi-Fi row stays visible unless the flag was stored as false.
        boolean isShowWifiUpdate = (boolean) PreferenceUtils.getValue(getActivity(),"is_show_wifi_update",true) ;
        ll_wifi.setVisibility(isShowWifiUpdate ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.iv_close)
    public void close(){
        mActivity.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is null if onCreateView never bound the views.
        if (unbinder != null) unbinder.unbind();
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @OnClick(R.id.ll_fly)
    public void toFlyVersionPage(){
        mActivity.toFlyVersionPage();;
    }

    @OnClick(R.id.ll_uwb)
    public void toUWBVersionPage(){
        mActivity.toUWBVersionPage();;
    }

    @OnClick(R.id.ll_wifi)
    public void toWifiVersionPage(){
        mActivity.toWifiVersionPage();;
    }

}
