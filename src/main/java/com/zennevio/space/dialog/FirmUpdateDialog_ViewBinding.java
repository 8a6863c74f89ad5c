/*
 * Implements the Unbinder that ButterKnife returns when it binds FirmUpdateDialog. The constructor
 * looks up each injected view in the inflated layout, assigns it to the dialog's fields, and
 * attaches click listeners that call the dialog's handler methods. Every required lookup throws if
 * the id is absent or the view has the wrong type, and the description string names the affected
 * field or method in the error. The clickable views are kept so that unbind can detach their
 * listeners and null the dialog's fields, and unbind may run only once.
 */
package com.zennevio.space.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennevio.space.R;

public class FirmUpdateDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private FirmUpdateDialog target;

  /**
   * These views are held only so that unbind can remove their click listeners.
   */
  private View backView;

  private View continueView;

  private View clickUpdateView;

  private View knowView;

  private View ignoreView;

  private View clickDownView;

  @UiThread
  public FirmUpdateDialog_ViewBinding(FirmUpdateDialog target, View source) {
    this.target = target;

    target.ll_step1 = Utils.findRequiredViewAsType(source, R.id.ll_step1, "field 'll_step1'", LinearLayout.class);
    target.ll_step2 = Utils.findRequiredViewAsType(source, R.id.ll_step2, "field 'll_step2'", LinearLayout.class);
    target.ll_step3 = Utils.findRequiredViewAsType(source, R.id.ll_step3, "field 'll_step3'", LinearLayout.class);
    target.ll_step4 = Utils.findRequiredViewAsType(source, R.id.ll_step4, "field 'll_step4'", LinearLayout.class);
    target.ll_step5 = Utils.findRequiredViewAsType(source, R.id.ll_step5, "field 'll_step5'", LinearLayout.class);
    View view;
    // tv_ignore is both a field and a click target, so it is looked up once and then cast
    // separately for the field.
    view = Utils.findRequiredView(source, R.id.tv_ignore, "field 'tv_ignore' and method 'ignore'");
    target.tv_ignore = Utils.castView(view, R.id.tv_ignore, "field 'tv_ignore'", TextView.class);
    ignoreView = view;
    // ButterKnife's debouncing listener drops repeat clicks that arrive in quick succession before
    // passing a click on to the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ignore();
      }
    });
    target.tv_update_title = Utils.findRequiredViewAsType(source, R.id.tv_update_title, "field 'tv_update_title'", TextView.class);
    // The field name and the layout id differ here: field tv_update_title1 is bound to
    // text_update_title1.
    target.tv_update_title1 = Utils.findRequiredViewAsType(source, R.id.text_update_title1, "field 'tv_update_title1'", TextView.class);
    target.iv_loading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'iv_loading'", ImageView.class);
    target.tv_update_type = Utils.findRequiredViewAsType(source, R.id.tv_update_type, "field 'tv_update_type'", TextView.class);
    // This view is bound only for its click; the dialog holds no field for it.
    view = Utils.findRequiredView(source, R.id.tv_click_update, "method 'clickUpdate'");
    clickUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickUpdate();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_continue, "method 'continueStep'");
    continueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.continueStep();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_know, "method 'Iknow'");
    knowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Iknow();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_click_down, "method 'clickDownload'");
    clickDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickDownload();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FirmUpdateDialog target = this.target;
    // A second unbind throws here, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these are null, the dialog's setStep guard on ll_step1 makes later step changes return
    // early.
    target.ll_step1 = null;
    target.ll_step2 = null;
    target.ll_step3 = null;
    target.ll_step4 = null;
    target.ll_step5 = null;
    target.tv_ignore = null;
    target.tv_update_title = null;
    target.tv_update_title1 = null;
    target.iv_loading = null;
    target.tv_update_type = null;

    // Removing the listeners releases the views' references back to the dialog.
    ignoreView.setOnClickListener(null);
    ignoreView = null;
    clickUpdateView.setOnClickListener(null);
    clickUpdateView = null;
    backView.setOnClickListener(null);
    backView = null;
    continueView.setOnClickListener(null);
    continueView = null;
    knowView.setOnClickListener(null);
    knowView = null;
    clickDownView.setOnClickListener(null);
    clickDownView = null;
  }
}
