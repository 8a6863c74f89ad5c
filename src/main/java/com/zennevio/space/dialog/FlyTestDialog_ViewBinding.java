/*
 * Connects a FlyTestDialog to its layout views, then tears the link down again. The constructor
 * fills each dialog field from source by id and checked type. It sets debounced click listeners
 * that call the dialog's hardwareFault, reCheck, cancleUpdate and update. The ids bound are those
 * of FlyCheckDialog_ViewBinding except tv_dance_fail, and the clickable views and their target
 * methods are the same. unbind nulls the dialog's fields, detaches the five listeners and throws
 * if it is called again.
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

public class FlyTestDialog_ViewBinding implements Unbinder {
  /**
   * The dialog being bound. unbind nulls it, and that null serves as the already-cleared marker.
   */
  private FlyTestDialog target;

  /**
   * Each of these view fields exists only so unbind can reach the view and clear its click
   * listener.
   */
  private View viewTvGet;

  private View viewTvCancelDance;

  private View viewTvRetry;

  /**
   * tv_cancel and tv_update are never stored on the dialog, so these two fields are the only
   * handles to them here.
   */
  private View viewTvCancel;

  private View viewTvUpdate;

  @UiThread
  public FlyTestDialog_ViewBinding(final FlyTestDialog target, View source) {
    this.target = target;

    // Holds each clickable view between lookup, field assignment and listener setup.
    View view;
    target.rl_firmware = Utils.findRequiredViewAsType(source, R.id.rl_firmware, "field 'rl_firmware'", RelativeLayout.class);
    target.ll_hardware = Utils.findRequiredViewAsType(source, R.id.ll_hardware, "field 'll_hardware'", RelativeLayout.class);
    target.check_version_error = Utils.findRequiredViewAsType(source, R.id.check_version_error, "field 'check_version_error'", LinearLayout.class);
    target.check_hardware_error = Utils.findRequiredViewAsType(source, R.id.check_hardware_error, "field 'check_hardware_error'", LinearLayout.class);
    target.img_firmware_ok = Utils.findRequiredViewAsType(source, R.id.img_firmware_ok, "field 'img_firmware_ok'", ImageView.class);
    target.loading_hardware = Utils.findRequiredViewAsType(source, R.id.loading_hardware, "field 'loading_hardware'", AVLoadingIndicatorView.class);
    target.img_hardware_ok = Utils.findRequiredViewAsType(source, R.id.img_hardware_ok, "field 'img_hardware_ok'", ImageView.class);
    target.ll_upload_dance = Utils.findRequiredViewAsType(source, R.id.ll_upload_dance, "field 'll_upload_dance'", RelativeLayout.class);
    target.loading_frame = Utils.findRequiredViewAsType(source, R.id.loading_frame, "field 'loading_frame'", AVLoadingIndicatorView.class);
    target.upload_dance_error = Utils.findRequiredViewAsType(source, R.id.upload_dance_error, "field 'upload_dance_error'", LinearLayout.class);
    target.ll_retry = Utils.findRequiredViewAsType(source, R.id.ll_retry, "field 'll_retry'", LinearLayout.class);
    target.ll_upload_dance_ok = Utils.findRequiredViewAsType(source, R.id.ll_upload_dance_ok, "field 'll_upload_dance_ok'", LinearLayout.class);
    target.img_upload_dance_ok = Utils.findRequiredViewAsType(source, R.id.img_upload_dance_ok, "field 'img_upload_dance_ok'", ImageView.class);
    target.rl_update_firmware = Utils.findRequiredViewAsType(source, R.id.rl_update_firmware, "field 'rl_update_firmware'", RelativeLayout.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    // Looked up untyped first so the same instance can be both cast into tv_get and given a
    // listener. The description covers both the field and the method.
    view = Utils.findRequiredView(source, R.id.tv_get, "field 'tv_get' and method 'hardwareFault'");
    target.tv_get = Utils.castView(view, R.id.tv_get, "field 'tv_get'", TextView.class);
    viewTvGet = view;
    // Debouncing merges rapid repeated taps into a single hardwareFault call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.hardwareFault();
      }
    });
    // Routed to hardwareFault just like tv_get. The clicked view is not passed on, so both taps
    // look identical to the dialog.
    view = Utils.findRequiredView(source, R.id.tv_cancel_dance, "field 'tv_cancel_dance' and method 'hardwareFault'");
    target.tv_cancel_dance = Utils.castView(view, R.id.tv_cancel_dance, "field 'tv_cancel_dance'", TextView.class);
    viewTvCancelDance = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.hardwareFault();
      }
    });
    // tv_retry alone triggers reCheck.
    view = Utils.findRequiredView(source, R.id.tv_retry, "field 'tv_retry' and method 'reCheck'");
    target.tv_retry = Utils.castView(view, R.id.tv_retry, "field 'tv_retry'", TextView.class);
    viewTvRetry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.reCheck();
      }
    });
    // Remaining field lookups have no ordering dependency on the click bindings above.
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
    // No dialog field for this view. It is bound only so its clicks reach cancleUpdate.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'cancleUpdate'");
    viewTvCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancleUpdate();
      }
    });
    // As with tv_cancel, there is only a click binding here, to update.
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
   * Undoes the constructor's work once. this.target is cleared first so that any later call fails
   * fast at the null check.
   */
  @Override
  @CallSuper
  public void unbind() {
    FlyTestDialog target = this.target;
    // A repeated unbind throws IllegalStateException rather than running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field releases the dialog's hold on the inflated views.
    target.rl_firmware = null;
    target.ll_hardware = null;
    target.check_version_error = null;
    target.check_hardware_error = null;
    target.img_firmware_ok = null;
    target.loading_hardware = null;
    target.img_hardware_ok = null;
    target.ll_upload_dance = null;
    target.loading_frame = null;
    target.upload_dance_error = null;
    target.ll_retry = null;
    target.ll_upload_dance_ok = null;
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

    // The listeners hold target through the captured final parameter, so they are removed to break
    // the view-to-dialog reference.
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
