/*
 * Connects a FirmwareFragment to its inflated layout. The constructor looks up each required view
 * by id and stores it in the fragment's fields. It also wires the download, close, retry and back
 * views to downloadFirmware, close, reloading and back. The four clicked views are kept here so
 * unbind can detach their listeners. The constructor must run on the UI thread after inflation,
 * and unbind only once, since a second call throws.
 */
package com.zennevio.space.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennevio.space.R;

public class FirmwareFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled here; unbind sets this to null, which is how a repeated
   * unbind is detected.
   */
  private FirmwareFragment target;

  /**
   * Each of these four fields keeps one view that got a click listener, so unbind can clear that
   * listener and drop the reference.
   */
  private View view2131231240;

  private View view2131230940;

  private View view2131231294;

  private View view2131230894;

  @UiThread
  public FirmwareFragment_ViewBinding(final FirmwareFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException naming the field when the id is missing
    // from the layout or the view has another type, so a layout edit fails here at bind time.
    target.rl_no_network = Utils.findRequiredViewAsType(source, R.id.rl_no_network, "field 'rl_no_network'", RelativeLayout.class);
    target.rl_newest = Utils.findRequiredViewAsType(source, R.id.rl_newest, "field 'rl_newest'", RelativeLayout.class);
    target.rl_version_info = Utils.findRequiredViewAsType(source, R.id.rl_version_info, "field 'rl_version_info'", RelativeLayout.class);
    target.tv_code = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'tv_code'", TextView.class);
    target.tv_capacity = Utils.findRequiredViewAsType(source, R.id.tv_capacity, "field 'tv_capacity'", TextView.class);
    // The field name and layout id differ here and on the next line: tv_describe reads
    // tv_update_content and tv_describe1 reads tv_update_content1.
    target.tv_describe = Utils.findRequiredViewAsType(source, R.id.tv_update_content, "field 'tv_describe'", TextView.class);
    target.tv_describe1 = Utils.findRequiredViewAsType(source, R.id.tv_update_content1, "field 'tv_describe1'", TextView.class);
    // tv_download is both a field and a click target, so the view is looked up untyped first, then
    // cast for the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.tv_download, "field 'tv_download' and method 'downloadFirmware'");
    target.tv_download = Utils.castView(view, R.id.tv_download, "field 'tv_download'", TextView.class);
    view2131231240 = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous one has been let
    // through, so a quick double tap calls downloadFirmware once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.downloadFirmware();
      }
    });
    target.ll_progress = Utils.findRequiredViewAsType(source, R.id.ll_progress, "field 'll_progress'", LinearLayout.class);
    target.tv_progress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tv_progress'", TextView.class);
    target.tv_download_finish = Utils.findRequiredViewAsType(source, R.id.tv_download_finish, "field 'tv_download_finish'", TextView.class);
    target.progress_firmware = Utils.findRequiredViewAsType(source, R.id.progress_firmware, "field 'progress_firmware'", ProgressBar.class);
    target.rl_ckecking = Utils.findRequiredViewAsType(source, R.id.rl_ckecking, "field 'rl_ckecking'", RelativeLayout.class);
    target.iv_loading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'iv_loading'", ImageView.class);
    target.tv_newest = Utils.findRequiredViewAsType(source, R.id.tv_newest, "field 'tv_newest'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_current_version = Utils.findRequiredViewAsType(source, R.id.tv_current_version, "field 'tv_current_version'", TextView.class);
    // The close, retry and back views are only click targets; the fragment holds no field for
    // them.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'close'");
    view2131230940 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_retry, "method 'reloading'");
    view2131231294 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reloading();
      }
    });
    // Looked up under ic_back, not iv_back, so the layout must carry that id.
    view = Utils.findRequiredView(source, R.id.ic_back, "method 'back'");
    view2131230894 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FirmwareFragment target = this.target;
    // target is cleared just below, so a second unbind finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_no_network = null;
    target.rl_newest = null;
    target.rl_version_info = null;
    target.tv_code = null;
    target.tv_capacity = null;
    target.tv_describe = null;
    target.tv_describe1 = null;
    target.tv_download = null;
    target.ll_progress = null;
    target.tv_progress = null;
    target.tv_download_finish = null;
    target.progress_firmware = null;
    target.rl_ckecking = null;
    target.iv_loading = null;
    target.tv_newest = null;
    target.tv_title = null;
    target.tv_current_version = null;

    // Each anonymous listener holds the fragment, so listeners are removed before the references
    // are dropped.
    view2131231240.setOnClickListener(null);
    view2131231240 = null;
    view2131230940.setOnClickListener(null);
    view2131230940 = null;
    view2131231294.setOnClickListener(null);
    view2131231294 = null;
    view2131230894.setOnClickListener(null);
    view2131230894 = null;
  }
}
