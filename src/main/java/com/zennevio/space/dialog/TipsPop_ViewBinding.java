/*
 * Assigns TipsPop's tvTips and ll_content from the given view and throws if either is missing or
 * of the wrong type, and unbind sets both back to null. A second unbind throws, which is why
 * TipsPop clears its unbinder after using it.
 */
package com.zennevio.space.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennevio.space.R;

public class TipsPop_ViewBinding implements Unbinder {
  private TipsPop target;

  @UiThread
  public TipsPop_ViewBinding(TipsPop target, View source) {
    this.target = target;

    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    target.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TipsPop target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTips = null;
    target.ll_content = null;
  }
}
