/*
 * Connects BaseStationActivity to its layout. It looks up seven views into the activity's fields
 * and routes clicks on the record text, the back icon and the info text to startRecord, back and
 * station_info. Each click listener is a debouncing one, so a click arriving right after another
 * is dropped. unbind nulls every field, removes the three listeners and drops the target. It is
 * meant to run once, from the activity's onDestroy.
 */
package com.zennevio.space.activity;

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
import com.zennevio.space.widget.AVLoadingIndicatorView;
import com.zennevio.space.widget.ZoomImageView;

public class BaseStationActivity_ViewBinding implements Unbinder {
  private BaseStationActivity target;

  private View viewTvRecord;

  private View viewIvLeft;

  private View viewTvInfo;

  @UiThread
  public BaseStationActivity_ViewBinding(BaseStationActivity target) {
    // Uses the window's decor view as the search root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseStationActivity_ViewBinding(final BaseStationActivity target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.ll_recording = Utils.findRequiredViewAsType(source, R.id.ll_recording, "field 'll_recording'", LinearLayout.class);
    // tv_record is both a bound field and a click target, so it is looked up once and then cast.
    // The description names both uses, so the error for a missing view says which one failed.
    view = Utils.findRequiredView(source, R.id.tv_record, "field 'tv_record' and method 'startRecord'");
    target.tv_record = Utils.castView(view, R.id.tv_record, "field 'tv_record'", TextView.class);
    viewTvRecord = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startRecord();
      }
    });
    target.iv_station = Utils.findRequiredViewAsType(source, R.id.iv_station, "field 'iv_station'", ImageView.class);
    target.iv_coordinary = Utils.findRequiredViewAsType(source, R.id.iv_coordinary, "field 'iv_coordinary'", ZoomImageView.class);
    target.location_success = Utils.findRequiredViewAsType(source, R.id.location_success, "field 'location_success'", LinearLayout.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading2, "field 'loadingView'", AVLoadingIndicatorView.class);
    view = Utils.findRequiredView(source, R.id.iv_left, "method 'back'");
    viewIvLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_info, "method 'station_info'");
    viewTvInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.station_info();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseStationActivity target = this.target;
    // A second unbind throws because the target was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.ll_recording = null;
    target.tv_record = null;
    target.iv_station = null;
    target.iv_coordinary = null;
    target.location_success = null;
    target.loadingView = null;

    // Removing the listeners drops their references to the activity.
    viewTvRecord.setOnClickListener(null);
    viewTvRecord = null;
    viewIvLeft.setOnClickListener(null);
    viewIvLeft = null;
    viewTvInfo.setOnClickListener(null);
    viewTvInfo = null;
  }
}
