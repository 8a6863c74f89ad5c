/*
 * Connects a FlightStatuPopup to the views of its layout. The constructor looks up each field by
 * resource id in source, stores it on the target, and attaches a click handler to txt_download
 * that calls the popup's downloadLog method. unbind reverses this, nulling every field and the
 * click listener so the popup and the views stop referencing each other. It is meant for the UI
 * thread and a single bind–unbind cycle.
 */
package com.zennevio.space.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennevio.space.R;

public class FlightStatuPopup_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null afterwards marks the binding as spent.
   */
  private FlightStatuPopup target;

  /**
   * Kept so unbind can remove the click listener set in the constructor.
   */
  private View downloadView;

  @UiThread
  public FlightStatuPopup_ViewBinding(final FlightStatuPopup target, View source) {
    this.target = target;

    // Every lookup is required: if an id is absent from source, ButterKnife's Utils throws and the
    // quoted text names the missing field; the typed variant also fails when the view is of
    // another class.
    target.tv_id = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'tv_id'", TextView.class);
    target.os_version = Utils.findRequiredViewAsType(source, R.id.os_version, "field 'os_version'", TextView.class);
    target.uwb_version = Utils.findRequiredViewAsType(source, R.id.uwb_version, "field 'uwb_version'", TextView.class);
    target.btn_restart = Utils.findRequiredViewAsType(source, R.id.btn_restart, "field 'btn_restart'", Button.class);
    target.txt_magnetometer = Utils.findRequiredViewAsType(source, R.id.txt_magnetometer, "field 'txt_magnetometer'", TextView.class);
    target.txt_magnetometer_statu = Utils.findRequiredViewAsType(source, R.id.txt_magnetometer_statu, "field 'txt_magnetometer_statu'", TextView.class);
    target.txt_correct = Utils.findRequiredViewAsType(source, R.id.txt_correct, "field 'txt_correct'", TextView.class);
    target.txt_imu = Utils.findRequiredViewAsType(source, R.id.txt_imu, "field 'txt_imu'", TextView.class);
    // The field name differs from the id; the layout must contain battery_progress.
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.battery_progress, "field 'mProgress'", SweepGradientProgressBar.class);
    target.tv_progress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tv_progress'", TextView.class);
    target.tv_dance = Utils.findRequiredViewAsType(source, R.id.tv_dance, "field 'tv_dance'", TextView.class);
    target.tv_light = Utils.findRequiredViewAsType(source, R.id.tv_light, "field 'tv_light'", TextView.class);
    target.btn_takeoff = Utils.findRequiredViewAsType(source, R.id.btn_takeoff, "field 'btn_takeoff'", Button.class);
    target.ll_next = Utils.findRequiredViewAsType(source, R.id.ll_next, "field 'll_next'", LinearLayout.class);
    target.tv_connect_statu = Utils.findRequiredViewAsType(source, R.id.tv_connect_statu, "field 'tv_connect_statu'", TextView.class);
    target.tv_uwb_version_name = Utils.findRequiredViewAsType(source, R.id.tv_uwb_version_name, "field 'tv_uwb_version_name'", TextView.class);
    target.tof_version = Utils.findRequiredViewAsType(source, R.id.tof_version, "field 'tof_version'", TextView.class);
    target.ll_change_num = Utils.findRequiredViewAsType(source, R.id.ll_change_num, "field 'll_change_num'", LinearLayout.class);
    // Untyped lookups, so left_view and right_view may be any kind of view.
    target.left_view = Utils.findRequiredView(source, R.id.left_view, "field 'left_view'");
    target.right_view = Utils.findRequiredView(source, R.id.right_view, "field 'right_view'");
    target.ll_send_angel = Utils.findRequiredViewAsType(source, R.id.ll_send_angel, "field 'll_send_angel'", LinearLayout.class);
    downloadView = Utils.findRequiredView(source, R.id.txt_download, "method 'downloadLog'");
    // Repeat taps arriving before the main thread re-enables the listener are ignored, so a quick
    // burst calls downloadLog once.
    downloadView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.downloadLog();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FlightStatuPopup target = this.target;
    // A second call fails fast instead of touching a target it no longer holds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_id = null;
    target.os_version = null;
    target.uwb_version = null;
    target.btn_restart = null;
    target.txt_magnetometer = null;
    target.txt_magnetometer_statu = null;
    target.txt_correct = null;
    target.txt_imu = null;
    target.mProgress = null;
    target.tv_progress = null;
    target.tv_dance = null;
    target.tv_light = null;
    target.btn_takeoff = null;
    target.ll_next = null;
    target.tv_connect_statu = null;
    target.tv_uwb_version_name = null;
    target.tof_version = null;
    target.ll_change_num = null;
    target.left_view = null;
    target.right_view = null;
    target.ll_send_angel = null;

    // The anonymous listener captures target, so it is removed to stop the view keeping the popup
    // reachable.
    downloadView.setOnClickListener(null);
    downloadView = null;
  }
}
