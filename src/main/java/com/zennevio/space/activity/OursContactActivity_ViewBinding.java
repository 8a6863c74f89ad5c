/*
 * Wires the contact screen's back view to the activity's back method and detaches that listener
 * again on unbind, which may run only once.
 */
package com.zennevio.space.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennevio.space.R;

public class OursContactActivity_ViewBinding implements Unbinder {
  private OursContactActivity target;

  /**
   * Held only so unbind can clear the listener, since the activity keeps no field for this view.
   */
  private View ivBackViewRef;

  @UiThread
  public OursContactActivity_ViewBinding(OursContactActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OursContactActivity_ViewBinding(final OursContactActivity target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException if the layout lacks this ID, so binding fails at once instead
    // of leaving back unreachable.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'back'");
    ivBackViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OursContactActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    ivBackViewRef.setOnClickListener(null);
    ivBackViewRef = null;
  }
}
