/*
 * Connects the verification-code screen's seven views to SignUpVerificationCodeActivity's fields,
 * and three of them to its click methods: the back arrow to back, next to next, and the resend row
 * to resend. Binding looks up each view by id under a root view and fails fast if one is missing
 * or of the wrong type; unbind reverses the binding exactly once.
 */
package com.zennevio.space.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennevio.space.R;

public class SignUpVerificationCodeActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; unbind uses it to detect a repeated call.
   */
  private SignUpVerificationCodeActivity target;

  /**
   * The three clickable views are held here so unbind can remove their listeners after clearing
   * the activity's fields.
   */
  private View backClickable;
  private View nextClickable;
  private View resendClickable;

  @UiThread
  public SignUpVerificationCodeActivity_ViewBinding(SignUpVerificationCodeActivity target) {
    // Searches from the window's decor view, which covers the whole layout set in onCreate.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignUpVerificationCodeActivity_ViewBinding(final SignUpVerificationCodeActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.get_verify_code_back, "field 'getVerifyCodeBack' and method 'back'");
    target.getVerifyCodeBack = Utils.castView(view, R.id.get_verify_code_back, "field 'getVerifyCodeBack'", ImageView.class);
    backClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.get_verify_code_next, "field 'getVerifyCodeNext' and method 'next'");
    target.getVerifyCodeNext = Utils.castView(view, R.id.get_verify_code_next, "field 'getVerifyCodeNext'", TextView.class);
    nextClickable = view;
    // This debouncing layer drops rapid repeated taps, on top of the activity's own double-click
    // check inside next.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.next();
      }
    });
    target.verify_code_title = Utils.findRequiredViewAsType(source, R.id.verify_code_title, "field 'verify_code_title'", TextView.class);
    target.etInputVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_input_verify_code, "field 'etInputVerifyCode'", EditText.class);
    target.etGetPhoneNum = Utils.findRequiredViewAsType(source, R.id.et_get_phone_number, "field 'etGetPhoneNum'", EditText.class);
    target.tvTimeRemaining = Utils.findRequiredViewAsType(source, R.id.tv_time_remaining, "field 'tvTimeRemaining'", TextView.class);
    // The resend row is bound both as a field, which MyCount enables and disables, and as a click
    // target that calls resend.
    view = Utils.findRequiredView(source, R.id.ll_is_resend_request, "field 'llIsResendRequest' and method 'resend'");
    target.llIsResendRequest = Utils.castView(view, R.id.ll_is_resend_request, "field 'llIsResendRequest'", LinearLayout.class);
    resendClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resend();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignUpVerificationCodeActivity target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.getVerifyCodeBack = null;
    target.getVerifyCodeNext = null;
    target.verify_code_title = null;
    target.etInputVerifyCode = null;
    target.etGetPhoneNum = null;
    target.tvTimeRemaining = null;
    target.llIsResendRequest = null;

    // Removing the listeners drops the anonymous classes that hold target, so these views stop
    // referencing the activity.
    backClickable.setOnClickListener(null);
    backClickable = null;
    nextClickable.setOnClickListener(null);
    nextClickable = null;
    resendClickable.setOnClickListener(null);
    resendClickable = null;
  }
}
