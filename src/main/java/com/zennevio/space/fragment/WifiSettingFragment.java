/*
 * Edits the Wi-Fi name and password sent out through PacketSender. The name field shows the name
 * without its "FYLO-" prefix, and the prefix is added back on submit. onCreateView, and
 * onRequestPermissionsResult once location access is granted, prefill the field from the current
 * network name. commitWifi validates both fields, opens a progress dialog, arms a five-second
 * timeout on mHandler and sends the pair. onEventComming closes the dialog and cancels the timeout
 * on event 53, then finishes the activity; it does the same on event 54 without finishing, and the
 * timeout itself posts event 54.
 */
package com.zennevio.space.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zennevio.space.R;
import com.zennevio.space.base.BaseFragment;
import com.zennevio.space.base.BasePresenter;
import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.packet.PacketSender;
import com.zennevio.space.util.ChineseLengthFilter;
import com.zennevio.space.util.Logger;
import com.zennevio.space.util.NetworkUtils;
import com.zennevio.space.util.PasswordUtils;
import com.zennevio.space.util.UiUtils;

import org.greenrobot.eventbus.EventBus;

public class WifiSettingFragment extends BaseFragment {
    @BindView(R.id.et_wifissid)
    EditText etWifiSSID;
    @BindView(R.id.et_password)
    EditText etPassWord;
    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroy; unbinding a second time
     * throws IllegalStateException.
     */
    Unbinder unbinder;
    /**
     * Stays null until the first submit, hence the null checks before each dismiss.
     */
    MaterialDialog materialDialog;
    // Posts a failure event if the device does not confirm the change in time
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Sends the timeout down the same event path as a reply, so onEventComming handles it
            // with its failure branch.
            EventBus.getDefault().post(new EventCenter(54));
        }
    };
    private static final int PERMISSION_REQUEST_COARSE_LOCATION = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wifi_setting, null);
        unbinder = ButterKnife.bind(this, view);
        // Runtime permission checks exist only from Android 6.0. The answer arrives in
        // onRequestPermissionsResult under request code 1, and the prefill below runs at once
        // either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_COARSE_LOCATION);
            }
        }

        String networkname=NetworkUtils.getNetworkName(getActivity());
        // Only prefixed names are prefilled, which also guarantees that initEditText gets at least
        // five characters.
        if (!TextUtils.isEmpty(networkname) && networkname.startsWith("FYLO-")) {
            initEditText(networkname);
        }


        InputFilter[] filters = {new ChineseLengthFilter(15)};
        // setFilters replaces any filters declared in the layout, leaving only this one with its
        // limit of 15.
        etWifiSSID.setFilters(filters);

        return view;

    }


    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void onEventComming(EventCenter eventcenter) {
        switch (eventcenter.getEventCode()) {
            case 54:
                if (materialDialog != null) {
                    materialDialog.dismiss();
                }
                UiUtils.showToast(R.string.text_modify_fail);
                // Removing the pending timeout keeps it from posting a second failure after this
                // one.
                mHandler.removeCallbacksAndMessages(null);
                break;

            case 53:
                if (materialDialog != null) {
                    materialDialog.dismiss();
                }
                UiUtils.showToast(R.string.text_modify_success);
                mHandler.removeCallbacksAndMessages(null);
                getActivity().finish();
                break;
        }
    }

    @SuppressLint("WifiManagerLeak")
    private String getWifiInfo() {

        WifiManager manger = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = manger.getConnectionInfo();
        String ssid = wifiInfo.getSSID();
        Logger.logDebug("ssid", "ssid" + ssid);
        // Strips the double quotes WifiInfo puts around a readable SSID, so Desk wrapped in quotes
        // becomes Desk; any other value is returned unchanged.
        if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;

    }


    private void initEditText(String str1) {
        // Drops the first five characters, the length of "FYLO-", so "FYLO-Desk" shows as "Desk";
        // the callers' prefix check keeps shorter strings from reaching substring.
        etWifiSSID.setText(str1.substring(5));
    }


    @OnClick(R.id.tv_ensure)
    public void commitWifi() {
        String s = etWifiSSID.getText().toString().trim();
        String pass = etPassWord.getText().toString().trim();
        String Ssid = null;
        // Checks run in this order: empty name, trimmed password shorter than 8, name pattern,
        // password pattern. The first failure shows its toast and nothing is sent.
        if (s.length() > 0) {

            if (pass.length()>=8&&!pass.equals("")) {
                if (!PasswordUtils.isValidSsid(s)) {
                    UiUtils.showToast(R.string.wifi_ssid_regex_wrong_tips);
                    return;
                }
                if (!PasswordUtils.isValidPassword(pass)) {
                    UiUtils.showToast(R.string.wifi_pwd_regex_wrong_tips);
                    return;
                }
                if (!TextUtils.isEmpty(s)) {
                    // Restores the prefix stripped on load, so entering "Desk" sends "FYLO-Desk".
                    Ssid = "FYLO-" + s;
                } else {
                    Ssid = s;
                }
                materialDialog = UiUtils.showProgressDialog(getContext(), getString(R.string.text_modify), false, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });
                // The timeout is armed before the send. A result event handled later removes it;
                // otherwise event 54 is posted after 5000 ms.
                mHandler.sendMessageDelayed(mHandler.obtainMessage(), 5000);
                PacketSender.sendWifiSsid(Ssid, pass);
            } else {
                UiUtils.showToast(R.string.password_wrong);
            }
        } else {
            UiUtils.showToast(R.string.password_name_erro);
        }

    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @OnClick(R.id.iv_close)
    public void close() {
        getActivity().finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_COARSE_LOCATION: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Logger.logError("onRequest", "权限打开++++++++++");
                    // Repeats the prefill because the read in onCreateView may have run before the
                    // permission was granted.
                    String networkname=NetworkUtils.getNetworkName(getActivity());
                    if (!TextUtils.isEmpty(networkname) && networkname.startsWith("FYLO-")) {
                        initEditText(networkname);
                    }
                }


                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}
