/*
 * Binds a FirmwareShowFragment to its layout. It fills nine view fields by id and sends clicks on
 * the retry, back and close views to reloading, back and close. Those three views are kept so
 * unbind can remove their listeners. unbind nulls every field and throws if called a second time.
 */
package com.zennevio.space.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennevio.space.R;

public class FirmwareShowFragment_ViewBinding implements Unbinder {
  private FirmwareShowFragment target;

  private View view2131231294;

  private View view2131230937;

  private View view2131230940;

  @UiThread
  public FirmwareShowFragment_ViewBinding(final FirmwareShowFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException naming the field if the id is missing or the view
    // has another type, so a layout change shows up at bind time.
    target.rl_no_network = Utils.findRequiredViewAsType(source, R.id.rl_no_network, "field 'rl_no_network'", RelativeLayout.class);
    target.rl_newest = Utils.findRequiredViewAsType(source, R.id.rl_newest, "field 'rl_newest'", RelativeLayout.class);
    target.rl_version_info = Utils.findRequiredViewAsType(source, R.id.rl_version_info, "field 'rl_version_info'", RelativeLayout.class);
    target.tv_code = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'tv_code'", TextView.class);
    target.tv_capacity = Utils.findRequiredViewAsType(source, R.id.tv_capacity, "field 'tv_capacity'", TextView.class);
    target.tv_download = Utils.findRequiredViewAsType(source, R.id.tv_download, "field 'tv_download'", TextView.class);
    target.ll_progress = Utils.findRequiredViewAsType(source, R.id.ll_progress, "field 'll_progress'", LinearLayout.class);
    target.tv_progress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tv_progress'", TextView.class);
    target.tv_download_finish = Utils.findRequiredViewAsType(source, R.id.tv_download_finish, "field 'tv_download_finish'", TextView.class);
    // The retry, back and close views have no field on the fragment; they are found untyped and
    // used only for their listeners.
    view = Utils.findRequiredView(source, R.id.tv_retry, "method 'reloading'");
    view2131231294 = view;
    // Debouncing keeps a rapid double tap from calling reloading twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reloading();
      }
    });
    // Here the back button is iv_back, while the FirmwareFragment binding looks for ic_back.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'back'");
    view2131230937 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'close'");
    view2131230940 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FirmwareShowFragment target = this.target;
    // target is cleared right after, so a repeated unbind finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_no_network = null;
    target.rl_newest = null;
    target.rl_version_info = null;
    target.tv_code = null;
    target.tv_capacity = null;
    target.tv_download = null;
    target.ll_progress = null;
    target.tv_progress = null;
    target.tv_download_finish = null;

    // Listeners are detached first because each anonymous listener holds the fragment.
    view2131231294.setOnClickListener(null);
    view2131231294 = null;
    view2131230937.setOnClickListener(null);
    view2131230937 = null;
    view2131230940.setOnClickListener(null);
    view2131230940 = null;
  }
}
