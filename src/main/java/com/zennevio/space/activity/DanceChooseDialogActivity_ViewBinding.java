/*
 * Looks up the list view and the two text views of DanceChooseDialogActivity by id and assigns
 * them to its fields. unbind clears those fields and may run only once.
 */
package com.zennevio.space.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennevio.space.R;

public class DanceChooseDialogActivity_ViewBinding implements Unbinder {
  private DanceChooseDialogActivity target;

  @UiThread
  public DanceChooseDialogActivity_ViewBinding(DanceChooseDialogActivity target) {
    // Searches from the window's decor view, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DanceChooseDialogActivity_ViewBinding(DanceChooseDialogActivity target, View source) {
    this.target = target;

    target.dance_choose_list_view = Utils.findRequiredViewAsType(source, R.id.dance_choose_list_view, "field 'dance_choose_list_view'", ListView.class);
    target.tv_drone_num = Utils.findRequiredViewAsType(source, R.id.tv_drone_num, "field 'tv_drone_num'", TextView.class);
    target.tv_drone_name = Utils.findRequiredViewAsType(source, R.id.tv_drone_name, "field 'tv_drone_name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DanceChooseDialogActivity target = this.target;
    // A repeated call throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dance_choose_list_view = null;
    target.tv_drone_num = null;
    target.tv_drone_name = null;
  }
}
