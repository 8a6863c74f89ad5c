/*
 * Connects the update view in a LowFirmwareDialog layout to the dialog's update method through a
 * click listener that filters rapid repeats, and removes that listener on unbind. The constructor
 * throws if the update view is missing. A second unbind throws because target is cleared on the
 * first.
 */
package com.zennevio.space.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennevio.space.R;

public class LowFirmwareDialog_ViewBinding implements Unbinder {
  private LowFirmwareDialog target;

  private View updateView;

  @UiThread
  public LowFirmwareDialog_ViewBinding(final LowFirmwareDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_update, "method 'update'");
    updateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.update();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    updateView.setOnClickListener(null);
    updateView = null;
  }
}
