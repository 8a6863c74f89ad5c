/*
 * Binds RightMenuFragment's three row views by id. Each row gets a DebouncingOnClickListener that
 * calls its select method: selectFylo, selectD01 or selectEdu. The views are also kept here, so
 * unbind can remove the listeners after it clears the fragment's fields.
 */
package com.zennevio.space.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennevio.space.R;

public class RightMenuFragment_ViewBinding implements Unbinder {
  private RightMenuFragment target;

  private View llFylo;

  private View llDengqiu;

  private View llEdu;

  @UiThread
  public RightMenuFragment_ViewBinding(final RightMenuFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the inflated layout. The quoted text names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.ll_fylo, "field 'll_fylo' and method 'selectFylo'");
    target.ll_fylo = view;
    llFylo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectFylo();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_dengqiu, "field 'll_dengqiu' and method 'selectD01'");
    target.ll_dengqiu = view;
    llDengqiu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectD01();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_edu, "field 'll_edu' and method 'selectEdu'");
    target.ll_edu = view;
    llEdu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectEdu();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RightMenuFragment target = this.target;
    // Target is set to null below, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_fylo = null;
    target.ll_dengqiu = null;
    target.ll_edu = null;

    // Removing the listeners stops the row views from calling the fragment's select methods once
    // unbind has run.
    llFylo.setOnClickListener(null);
    llFylo = null;
    llDengqiu.setOnClickListener(null);
    llDengqiu = null;
    llEdu.setOnClickListener(null);
    llEdu = null;
  }
}
