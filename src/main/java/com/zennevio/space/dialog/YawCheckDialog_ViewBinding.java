/*
 * Binds YawCheckDialog's checkbox and adjustment text fields and sends taps on the adjustment and
 * check views to the dialog's adjustment and fly_check methods. The adjustment view is both a
 * field and a click target, so it is looked up once and then cast. unbind clears the fields and
 * listeners and throws if the binding was already cleared.
 */
package com.zennevio.space.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennevio.space.R;

public class YawCheckDialog_ViewBinding implements Unbinder {
  private YawCheckDialog target;

  private View adjustmentView;

  private View checkView;

  @UiThread
  public YawCheckDialog_ViewBinding(final YawCheckDialog target, View source) {
    this.target = target;

    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_adjustment, "field 'tv_adjustment' and method 'adjustment'");
    // castView throws if the view found is not a TextView.
    target.tv_adjustment = Utils.castView(view, R.id.tv_adjustment, "field 'tv_adjustment'", TextView.class);
    adjustmentView = view;
    // DebouncingOnClickListener filters rapid repeat taps before it calls the target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.adjustment();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_check, "method 'fly_check'");
    checkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fly_check();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    YawCheckDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkBox = null;
    target.tv_adjustment = null;

    adjustmentView.setOnClickListener(null);
    adjustmentView = null;
    checkView.setOnClickListener(null);
    checkView = null;
  }
}
