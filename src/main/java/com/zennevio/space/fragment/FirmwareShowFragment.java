/*
 * Firmware detail screen inside SettingActivity. On creation and on each retry tap it checks the
 * network and shows the no-network panel when none is available. Back returns to the settings
 * page. Close either closes the activity directly or, while downloading is true, first asks for
 * confirmation in a dialog. The dialog is built on first use, reused, and dismissed in onDestroy
 * before the views are unbound.
 */
package com.zennevio.space.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zennevio.space.R;
import com.zennevio.space.activity.SettingActivity;
import com.zennevio.space.base.BaseFragment;
import com.zennevio.space.base.BasePresenter;
import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.util.NetworkUtils;

public class FirmwareShowFragment extends BaseFragment {
    @BindView(R.id.rl_no_network)
    RelativeLayout rl_no_network;
    @BindView(R.id.rl_newest)
    RelativeLayout rl_newest;
    @BindView(R.id.rl_version_info)
    RelativeLayout rl_version_info;
    @BindView(R.id.tv_code)
    TextView tv_code;
    @BindView(R.id.tv_capacity)
    TextView tv_capacity;
    @BindView(R.id.tv_download)
    TextView tv_download;
    @BindView(R.id.ll_progress)
    LinearLayout ll_progress;
    @BindView(R.id.tv_progress)
    TextView tv_progress;
    @BindView(R.id.tv_download_finish)
    TextView tv_download_finish;
    Unbinder unbinder;
    /**
     * Confirmation dialog, null until first needed and again after onDestroy.
     */
    Dialog mDialog;
    /**
     * Starts true, so close shows the confirmation dialog unless this is set to false.
     */
    boolean downloading = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so the root element's layout parameters are not applied from
        // a parent.
        View firmwareView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_show_firmware_fragment, null);
        unbinder = ButterKnife.bind(this, firmwareView);
        initViews(firmwareView);
        return firmwareView;
    }


    @Override
    protected boolean isBindEventBusHere() {
        // This fragment does not opt into the event bus; onEventComming below is empty.
        return false;
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    /**
     * Shows the no-network panel when no network is available, and returns early.
     */
    public void initViews(View view) {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            rl_no_network.setVisibility(View.VISIBLE);
            return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClick(R.id.tv_retry)
    public void reloading() {
        // Same check as initViews; only the missing-network case changes a view.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            rl_no_network.setVisibility(View.VISIBLE);
            return;
        }
    }

    @OnClick(R.id.iv_back)
    public void back() {
        // Throws ClassCastException if the host is not SettingActivity.
        SettingActivity settingActivity = (SettingActivity) getActivity();
        settingActivity.backSettingPage();
    }

    @OnClick(R.id.iv_close)
    public void close() {
        SettingActivity settingActivity = (SettingActivity) getActivity();
        if (downloading) {
            showDialogDownload();
        } else {
            settingActivity.close();
        }
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed before teardown so its window does not outlive the activity, and nulled so a
        // later showDialogDownload would build a fresh one.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        // No null check: unbind throws if the bindings were already cleared.
        unbinder.unbind();
    }

    /**
     * The dialog is built the first time and kept in mDialog; every call shows it.
     */
    private void showDialogDownload() {
        if (mDialog == null) {
            mDialog = new Dialog(getContext(),R.style.MyDialogStyle);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_close_dialog, null);
            TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
            TextView tv_close = (TextView) view.findViewById(R.id.tv_close);
            tv_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only hides the dialog; the same instance is shown on the next close
                    // tap.
                    mDialog.dismiss();
                }
            });
            tv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    // The activity is looked up at tap time rather than captured when the dialog
                    // was built.
                    SettingActivity settingActivity= (SettingActivity) getActivity();
                    settingActivity.close();
                }
            });
            // Not cancelable, so the back key and outside taps cannot dismiss it; only the two
            // buttons close it.
            mDialog.setCancelable(false);
            mDialog.setContentView(view);
        }
        mDialog.show();
    }

}
