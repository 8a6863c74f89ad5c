/*
 * Runs the settings screen, where three tabs (rl_fly_ctr, rl_wifi, rl_more) choose which fragment
 * shows in the single container R.id.fl_fragment. Every page switch follows the same steps: reset
 * all tab colors, highlight one tab, hide every known fragment in one transaction, then show the
 * cached fragment or create and add it on first use. The field mark records the page last opened
 * and turns repeat requests into no-ops. Intent extras choose the first page, and event-bus events
 * enable or disable the Wi-Fi tab.
 */
package com.zennevio.space.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zennevio.space.R;
import com.zennevio.space.base.BaseActivity;
import com.zennevio.space.base.BasePresenter;
import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.bean.HeartAliveModel;
import com.zennevio.space.config.AppPaths;
import com.zennevio.space.config.DeviceState;
import com.zennevio.space.fragment.FirmwareFragment;
import com.zennevio.space.fragment.FirmwareListFragment;
import com.zennevio.space.fragment.FirmwareShowFragment;
import com.zennevio.space.fragment.FlyControlFragment;
import com.zennevio.space.fragment.WifiSettingFragment;
import com.zennevio.space.model.StationSource;
import com.zennevio.space.present.SettingPresenter;

public class SettingActivity extends BaseActivity {
    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
        // Only event codes 3 and 55 are handled: 3 enables the Wi-Fi tab and 55 disables it. Both
        // are ignored while DeviceState.usbConnected is set, which leaves the tab as it was.
        switch (eventCenter.getEventCode()) {
            case 3:
                if (!DeviceState.usbConnected) setWifiEnable(true);
                break;
            case 55:
                if (!DeviceState.usbConnected) setWifiEnable(false);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields and click listeners. The binding throws if it is unbound
        // twice, so this must run exactly once for the bind in onCreate.
        unbinder.unbind();
    }

    @Override
    public BasePresenter getPresenter() {
        return new SettingPresenter(new StationSource());
    }

    /**
     * Static, so every instance shares the value and it outlives this activity. It stays -1 until
     * toWifiVersionPage, toUWBVersionPage or toFlyVersionPage sets it to 1, 2 or 3.
     */
    public static int CURRENT_FIRMWARE = -1;
    @BindView(R.id.rl_fly_ctr)
    View rl_fly_ctr;
    @BindView(R.id.rl_more)
    View rl_more;
    @BindView(R.id.rl_wifi)
    View rl_wifi;
    @BindView(R.id.iv_wifi)
    ImageView iv_wifi;
    FragmentManager fManager;
    InputMethodManager imm;

    FlyControlFragment flyControlFragment;
    Fragment wifiSettingFragment;
    Fragment otherSettingFragment;
    Fragment showFirmwareFragment;
    Fragment wifiVersionFragment;
    Fragment uwbVersionFragment;
    Fragment flyVersionFragment;

    /**
     * Page last opened: 1 fly control, 2 FirmwareListFragment, 3 Wi-Fi settings, 4 Wi-Fi version,
     * 5 UWB version, 6 fly version. It starts at 0, so the first page request from initView always
     * runs. backSettingPage and toShowFirmwarePage leave it unchanged.
     */
    int mark;
    Unbinder unbinder;


    boolean automatic, update_firmware, update_wifi, update_uwb;

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // When the FragmentManager re-creates fragments, for example on restore, this captures the
        // first instance of each type listed. hideAllFragment can then hide it, and the page
        // methods show it instead of adding a second copy.
        if (null == flyControlFragment && fragment instanceof FlyControlFragment) {
            flyControlFragment = (FlyControlFragment) fragment;
        } else if (null == otherSettingFragment && fragment instanceof FirmwareListFragment) {
            otherSettingFragment = fragment;
        } else if (null == showFirmwareFragment && fragment instanceof FirmwareShowFragment) {
            showFirmwareFragment = fragment;
        } else if (null == wifiSettingFragment && fragment instanceof WifiSettingFragment) {
            wifiSettingFragment = fragment;
        } else if (fragment instanceof FirmwareFragment && fragment.getArguments() != null) {
            int type = fragment.getArguments().getInt("type");
            if (null == wifiVersionFragment && type == 1) wifiVersionFragment = fragment;
            else if (null == uwbVersionFragment && type == 2) uwbVersionFragment = fragment;
            else if (null == flyVersionFragment && type == 3) flyVersionFragment = fragment;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBlackStatusBar();
        setContentView(R.layout.setting_activity_layout);
        automatic = getIntent().getBooleanExtra("automatic", false);
        update_firmware = getIntent().getBooleanExtra("update_firmware", false);
        update_wifi = getIntent().getBooleanExtra("update_wifi", false);
        update_uwb = getIntent().getBooleanExtra("update_uwb", false);
        // Binding must come before initView, which writes to rl_wifi, iv_wifi and the tab
        // backgrounds.
        unbinder = ButterKnife.bind(this);
        initView();

    }

    private void initView() {
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        fManager = getSupportFragmentManager();
        // Start-page priority is update_firmware, then update_wifi, then update_uwb, and fly
        // control when none is set. For example, with update_wifi and update_uwb both true, the
        // Wi-Fi version page opens and mark becomes 4.
        if (update_firmware) {
            toFlyVersionPage();
        } else if (update_wifi) {
            toWifiVersionPage();
        } else if (update_uwb) {
            toUWBVersionPage();
        } else {
            toFlyControlPage();
        }

        // The Wi-Fi tab is enabled only when autoConnect is off, usbConnected is off and
        // HeartAliveModel.mIsAlive is true. Every other combination disables it.
        if (AppPaths.autoConnect) {
            setWifiEnable(false);
        } else {
            if (!DeviceState.usbConnected) {
                if (HeartAliveModel.mIsAlive) {
                    setWifiEnable(true);
                } else {
                    setWifiEnable(false);
                }
            } else {
                setWifiEnable(false);
            }
        }
    }

    private void setWifiEnable(boolean z) {
        rl_wifi.setEnabled(z);
        // A disabled tab ignores clicks and its icon drops to 60% opacity.
        iv_wifi.setAlpha(z ? (float) 1.0 : (float) 0.6);
    }

    private void switchSelect() {
        // Resets all three tabs to the unselected color. Each page method then paints its own tab
        // with the highlight color, and the version pages and FirmwareListFragment all highlight
        // rl_more.
        rl_fly_ctr.setBackgroundColor(Color.parseColor("#141414"));
        rl_more.setBackgroundColor(Color.parseColor("#141414"));
        rl_wifi.setBackgroundColor(Color.parseColor("#141414"));
    }

    /**
     * Runs inside each page method's transaction before show or add, so only the requested
     * fragment stays visible in fl_fragment. The null checks skip pages that were never opened.
     */
    private void hideAllFragment(FragmentTransaction transaction) {
        if (null != flyControlFragment)
            transaction.hide(flyControlFragment);
        if (null != otherSettingFragment)
            transaction.hide(otherSettingFragment);
        if (null != showFirmwareFragment)
            transaction.hide(showFirmwareFragment);
        if (null != wifiSettingFragment)
            transaction.hide(wifiSettingFragment);
        if (null != wifiVersionFragment)
            transaction.hide(wifiVersionFragment);
        if (null != flyVersionFragment)
            transaction.hide(flyVersionFragment);
        if (null != uwbVersionFragment)
            transaction.hide(uwbVersionFragment);
    }

    @OnClick({R.id.rl_fly_ctr, R.id.rl_wifi, R.id.rl_more, R.id.iv_left})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_more:
                // While mark is 2, 4, 5 or 6, rl_more is already the highlighted tab. A tap then
                // returns early, without opening FirmwareListFragment or hiding the keyboard.
                if (mark == 2 || mark == 4 || mark == 5) {
                    return;
                } else if (mark == 6) {
                    return;
                } else toOtherSettingPage();
                imm.hideSoftInputFromWindow(rl_fly_ctr.getWindowToken(), 0);
                break;
            case R.id.iv_left:
                // hideSoftInputFromWindow returns true only when it actually closed the keyboard.
                // With the keyboard open, the first tap just dismisses it and a second tap goes
                // back.
                boolean is = imm.hideSoftInputFromWindow(rl_fly_ctr.getWindowToken(), 0);
                if (is) {
                    return;
                }
                onBackPressed();
                break;
            case R.id.rl_fly_ctr:
                toFlyControlPage();
                imm.hideSoftInputFromWindow(rl_fly_ctr.getWindowToken(), 0);
                break;
            case R.id.rl_wifi:
                imm.hideSoftInputFromWindow(rl_fly_ctr.getWindowToken(), 0);
                toWifiSettingPage();
                break;

        }
    }


    public void toUWBVersionPage() {
        // All three version pages use FirmwareFragment, told apart by a "type" argument that
        // matches the CURRENT_FIRMWARE value set here. Each type keeps its own cached instance,
        // and arguments are attached only when that instance is created.
        if (mark != 5) {
            mark = 5;
            CURRENT_FIRMWARE = 2;
            switchSelect();
            rl_more.setBackgroundColor(Color.parseColor("#0678ff"));
            FragmentTransaction transaction = fManager.beginTransaction();
            hideAllFragment(transaction);
            if (uwbVersionFragment == null) {
                uwbVersionFragment = new FirmwareFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("type", 2);
                uwbVersionFragment.setArguments(bundle);
                transaction.add(R.id.fl_fragment, uwbVersionFragment);
            } else {
                transaction.show(uwbVersionFragment);
            }
            transaction.commit();
        }


    }

    public void toWifiVersionPage() {
        if (mark != 4) {
            mark = 4;
            CURRENT_FIRMWARE = 1;
            switchSelect();
            rl_more.setBackgroundColor(Color.parseColor("#0678ff"));
            FragmentTransaction transaction = fManager.beginTransaction();
            hideAllFragment(transaction);
            if (wifiVersionFragment == null) {
                wifiVersionFragment = new FirmwareFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                wifiVersionFragment.setArguments(bundle);
                transaction.add(R.id.fl_fragment, wifiVersionFragment);
            } else {
                transaction.show(wifiVersionFragment);
            }
            transaction.commit();
        }
    }

    public void toFlyVersionPage() {
        if (mark != 6) {
            mark = 6;
            CURRENT_FIRMWARE = 3;
            switchSelect();
            rl_more.setBackgroundColor(Color.parseColor("#0678ff"));
            FragmentTransaction transaction = fManager.beginTransaction();
            hideAllFragment(transaction);
            if (flyVersionFragment == null) {
                flyVersionFragment = new FirmwareFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("type", 3);
                flyVersionFragment.setArguments(bundle);
                transaction.add(R.id.fl_fragment, flyVersionFragment);
            } else {
                transaction.show(flyVersionFragment);
            }
            transaction.commit();
        }

    }

    public void close() {
        finish();
    }

    private void toWifiSettingPage() {
        if (mark == 3) {
            return;
        }
        switchSelect();
        rl_wifi.setBackgroundColor(Color.parseColor("#0678ff"));
        mark = 3;
        FragmentTransaction transaction = fManager.beginTransaction();
        hideAllFragment(transaction);
        if (null == wifiSettingFragment) {
            wifiSettingFragment = new WifiSettingFragment();
            transaction.add(R.id.fl_fragment, wifiSettingFragment);
        } else {
            transaction.show(wifiSettingFragment);
        }
        transaction.commit();
    }

    public void toFlyControlPage() {
        if (mark == 1) {
            return;
        }
        switchSelect();
        rl_fly_ctr.setBackgroundColor(Color.parseColor("#0678ff"));
        mark = 1;
        FragmentTransaction transaction = fManager.beginTransaction();
        hideAllFragment(transaction);
        if (null == flyControlFragment) {
            flyControlFragment = new FlyControlFragment();
            transaction.add(R.id.fl_fragment, flyControlFragment);
        } else {
            transaction.show(flyControlFragment);
        }
        transaction.commit();
    }

    public void toOtherSettingPage() {
        if (mark != 2) {
            switchSelect();
            rl_more.setBackgroundColor(Color.parseColor("#0678ff"));
            mark = 2;
            FragmentTransaction transaction = fManager.beginTransaction();
            hideAllFragment(transaction);
            if (null == otherSettingFragment) {
                otherSettingFragment = new FirmwareListFragment();
                transaction.add(R.id.fl_fragment, otherSettingFragment);
            } else {
                transaction.show(otherSettingFragment);
            }
            Bundle bundle = new Bundle();
            // automatic takes precedence: with both flags true, only "auto" is put, and with
            // neither set the fragment gets an empty bundle. The bundle is set on every entry,
            // including when the fragment already existed.
            if (automatic) {
                bundle.putBoolean("auto", automatic);
            } else if (update_firmware) {
                bundle.putBoolean("update_firmware", update_firmware);
            }
            otherSettingFragment.setArguments(bundle);
            transaction.commit();
        }
    }

    /**
     * Shows FirmwareListFragment without changing mark or the tab colors. If mark is still 2, 4, 5
     * or 6, a later tap on rl_more stays ignored.
     */
    public void backSettingPage() {
        FragmentTransaction transaction = fManager.beginTransaction();
        hideAllFragment(transaction);
        if (null == otherSettingFragment) {
            otherSettingFragment = new FirmwareListFragment();
            transaction.add(R.id.fl_fragment, otherSettingFragment);
        } else {
            transaction.show(otherSettingFragment);
        }
        transaction.commit();
    }

    /**
     * Changes only fragment visibility. mark keeps its earlier value, for example 2 after coming
     * from FirmwareListFragment, so tapping rl_more does not replace this page.
     */
    public void toShowFirmwarePage() {
        FragmentTransaction transaction = fManager.beginTransaction();
        hideAllFragment(transaction);
        if (null == showFirmwareFragment) {
            showFirmwareFragment = new FirmwareShowFragment();
            transaction.add(R.id.fl_fragment, showFirmwareFragment);
        } else {
            transaction.show(showFirmwareFragment);
        }
        transaction.commit();
    }
}
