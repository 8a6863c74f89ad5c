/*
 * Connects ContactActivity's fields and click handlers to views in its layout, and undoes that on
 * unbind. The constructor looks up each required view by id and keeps the clickable ones so unbind
 * can remove their listeners. unbind may run only once, and it clears the target reference.
 */
package com.zennevio.space.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennevio.space.R;

public class ContactActivity_ViewBinding implements Unbinder {
  private ContactActivity target;

  private View view2131230937;

  private View view2131231298;

  private View view2131231084;

  @UiThread
  public ContactActivity_ViewBinding(ContactActivity target) {
    // The one-argument form searches the window's decor view, so the activity's content view must
    // already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactActivity_ViewBinding(final ContactActivity target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.et_contact_content = Utils.findRequiredViewAsType(source, R.id.et_contact_content, "field 'et_contact_content'", EditText.class);
    target.et_contact_way = Utils.findRequiredViewAsType(source, R.id.et_contact_way, "field 'et_contact_way'", EditText.class);
    target.et_contact_name = Utils.findRequiredViewAsType(source, R.id.et_contact_name, "field 'et_contact_name'", EditText.class);
    // Each clickable view gets a DebouncingOnClickListener that ignores clicks arriving in quick
    // succession and passes the rest to the matching activity method.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'exit'");
    view2131230937 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exit();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_send, "method 'send'");
    view2131231298 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.send();
      }
    });
    view = Utils.findRequiredView(source, R.id.other_contact, "method 'gotoOtherContact'");
    view2131231084 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoOtherContact();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactActivity target = this.target;
    // A second unbind throws instead of doing nothing, because the first call sets target to null
    // just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.et_contact_content = null;
    target.et_contact_way = null;
    target.et_contact_name = null;

    // Removing the listeners drops the anonymous listeners' references to the activity, so the
    // views no longer hold the activity after unbind.
    view2131230937.setOnClickListener(null);
    view2131230937 = null;
    view2131231298.setOnClickListener(null);
    view2131231298 = null;
    view2131231084.setOnClickListener(null);
    view2131231084 = null;
  }
}
