/*
 * Binds the pre-flight screen's views into the activity and forwards clicks on six of them to its
 * handlers, then undoes both on unbind. Every lookup is required. A missing ID or a view of the
 * wrong class throws IllegalStateException during construction, so the layout and the activity's
 * field types must agree. Views that take clicks are kept in private references so unbind can
 * detach their listeners; this includes img_dance and iv_setting, which have no activity field.
 * unbind clears the target first and throws if called again.
 */
package com.zennevio.space.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennevio.space.R;

public class PrepareFlyActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; the check there relies on this to reject a second call.
   */
  private PrepareFlyActivity target;

  private View tvRecheckViewRef;

  private View ivMusicViewRef;

  private View imgWifiViewRef;

  private View tvTestViewRef;

  private View imgDanceViewRef;

  private View ivSettingViewRef;

  @UiThread
  public PrepareFlyActivity_ViewBinding(PrepareFlyActivity target) {
    // Searches from the window's decor view, which holds the layout only after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrepareFlyActivity_ViewBinding(final PrepareFlyActivity target, View source) {
    this.target = target;

    View view;
    // Plain field lookups get no listener and so need no private reference; unbind only has to
    // null them.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.content_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.txt_fly_check = Utils.findRequiredViewAsType(source, R.id.txt_fly_check, "field 'txt_fly_check'", TextView.class);
    target.tv_take_off = Utils.findRequiredViewAsType(source, R.id.tv_take_off, "field 'tv_take_off'", TextView.class);
    // For views bound as both field and click target, the view is found once, cast for the field,
    // then reused for the listener, so both refer to the same object.
    view = Utils.findRequiredView(source, R.id.tv_recheck, "field 'tv_recheck' and method 'tvRecheck'");
    target.tv_recheck = Utils.castView(view, R.id.tv_recheck, "field 'tv_recheck'", TextView.class);
    tvRecheckViewRef = view;
    // All DebouncingOnClickListener instances share one enabled flag. For example, tapping
    // tv_recheck and then iv_music before the main thread runs the posted reset calls only
    // tvRecheck.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvRecheck();
      }
    });
    target.tv_dance_name = Utils.findRequiredViewAsType(source, R.id.tv_dance_name, "field 'tv_dance_name'", TextView.class);
    target.tv_drone_num = Utils.findRequiredViewAsType(source, R.id.tv_drone_num, "field 'tv_drone_num'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_music, "field 'iv_music' and method 'selectMusic'");
    target.iv_music = Utils.castView(view, R.id.iv_music, "field 'iv_music'", ImageView.class);
    ivMusicViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectMusic();
      }
    });
    target.tv_fly_status = Utils.findRequiredViewAsType(source, R.id.tv_fly_status, "field 'tv_fly_status'", TextView.class);
    target.iv_left = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'iv_left'", ImageView.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
    target.iv_pre_bg = Utils.findRequiredViewAsType(source, R.id.iv_pre_bg, "field 'iv_pre_bg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.img_wifi, "field 'img_wifi' and method 'selectWifi'");
    target.img_wifi = Utils.castView(view, R.id.img_wifi, "field 'img_wifi'", ImageView.class);
    imgWifiViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectWifi();
      }
    });
    target.img_calibration = Utils.findRequiredViewAsType(source, R.id.img_calibration, "field 'img_calibration'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_test, "field 'tv_test' and method 'testPage'");
    target.tv_test = Utils.castView(view, R.id.tv_test, "field 'tv_test'", TextView.class);
    tvTestViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.testPage();
      }
    });
    // img_dance is click-only, so the activity has no field for it and imgDanceViewRef is its only
    // handle.
    view = Utils.findRequiredView(source, R.id.img_dance, "method 'selectDance'");
    imgDanceViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectDance();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_setting, "method 'setting'");
    ivSettingViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setting();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PrepareFlyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from using stale views after unbind; any later access
    // there hits null.
    target.mRecyclerView = null;
    target.txt_fly_check = null;
    target.tv_take_off = null;
    target.tv_recheck = null;
    target.tv_dance_name = null;
    target.tv_drone_num = null;
    target.iv_music = null;
    target.tv_fly_status = null;
    target.iv_left = null;
    target.progressbar = null;
    target.iv_pre_bg = null;
    target.img_wifi = null;
    target.img_calibration = null;
    target.tv_test = null;

    // Each listener captures the activity, so detaching them drops the views' references to it.
    tvRecheckViewRef.setOnClickListener(null);
    tvRecheckViewRef = null;
    ivMusicViewRef.setOnClickListener(null);
    ivMusicViewRef = null;
    imgWifiViewRef.setOnClickListener(null);
    imgWifiViewRef = null;
    tvTestViewRef.setOnClickListener(null);
    tvTestViewRef = null;
    imgDanceViewRef.setOnClickListener(null);
    imgDanceViewRef = null;
    ivSettingViewRef.setOnClickListener(null);
    ivSettingViewRef = null;
  }
}
