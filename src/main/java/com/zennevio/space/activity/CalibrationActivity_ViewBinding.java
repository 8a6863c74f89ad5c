/*
 * Assigns a CalibrationActivity's view fields from its layout and sends clicks on the
 * start_fix_magnetic view to startFix. unbind undoes all of this. The constructor must run before
 * the activity reads those fields, and unbind may run only once for each binding.
 */
package com.zennevio.space.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennevio.space.R;

public class CalibrationActivity_ViewBinding implements Unbinder {
  private CalibrationActivity target;

  /**
   * Kept so that unbind can still detach the click listener after the target's own
   * start_fix_magnetic field has been set to null.
   */
  private View viewStartFixMagnetic;

  @UiThread
  public CalibrationActivity_ViewBinding(CalibrationActivity target) {
    // Searches from the window's decor view, so every id below must exist somewhere in the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CalibrationActivity_ViewBinding(final CalibrationActivity target, View source) {
    this.target = target;

    View view;
    target.gifview = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'gifview'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.start_fix_magnetic, "field 'start_fix_magnetic' and method 'startFix'");
    target.start_fix_magnetic = Utils.castView(view, R.id.start_fix_magnetic, "field 'start_fix_magnetic'", TextView.class);
    viewStartFixMagnetic = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive before the main thread
    // re-enables it, so a quick double tap calls startFix once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startFix(v);
      }
    });
    target.iv_left = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'iv_left'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.iv_right = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'iv_right'", ImageView.class);
    target.tv_number = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tv_number'", TextView.class);
    target.magnetic_info = Utils.findRequiredViewAsType(source, R.id.magnetic_info, "field 'magnetic_info'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CalibrationActivity target = this.target;
    // A second unbind throws instead of doing nothing; the local copy lets the fields be cleared
    // after this.target is set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gifview = null;
    target.start_fix_magnetic = null;
    target.iv_left = null;
    target.tv_title = null;
    target.iv_right = null;
    target.tv_number = null;
    target.magnetic_info = null;

    viewStartFixMagnetic.setOnClickListener(null);
    viewStartFixMagnetic = null;
  }
}
