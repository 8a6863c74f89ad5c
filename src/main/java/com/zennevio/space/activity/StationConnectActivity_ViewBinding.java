/*
 * Wires StationConnectActivity to its layout for ButterKnife. The constructor looks up the loading
 * view, attaches click handlers for the Wi-Fi settings text and the back icon, and keeps both
 * views so unbind can detach them. Each lookup throws if the required ID is missing under the
 * source view.
 */
package com.zennevio.space.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennevio.space.R;
import com.zennevio.space.widget.RotationLoadingView;

public class StationConnectActivity_ViewBinding implements Unbinder {
  private StationConnectActivity target;

  private View view2131231300;

  private View view2131230949;

  @UiThread
  public StationConnectActivity_ViewBinding(StationConnectActivity target) {
    // Uses the window's decor view as the root, so the layout must already be set, as onCreate
    // does before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StationConnectActivity_ViewBinding(final StationConnectActivity target, View source) {
    this.target = target;

    View view;
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.item_loading_image, "field 'loadingView'", RotationLoadingView.class);
    view = Utils.findRequiredView(source, R.id.tv_setting_wifi, "method 'openWifiSetting'");
    view2131231300 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openWifiSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_left, "method 'back'");
    view2131230949 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StationConnectActivity target = this.target;
    // A second unbind throws instead of doing nothing. After the first, target, loadingView and
    // both click listeners are cleared, so the activity is no longer referenced from here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingView = null;

    view2131231300.setOnClickListener(null);
    view2131231300 = null;
    view2131230949.setOnClickListener(null);
    view2131230949 = null;
  }
}
