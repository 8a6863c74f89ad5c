/*
 * Binds PrepareFlyPresenter to its layout. The constructor finds the required tv_info view in
 * source and routes its debounced clicks to station_info. unbind clears the listener and both
 * references.
 */
package com.zennevio.space.present;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennevio.space.R;

public class PrepareFlyPresenter_ViewBinding implements Unbinder {
  private PrepareFlyPresenter target;

  private View infoView;

  @UiThread
  public PrepareFlyPresenter_ViewBinding(final PrepareFlyPresenter target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming the method in its message, if tv_info is missing from
    // source.
    view = Utils.findRequiredView(source, R.id.tv_info, "method 'station_info'");
    infoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.station_info(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    infoView.setOnClickListener(null);
    infoView = null;
  }
}
