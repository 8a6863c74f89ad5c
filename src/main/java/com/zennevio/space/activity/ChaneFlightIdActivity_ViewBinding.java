/*
 * Assigns ChaneFlightIdActivity's five view fields from the layout and clears them again in
 * unbind. No listeners are attached here, since the activity sets its own click listeners in
 * initView.
 */
package com.zennevio.space.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennevio.space.R;
import com.zennevio.space.widget.HorizontalPicker;

public class ChaneFlightIdActivity_ViewBinding implements Unbinder {
  private ChaneFlightIdActivity target;

  @UiThread
  public ChaneFlightIdActivity_ViewBinding(ChaneFlightIdActivity target) {
    // Searches from the window's decor view, so the ids must exist in the content set by
    // setContentView, which runs before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChaneFlightIdActivity_ViewBinding(ChaneFlightIdActivity target, View source) {
    this.target = target;

    target.img_light = Utils.findRequiredViewAsType(source, R.id.img_light, "field 'img_light'", ImageView.class);
    target.txt_sure = Utils.findRequiredViewAsType(source, R.id.txt_sure, "field 'txt_sure'", TextView.class);
    target.tv_num = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tv_num'", TextView.class);
    target.mPicker = Utils.findRequiredViewAsType(source, R.id.picker, "field 'mPicker'", HorizontalPicker.class);
    target.img_close = Utils.findRequiredViewAsType(source, R.id.img_close, "field 'img_close'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChaneFlightIdActivity target = this.target;
    // A second unbind throws; the activity calls it once, from onDestroy.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_light = null;
    target.txt_sure = null;
    target.tv_num = null;
    target.mPicker = null;
    target.img_close = null;
  }
}
