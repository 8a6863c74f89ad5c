/*
 * Looks up the six views of a LightPopup by resource id in source and assigns them to its fields;
 * unbind nulls them again. Each lookup is required and typed, so a missing id or a view of another
 * class makes the constructor throw.
 */
package com.zennevio.space.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennevio.space.R;

public class LightPopup_ViewBinding implements Unbinder {
  private LightPopup target;

  /**
   * Meant for the UI thread; source must contain all six ids.
   */
  @UiThread
  public LightPopup_ViewBinding(LightPopup target, View source) {
    this.target = target;

    target.rl_open_light = Utils.findRequiredViewAsType(source, R.id.rl_open_light, "field 'rl_open_light'", RelativeLayout.class);
    target.img_open_light = Utils.findRequiredViewAsType(source, R.id.img_open_light, "field 'img_open_light'", ImageView.class);
    target.rl_close_light = Utils.findRequiredViewAsType(source, R.id.rl_close_light, "field 'rl_close_light'", RelativeLayout.class);
    target.img_close_light = Utils.findRequiredViewAsType(source, R.id.img_close_light, "field 'img_close_light'", ImageView.class);
    target.rl_rgb = Utils.findRequiredViewAsType(source, R.id.rl_rgb, "field 'rl_rgb'", RelativeLayout.class);
    target.img_rgb = Utils.findRequiredViewAsType(source, R.id.img_rgb, "field 'img_rgb'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LightPopup target = this.target;
    // A second call throws because the first already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_open_light = null;
    target.img_open_light = null;
    target.rl_close_light = null;
    target.img_close_light = null;
    target.rl_rgb = null;
    target.img_rgb = null;
  }
}
