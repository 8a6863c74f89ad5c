/*
 * Looks up the login screen's views under a source view, stores them in the activity's fields and
 * sends their clicks to the activity's handlers, then undoes both on unbind. The constructor must
 * run after the activity's layout is inflated. Each lookup is required, so a missing or wrongly
 * typed view throws. Each clickable view is also kept in a private reference, so unbind can detach
 * its listener even where the activity has no field for it. unbind may run only once per instance.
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

public class LogInActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which uses null here to detect a second call.
   */
  private LogInActivity target;

  private View tvSignInViewRef;

  private View tvSignUpViewRef;

  private View tvRetrievePwdViewRef;

  private View passwordVisibilityViewRef;

  /**
   * The contact view has no activity field, so this reference is the only handle unbind has to
   * detach its listener.
   */
  private View contactViewRef;

  @UiThread
  public LogInActivity_ViewBinding(LogInActivity target) {
    // Uses the window's decor view as the search root, so setContentView must already have run or
    // every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LogInActivity_ViewBinding(final LogInActivity target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException naming this description if the layout has no view with this ID;
    // castView next throws likewise if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.tv_sign_in, "field 'tvSignIn' and method 'gotoSignIn'");
    target.tvSignIn = Utils.castView(view, R.id.tv_sign_in, "field 'tvSignIn'", TextView.class);
    tvSignInViewRef = view;
    // DebouncingOnClickListener instances share one enabled flag, so after a click on any of these
    // views, further clicks are ignored until the main thread runs the posted reset.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoSignIn();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sign_up, "field 'tvSignUp' and method 'gotoSignUp'");
    target.tvSignUp = Utils.castView(view, R.id.tv_sign_up, "field 'tvSignUp'", TextView.class);
    tvSignUpViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoSignUp();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_retrieve_pwd, "field 'tvRetrievePwd' and method 'gotoRetrievePwd'");
    target.tvRetrievePwd = Utils.castView(view, R.id.tv_retrieve_pwd, "field 'tvRetrievePwd'", TextView.class);
    tvRetrievePwdViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoRetrievePwd();
      }
    });
    // The two EditText fields get no listener, so they need no private reference.
    target.etGetPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_get_phone_number, "field 'etGetPhoneNumber'", EditText.class);
    target.etGetpwd = Utils.findRequiredViewAsType(source, R.id.et_getpwd, "field 'etGetpwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_password_visibility, "field 'iv_password_visibility' and method 'setPassWordVisibity'");
    target.iv_password_visibility = Utils.castView(view, R.id.iv_password_visibility, "field 'iv_password_visibility'", ImageView.class);
    passwordVisibilityViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setPassWordVisibity();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_contact, "method 'gotoContact'");
    contactViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoContact();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LogInActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later call fail at the check above rather than touching
    // already nulled state.
    this.target = null;

    target.tvSignIn = null;
    target.tvSignUp = null;
    target.tvRetrievePwd = null;
    target.etGetPhoneNumber = null;
    target.etGetpwd = null;
    target.iv_password_visibility = null;

    // Each listener captures the activity, so detaching them stops the views from keeping it
    // reachable after unbind.
    tvSignInViewRef.setOnClickListener(null);
    tvSignInViewRef = null;
    tvSignUpViewRef.setOnClickListener(null);
    tvSignUpViewRef = null;
    tvRetrievePwdViewRef.setOnClickListener(null);
    tvRetrievePwdViewRef = null;
    passwordVisibilityViewRef.setOnClickListener(null);
    passwordVisibilityViewRef = null;
    contactViewRef.setOnClickListener(null);
    contactViewRef = null;
  }
}
