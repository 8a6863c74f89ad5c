/*
 * Binds the views of a LogDownLoadListDialog to its fields and sends clicks on the close and
 * download views to the dialog's close and download methods. The constructor looks up every view
 * in the given source view and fails at once if one is missing. unbind reverses this by clearing
 * the fields and listeners, so the dialog and its views can be released. The binding can be
 * cleared only once, and a second unbind throws.
 */
package com.zennevio.space.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennevio.space.R;

public class LogDownLoadListDialog_ViewBinding implements Unbinder {
  private LogDownLoadListDialog target;

  private View closeView;

  private View downloadView;

  @UiThread
  public LogDownLoadListDialog_ViewBinding(final LogDownLoadListDialog target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.tv_log_title = Utils.findRequiredViewAsType(source, R.id.tv_log_title, "field 'tv_log_title'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'close'");
    closeView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before it calls the target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_download, "method 'download'");
    downloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.download(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LogDownLoadListDialog target = this.target;
    // target is cleared first, so a repeated call fails here instead of touching views that are
    // already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.tv_log_title = null;

    closeView.setOnClickListener(null);
    closeView = null;
    downloadView.setOnClickListener(null);
    downloadView = null;
  }
}
