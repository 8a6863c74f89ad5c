/*
 * Fills the tip TextView of an AgpsRfreshPop by looking up tv_agpstips in a source view, and
 * clears that field again on unbind. ButterKnife finds this class by its name.
 */
package com.zennevio.space.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennevio.space.R;

public class AgpsRfreshPop_ViewBinding implements Unbinder {
  private AgpsRfreshPop target;

  @UiThread
  public AgpsRfreshPop_ViewBinding(AgpsRfreshPop target, View source) {
    this.target = target;

    target.tvAgpsTips = Utils.findRequiredViewAsType(source, R.id.tv_agpstips, "field 'tvAgpsTips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AgpsRfreshPop target = this.target;
    // target is cleared before the field, so a second unbind throws IllegalStateException instead
    // of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAgpsTips = null;
  }
}
