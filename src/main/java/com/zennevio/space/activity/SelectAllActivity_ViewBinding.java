/*
 * Looks up twenty-one views of the select-all screen and stores each in the activity's matching
 * field, then nulls those fields on unbind. No listeners are attached, so unlike the other
 * bindings this one keeps no private view references, and unbind only clears fields. Every lookup
 * is required and typed. A missing ID, or a view whose class differs from the requested one,
 * throws IllegalStateException during construction.
 */
package com.zennevio.space.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennevio.space.R;

public class SelectAllActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; null here marks a binding that is already
   * released.
   */
  private SelectAllActivity target;

  @UiThread
  public SelectAllActivity_ViewBinding(SelectAllActivity target) {
    // The decor view contains the content layout only after setContentView has run, so
    // constructing earlier fails on the first lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectAllActivity_ViewBinding(SelectAllActivity target, View source) {
    this.target = target;

    // Each call finds and casts in one step, and its description string names the field in the
    // exception if the view is absent. A failure aborts the constructor, so fields assigned before
    // it stay set and later ones stay unassigned.
    target.rl_test_fly = Utils.findRequiredViewAsType(source, R.id.rl_test_fly, "field 'rl_test_fly'", RelativeLayout.class);
    target.rl_light = Utils.findRequiredViewAsType(source, R.id.rl_light, "field 'rl_light'", RelativeLayout.class);
    target.rl_calibration = Utils.findRequiredViewAsType(source, R.id.rl_calibration, "field 'rl_calibration'", RelativeLayout.class);
    target.rl_other = Utils.findRequiredViewAsType(source, R.id.rl_other, "field 'rl_other'", RelativeLayout.class);
    target.img_test_fly = Utils.findRequiredViewAsType(source, R.id.img_test_fly, "field 'img_test_fly'", ImageView.class);
    target.img_light = Utils.findRequiredViewAsType(source, R.id.img_light, "field 'img_light'", ImageView.class);
    target.img_calibration = Utils.findRequiredViewAsType(source, R.id.img_calibration, "field 'img_calibration'", ImageView.class);
    target.img_other = Utils.findRequiredViewAsType(source, R.id.img_other, "field 'img_other'", ImageView.class);
    target.txt_selectall = Utils.findRequiredViewAsType(source, R.id.txt_selectall, "field 'txt_selectall'", TextView.class);
    // The ID and the field name differ here, so renaming one does not rename the other.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.rl_fly = Utils.findRequiredViewAsType(source, R.id.rl_fly, "field 'rl_fly'", RelativeLayout.class);
    target.ll_light = Utils.findRequiredViewAsType(source, R.id.ll_light, "field 'll_light'", LinearLayout.class);
    target.img_default = Utils.findRequiredViewAsType(source, R.id.img_default, "field 'img_default'", ImageView.class);
    target.img_close_light = Utils.findRequiredViewAsType(source, R.id.img_close_light, "field 'img_close_light'", ImageView.class);
    target.img_loop_rgb = Utils.findRequiredViewAsType(source, R.id.img_loop_rgb, "field 'img_loop_rgb'", ImageView.class);
    target.img_countoff = Utils.findRequiredViewAsType(source, R.id.img_countoff, "field 'img_countoff'", ImageView.class);
    target.tv_fly = Utils.findRequiredViewAsType(source, R.id.tv_fly, "field 'tv_fly'", TextView.class);
    target.img_close = Utils.findRequiredViewAsType(source, R.id.img_close, "field 'img_close'", ImageView.class);
    target.rl_close = Utils.findRequiredViewAsType(source, R.id.rl_close, "field 'rl_close'", RelativeLayout.class);
    target.txt_tips = Utils.findRequiredViewAsType(source, R.id.txt_tips, "field 'txt_tips'", TextView.class);
    target.tv_recheck = Utils.findRequiredViewAsType(source, R.id.tv_recheck, "field 'tv_recheck'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectAllActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second call throw at the check above instead of
    // repeating the work.
    this.target = null;

    // The order of these assignments does not matter, because there are no listeners to detach.
    target.rl_test_fly = null;
    target.rl_light = null;
    target.rl_calibration = null;
    target.rl_other = null;
    target.img_test_fly = null;
    target.img_light = null;
    target.img_calibration = null;
    target.img_other = null;
    target.txt_selectall = null;
    target.mRecyclerView = null;
    target.rl_fly = null;
    target.ll_light = null;
    target.img_default = null;
    target.img_close_light = null;
    target.img_loop_rgb = null;
    target.img_countoff = null;
    target.tv_fly = null;
    target.img_close = null;
    target.rl_close = null;
    target.txt_tips = null;
    target.tv_recheck = null;
  }
}
