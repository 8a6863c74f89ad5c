/*
 * Wires the set-password screen's views to fields of a SignUpSetPwdActivity and its click handlers
 * to activity methods, and undoes that wiring on request. The two-argument constructor finds each
 * view by id under a root view and casts it into an activity field. For four of the views it also
 * keeps the view here and attaches a debouncing listener that calls the matching activity method.
 * unbind runs after binding: it nulls the activity's view fields, removes the four listeners and
 * drops the kept views, and a second call throws.
 */
package com.zennevio.space.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennevio.space.R;

public class SignUpSetPwdActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null here is how unbind detects a repeated
   * call.
   */
  private SignUpSetPwdActivity target;

  /**
   * The four clickable views are kept only so unbind can detach their listeners after the
   * activity's fields have been nulled.
   */
  private View completeClickable;
  private View backClickable;
  private View passwordVisibilityClickable;
  private View passwordVisibility1Clickable;

  @UiThread
  public SignUpSetPwdActivity_ViewBinding(SignUpSetPwdActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's content can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignUpSetPwdActivity_ViewBinding(final SignUpSetPwdActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent under source; the description string names the
    // field and method for that error message.
    view = Utils.findRequiredView(source, R.id.sign_up_complete, "field 'signUpComplete' and method 'gotoSignIn'");
    target.signUpComplete = Utils.castView(view, R.id.sign_up_complete, "field 'signUpComplete'", TextView.class);
    completeClickable = view;
    // The debouncing listener ignores clicks that arrive in quick succession, so one burst of taps
    // does not call gotoSignIn repeatedly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoSignIn();
      }
    });
    target.tv_set_pwd_title = Utils.findRequiredViewAsType(source, R.id.tv_set_pwd_title, "field 'tv_set_pwd_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.set_pwd_back, "field 'setPwdBack' and method 'back'");
    target.setPwdBack = Utils.castView(view, R.id.set_pwd_back, "field 'setPwdBack'", ImageView.class);
    backClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    // Fields without a click handler use findRequiredViewAsType, which finds and casts in one step
    // and keeps no reference in this class.
    target.etSetPwd = Utils.findRequiredViewAsType(source, R.id.et_set_pwd, "field 'etSetPwd'", EditText.class);
    target.etSetPwdAgain = Utils.findRequiredViewAsType(source, R.id.et_set_pwd_again, "field 'etSetPwdAgain'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_password_visibility, "field 'iv_password_visibility' and method 'setPassWordVisibity'");
    target.iv_password_visibility = Utils.castView(view, R.id.iv_password_visibility, "field 'iv_password_visibility'", ImageView.class);
    passwordVisibilityClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setPassWordVisibity();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_password_visibility1, "field 'iv_password_visibility1' and method 'setPassWordVisibity1'");
    target.iv_password_visibility1 = Utils.castView(view, R.id.iv_password_visibility1, "field 'iv_password_visibility1'", ImageView.class);
    passwordVisibility1Clickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setPassWordVisibity1();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignUpSetPwdActivity target = this.target;
    // Guards against a second unbind, since target is set to null just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.signUpComplete = null;
    target.tv_set_pwd_title = null;
    target.setPwdBack = null;
    target.etSetPwd = null;
    target.etSetPwdAgain = null;
    target.iv_password_visibility = null;
    target.iv_password_visibility1 = null;

    // Removing the listeners stops these views from holding the anonymous listeners, which capture
    // target.
    completeClickable.setOnClickListener(null);
    completeClickable = null;
    backClickable.setOnClickListener(null);
    backClickable = null;
    passwordVisibilityClickable.setOnClickListener(null);
    passwordVisibilityClickable = null;
    passwordVisibility1Clickable.setOnClickListener(null);
    passwordVisibility1Clickable = null;
  }
}
