/*
 * Binds a FirmwareListFragment to its layout. It fills the three version text fields and the Wi-Fi
 * row, and sends clicks on the Wi-Fi, UWB, fly and close views to the matching fragment methods.
 * The clicked views are kept so unbind can remove their listeners and clear the fields; unbind may
 * run only once.
 */
package com.zennevio.space.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennevio.space.R;

public class FirmwareListFragment_ViewBinding implements Unbinder {
  private FirmwareListFragment target;

  private View view2131231002;

  private View view2131231037;

  private View view2131231036;

  private View view2131230940;

  @UiThread
  public FirmwareListFragment_ViewBinding(final FirmwareListFragment target, View source) {
    this.target = target;

    View view;
    target.tv_fly_version = Utils.findRequiredViewAsType(source, R.id.tv_fly_version, "field 'tv_fly_version'", TextView.class);
    target.tv_wifi_version = Utils.findRequiredViewAsType(source, R.id.tv_wifi_version, "field 'tv_wifi_version'", TextView.class);
    target.tv_uwb_version = Utils.findRequiredViewAsType(source, R.id.tv_uwb_version, "field 'tv_uwb_version'", TextView.class);
    // ll_wifi is both a field and a click target; it is declared as a plain View, so no cast is
    // needed.
    view = Utils.findRequiredView(source, R.id.ll_wifi, "field 'll_wifi' and method 'toWifiVersionPage'");
    target.ll_wifi = view;
    view2131231037 = view;
    // Debounced, so a fast double tap opens the Wi-Fi page once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toWifiVersionPage();
      }
    });
    // The UWB, fly and close views only receive clicks and have no field on the fragment.
    view = Utils.findRequiredView(source, R.id.ll_uwb, "method 'toUWBVersionPage'");
    view2131231036 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toUWBVersionPage();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_fly, "method 'toFlyVersionPage'");
    view2131231002 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toFlyVersionPage();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'close'");
    view2131230940 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FirmwareListFragment target = this.target;
    // target doubles as the bound flag: null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_fly_version = null;
    target.tv_wifi_version = null;
    target.tv_uwb_version = null;
    target.ll_wifi = null;

    // Each listener holds the fragment, so clearing it lets the fragment be released while the
    // views still exist.
    view2131231037.setOnClickListener(null);
    view2131231037 = null;
    view2131231036.setOnClickListener(null);
    view2131231036 = null;
    view2131231002.setOnClickListener(null);
    view2131231002 = null;
    view2131230940.setOnClickListener(null);
    view2131230940 = null;
  }
}
