/*
 * Wires the fragment's layout to its fields and click handlers. The constructor looks up both text
 * fields and routes taps on the close and confirm views to close and commitWifi; unbind reverses
 * all of it. ButterKnife.bind in the fragment builds this object and returns it as the fragment's
 * Unbinder.
 */
package com.zennevio.space.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennevio.space.R;

public class WifiSettingFragment_ViewBinding implements Unbinder {
    private WifiSettingFragment target;

    private View viewIvClose;
    /**
     * Both clickable views are kept only so unbind can detach their listeners.
     */
    private View viewTvEnsure;

    @UiThread
    public WifiSettingFragment_ViewBinding(final WifiSettingFragment target, View source) {
        this.target = target;

        View view;
        // Throws if the id is missing or the view is not an EditText; the quoted text names the
        // field in that error.
        target.etWifiSSID = Utils.findRequiredViewAsType(source, R.id.et_wifissid, "field 'etWifiSSID'", EditText.class);
        target.etPassWord = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassWord'", EditText.class);
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'close'");
        viewIvClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.close();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_ensure, "method 'commitWifi'");
        viewTvEnsure = view;
        // The debouncing listener drops a rapid second tap, which limits back-to-back commitWifi
        // sends.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.commitWifi();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        WifiSettingFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the rest means any second unbind stops at the check above.
        this.target = null;

        target.etWifiSSID = null;
        target.etPassWord = null;

        viewIvClose.setOnClickListener(null);
        viewIvClose = null;
        viewTvEnsure.setOnClickListener(null);
        viewTvEnsure = null;
    }
}
