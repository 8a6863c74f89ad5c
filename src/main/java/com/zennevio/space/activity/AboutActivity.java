/*
 * Shows the app name with its version under the About title and handles three taps. Back closes
 * the screen, and the update text asks AppUpdateManager to check for a new version. Repeated taps
 * on the app icon write a flag to preferences. The flag is read once in onCreate and kept in show,
 * and the icon handler later stores its inverse. The update manager is kept in a field so
 * onDestroy can release it.
 */
package com.zennevio.space.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zennevio.space.R;
import com.zennevio.space.base.BaseActivity;
import com.zennevio.space.base.BasePresenter;
import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.util.AppUpdateManager;
import com.zennevio.space.util.PreferenceUtils;
import com.zennevio.space.util.UiUtils;
import com.zennevio.space.util.NetworkUtils;

public class AboutActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_version_name)
    TextView tv_version_name;
    TextView tv_version_time;
    AppUpdateManager mAPPUpdateUtils;
    Unbinder unbinder;
    int mClickTimes;
    boolean show;

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        unbinder=ButterKnife.bind(this);
        String versionName = NetworkUtils.getVersionName(this);
        String appName = getString(R.string.app_name);
        tv_version_name.setText(appName+"   V"+versionName);
        tv_title.setText(R.string.text_about);
        // Read only once here, so every later save in onClickIcon writes the negation of this same
        // snapshot.
        show= (boolean) PreferenceUtils.getValue(this, "start_flight_info",false);
    }

    @OnClick(R.id.iv_back)
    public void exit(){
        finish();
    }
    @OnClick(R.id.tv_text_update)
    public void appUpdate(){
        if (UiUtils.isDoubleClick())
            return;
        mAPPUpdateUtils = AppUpdateManager.getInstance();
        mAPPUpdateUtils.checkUpdate(this,2);
    }
    @OnClick(R.id.ibt_app_icon)
    public void onClickIcon(){
        mClickTimes++;
        // From the fifth tap on, each tap saves the same value. If show was false, taps five, six
        // and later all store true, so the flag flips once per visit, not once per tap.
        if (mClickTimes>=5){
            PreferenceUtils.saveValue(this, "start_flight_info",!show);
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        if (mAPPUpdateUtils!=null)
        mAPPUpdateUtils.release();
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }
}
