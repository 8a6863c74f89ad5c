/*
 * Looks up the five views that ChangeIdDialog uses by id in the given source view and stores them
 * in its fields, then clears them on unbind. ButterKnife.bind(this) in the dialog creates this
 * class and returns it as the Unbinder that dismissDialog later calls.
 */
package com.zennevio.space.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennevio.space.R;

public class ChangeIdDialog_ViewBinding implements Unbinder {
  private ChangeIdDialog target;

  @UiThread
  public ChangeIdDialog_ViewBinding(ChangeIdDialog target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view has another type, and the field name
    // is used in the error message.
    target.ll_changing = Utils.findRequiredViewAsType(source, R.id.ll_changing, "field 'll_changing'", LinearLayout.class);
    target.ll_change_ok = Utils.findRequiredViewAsType(source, R.id.ll_change_ok, "field 'll_change_ok'", LinearLayout.class);
    target.ll_change_fail = Utils.findRequiredViewAsType(source, R.id.ll_change_fail, "field 'll_change_fail'", LinearLayout.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.dialog_progress, "field 'loading'", ImageView.class);
    target.tv_retry = Utils.findRequiredViewAsType(source, R.id.tv_retry, "field 'tv_retry'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeIdDialog target = this.target;
    // target is nulled before the fields are, so a second unbind throws instead of quietly
    // clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_changing = null;
    target.ll_change_ok = null;
    target.ll_change_fail = null;
    target.loading = null;
    target.tv_retry = null;
  }
}
