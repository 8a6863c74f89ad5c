/*
 * Finds FlyControlFragment's views by id and assigns them to its fields. It also wires two click
 * targets: tv_yaw_value calls yawSetting and iv_close calls close, each through a
 * DebouncingOnClickListener that drops immediate repeat clicks. unbind clears the fields and both
 * listeners and drops the target, so a second call throws IllegalStateException.
 */
package com.zennevio.space.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennevio.space.R;
import com.suke.widget.SwitchButton;

public class FlyControlFragment_ViewBinding implements Unbinder {
  private FlyControlFragment target;

  private View tvYawValueView;

  private View closeView;

  @UiThread
  public FlyControlFragment_ViewBinding(final FlyControlFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type. The quoted text names the field in that error.
    target.switch_magnetism = Utils.findRequiredViewAsType(source, R.id.switch_magnetism, "field 'switch_magnetism'", SwitchButton.class);
    target.switch_landing = Utils.findRequiredViewAsType(source, R.id.switch_landing, "field 'switch_landing'", SwitchButton.class);
    target.et_delay = Utils.findRequiredViewAsType(source, R.id.et_delay, "field 'et_delay'", EditText.class);
    target.tv_second = Utils.findRequiredViewAsType(source, R.id.tv_second, "field 'tv_second'", TextView.class);
    target.et_alert = Utils.findRequiredViewAsType(source, R.id.et_battery_alert, "field 'et_alert'", EditText.class);
    View view;
    // The yaw label is both a field and a click target. It is looked up once and kept in
    // tvYawValueView so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.tv_yaw_value, "field 'tv_yaw_value' and method 'yawSetting'");
    target.tv_yaw_value = Utils.castView(view, R.id.tv_yaw_value, "field 'tv_yaw_value'", TextView.class);
    tvYawValueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.yawSetting();
      }
    });
    // iv_close has no field, only a click handler, so only the local closeView keeps it.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'close'");
    closeView = view;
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
    FlyControlFragment target = this.target;
    // Target is set to null below, so this rejects a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switch_magnetism = null;
    target.switch_landing = null;
    target.et_delay = null;
    target.tv_second = null;
    target.et_alert = null;
    target.tv_yaw_value = null;

    tvYawValueView.setOnClickListener(null);
    tvYawValueView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
