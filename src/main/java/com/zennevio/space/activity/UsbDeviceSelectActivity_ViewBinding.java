/*
 * Binds the four views of UsbDeviceSelectActivity for ButterKnife. The constructor looks each one
 * up by ID under the source view and assigns it to the activity's field, and unbind clears those
 * fields again. A missing view makes the lookup throw rather than leave a field null.
 */
package com.zennevio.space.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennevio.space.R;

public class UsbDeviceSelectActivity_ViewBinding implements Unbinder {
  private UsbDeviceSelectActivity target;

  @UiThread
  public UsbDeviceSelectActivity_ViewBinding(UsbDeviceSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UsbDeviceSelectActivity_ViewBinding(UsbDeviceSelectActivity target, View source) {
    this.target = target;

    target.tv_connection = Utils.findRequiredViewAsType(source, R.id.tv_connection, "field 'tv_connection'", TextView.class);
    target.edit_text = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'edit_text'", EditText.class);
    target.btn_send = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'btn_send'", Button.class);
    target.tv_receive = Utils.findRequiredViewAsType(source, R.id.tv_receive, "field 'tv_receive'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UsbDeviceSelectActivity target = this.target;
    // A second call throws. After the first, target is null and the activity no longer holds these
    // view references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_connection = null;
    target.edit_text = null;
    target.btn_send = null;
    target.tv_receive = null;
  }
}
