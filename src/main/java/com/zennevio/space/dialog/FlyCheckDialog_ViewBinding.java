/*
 * Connects a FlyCheckDialog to the views of an inflated layout and later undoes that link. The
 * constructor looks up each required view id in source, casts it to the declared widget type and
 * stores it in the matching dialog field. It also attaches click listeners that forward taps to
 * the dialog's hardwareFault, reCheck, cancleUpdate and update methods. It keeps the five clicked
 * views in its own fields so that unbind can detach their listeners. unbind then nulls every
 * dialog field and listener, and it works once only.
 */
package com.zennevio.space.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennevio.space.R;
import com.zennevio.space.widget.AVLoadingIndicatorView;
import com.zennevio.space.widget.SnailBar;

public class FlyCheckDialog_ViewBinding implements Unbinder {
  /**
   * The dialog whose fields are filled in. unbind sets it to null, and that null is how a second
   * unbind call is detected.
   */
  private FlyCheckDialog target;

  /**
   * Kept only so unbind can remove the listener set on this view. The same pattern holds for the
   * four view fields below.
   */
  private View viewTvGet;

  private View viewTvCancelDance;

  private View viewTvRetry;

  /**
   * tv_cancel and tv_update have no field on the dialog, so viewTvCancel and viewTvUpdate are the
   * only references to them anywhere in this binding.
   */
  private View viewTvCancel;

  private View viewTvUpdate;

  @UiThread
  public FlyCheckDialog_ViewBinding(final FlyCheckDialog target, View source) {
    this.target = target;

    // Reused for each view that gets a click listener, so the same instance is both cast into the
    // dialog field and given the listener.
    View view;
    target.rl_firmware = Utils.findRequiredViewAsType(source, R.id.rl_firmware, "field 'rl_firmware'", RelativeLayout.class);
    target.ll_hardware = Utils.findRequiredViewAsType(source, R.id.ll_hardware, "field 'll_hardware'", RelativeLayout.class);
    target.check_version_error = Utils.findRequiredViewAsType(source, R.id.check_version_error, "field 'check_version_error'", LinearLayout.class);
    target.check_hardware_error = Utils.findRequiredViewAsType(source, R.id.check_hardware_error, "field 'check_hardware_error'", LinearLayout.class);
    target.img_firmware_ok = Utils.findRequiredViewAsType(source, R.id.img_firmware_ok, "field 'img_firmware_ok'", ImageView.class);
    target.img_hardware_ok = Utils.findRequiredViewAsType(source, R.id.img_hardware_ok, "field 'img_hardware_ok'", ImageView.class);
    target.ll_upload_dance = Utils.findRequiredViewAsType(source, R.id.ll_upload_dance, "field 'll_upload_dance'", RelativeLayout.class);
    target.loading_frame = Utils.findRequiredViewAsType(source, R.id.loading_frame, "field 'loading_frame'", AVLoadingIndicatorView.class);
    target.upload_dance_error = Utils.findRequiredViewAsType(source, R.id.upload_dance_error, "field 'upload_dance_error'", LinearLayout.class);
    target.tv_dance_fail = Utils.findRequiredViewAsType(source, R.id.tv_dance_fail, "field 'tv_dance_fail'", TextView.class);
    target.ll_retry = Utils.findRequiredViewAsType(source, R.id.ll_retry, "field 'll_retry'", LinearLayout.class);
    target.ll_upload_dance_ok = Utils.findRequiredViewAsType(source, R.id.ll_upload_dance_ok, "field 'll_upload_dance_ok'", LinearLayout.class);
    target.loading_hardware = Utils.findRequiredViewAsType(source, R.id.loading_hardware, "field 'loading_hardware'", AVLoadingIndicatorView.class);
    target.img_upload_dance_ok = Utils.findRequiredViewAsType(source, R.id.img_upload_dance_ok, "field 'img_upload_dance_ok'", ImageView.class);
    target.rl_update_firmware = Utils.findRequiredViewAsType(source, R.id.rl_update_firmware, "field 'rl_update_firmware'", RelativeLayout.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    // The lookup is done as a plain View first because this view needs both a typed field and a
    // click handler. The description names both so a failure message covers each use.
    view = Utils.findRequiredView(source, R.id.tv_get, "field 'tv_get' and method 'hardwareFault'");
    target.tv_get = Utils.castView(view, R.id.tv_get, "field 'tv_get'", TextView.class);
    viewTvGet = view;
    // The debouncing listener collapses rapid repeat taps into one call, so a double tap does not
    // run hardwareFault twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.hardwareFault();
      }
    });
    // tv_cancel_dance calls the same hardwareFault as tv_get. doClick ignores v, so the dialog
    // cannot tell which of the two views was tapped.
    view = Utils.findRequiredView(source, R.id.tv_cancel_dance, "field 'tv_cancel_dance' and method 'hardwareFault'");
    target.tv_cancel_dance = Utils.castView(view, R.id.tv_cancel_dance, "field 'tv_cancel_dance'", TextView.class);
    viewTvCancelDance = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.hardwareFault();
      }
    });
    // tv_retry is the only view wired to reCheck.
    view = Utils.findRequiredView(source, R.id.tv_retry, "field 'tv_retry' and method 'reCheck'");
    target.tv_retry = Utils.castView(view, R.id.tv_retry, "field 'tv_retry'", TextView.class);
    viewTvRetry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.reCheck();
      }
    });
    // Plain lookups resume here. Their position relative to the click bindings does not matter,
    // because none of them depends on another.
    target.rl_hardware_fault = Utils.findRequiredViewAsType(source, R.id.rl_hardware_fault, "field 'rl_hardware_fault'", RelativeLayout.class);
    target.tv_fault = Utils.findRequiredViewAsType(source, R.id.tv_fault, "field 'tv_fault'", TextView.class);
    target.ll_check_dance = Utils.findRequiredViewAsType(source, R.id.ll_check_dance, "field 'll_check_dance'", RelativeLayout.class);
    target.loading_check = Utils.findRequiredViewAsType(source, R.id.loading_check, "field 'loading_check'", AVLoadingIndicatorView.class);
    target.loading_firmware = Utils.findRequiredViewAsType(source, R.id.loading_firmware, "field 'loading_firmware'", AVLoadingIndicatorView.class);
    target.img_check_dance_ok = Utils.findRequiredViewAsType(source, R.id.img_check_dance_ok, "field 'img_check_dance_ok'", ImageView.class);
    target.check_dance_error = Utils.findRequiredViewAsType(source, R.id.check_dance_error, "field 'check_dance_error'", LinearLayout.class);
    target.tv_error = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tv_error'", TextView.class);
    target.ll_progress = Utils.findRequiredViewAsType(source, R.id.ll_progress, "field 'll_progress'", LinearLayout.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", SnailBar.class);
    target.tv_detecte_detail = Utils.findRequiredViewAsType(source, R.id.tv_detecte_detail, "field 'tv_detecte_detail'", TextView.class);
    target.rl_not_enable = Utils.findRequiredViewAsType(source, R.id.rl_not_enable, "field 'rl_not_enable'", RelativeLayout.class);
    // Found only for its click handler. The description names just the method, since no dialog
    // field receives this view.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'cancleUpdate'");
    viewTvCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancleUpdate();
      }
    });
    // Same as tv_cancel: there is no field, and the click goes to update.
    view = Utils.findRequiredView(source, R.id.tv_update, "method 'update'");
    viewTvUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.update();
      }
    });
  }

  /**
   * Releases the binding. It clears this.target before touching anything else, so a repeated call
   * hits the null check instead of nulling fields twice.
   */
  @Override
  @CallSuper
  public void unbind() {
    FlyCheckDialog target = this.target;
    // A second unbind on the same instance always ends here with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references lets the inflated layout be collected while the dialog object
    // itself may still be alive.
    target.rl_firmware = null;
    target.ll_hardware = null;
    target.check_version_error = null;
    target.check_hardware_error = null;
    target.img_firmware_ok = null;
    target.img_hardware_ok = null;
    target.ll_upload_dance = null;
    target.loading_frame = null;
    target.upload_dance_error = null;
    target.tv_dance_fail = null;
    target.ll_retry = null;
    target.ll_upload_dance_ok = null;
    target.loading_hardware = null;
    target.img_upload_dance_ok = null;
    target.rl_update_firmware = null;
    target.tv_content = null;
    target.tv_get = null;
    target.tv_cancel_dance = null;
    target.tv_retry = null;
    target.rl_hardware_fault = null;
    target.tv_fault = null;
    target.ll_check_dance = null;
    target.loading_check = null;
    target.loading_firmware = null;
    target.img_check_dance_ok = null;
    target.check_dance_error = null;
    target.tv_error = null;
    target.ll_progress = null;
    target.progressbar = null;
    target.tv_detecte_detail = null;
    target.rl_not_enable = null;

    // The anonymous listeners capture target through the final constructor parameter. Clearing
    // them stops the views from keeping the dialog reachable after unbind.
    viewTvGet.setOnClickListener(null);
    viewTvGet = null;
    viewTvCancelDance.setOnClickListener(null);
    viewTvCancelDance = null;
    viewTvRetry.setOnClickListener(null);
    viewTvRetry = null;
    viewTvCancel.setOnClickListener(null);
    viewTvCancel = null;
    viewTvUpdate.setOnClickListener(null);
    viewTvUpdate = null;
  }
}
