/*
 * Binds SettingActivity's views by id and sends clicks on the three tabs and the back icon to its
 * single onClick, which switches on the view id. The views are looked up under the window's decor
 * view, so setContentView must already have run. unbind reverses every field assignment and
 * listener.
 */
package com.zennevio.space.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennevio.space.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  private View flyCtrClick;
  private View moreClick;
  private View wifiClick;
  private View leftClick;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Searches from the decor view so that any view in the activity layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // Throws, with a message naming the field and method, if the layout lacks this id.
    view = Utils.findRequiredView(source, R.id.rl_fly_ctr, "field 'rl_fly_ctr' and method 'onClick'");
    target.rl_fly_ctr = view;
    flyCtrClick = view;
    // The debouncing listener drops a click that arrives while another click from the same frame
    // is still being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_more, "field 'rl_more' and method 'onClick'");
    target.rl_more = view;
    moreClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_wifi, "field 'rl_wifi' and method 'onClick'");
    target.rl_wifi = view;
    wifiClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.iv_wifi = Utils.findRequiredViewAsType(source, R.id.iv_wifi, "field 'iv_wifi'", ImageView.class);
    // iv_left gets only a click listener; the activity keeps no field for it.
    view = Utils.findRequiredView(source, R.id.iv_left, "method 'onClick'");
    leftClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_fly_ctr = null;
    target.rl_more = null;
    target.rl_wifi = null;
    target.iv_wifi = null;

    flyCtrClick.setOnClickListener(null);
    flyCtrClick = null;
    moreClick.setOnClickListener(null);
    moreClick = null;
    wifiClick.setOnClickListener(null);
    wifiClick = null;
    leftClick.setOnClickListener(null);
    leftClick = null;
  }
}
