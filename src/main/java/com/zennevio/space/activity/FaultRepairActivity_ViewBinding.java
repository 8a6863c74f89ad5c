/*
 * Binds the views of FaultRepairActivity's layout into its fields and routes their events back to
 * it, as a ButterKnife Unbinder. The two-argument constructor looks up each view under the given
 * root, casts it to the field's type, and keeps every view that gets a listener in a private
 * field. The one-argument form uses the activity's window decor view as that root. Focus changes
 * on the four text inputs go to onChangeFocuse, and clicks on the commit button, the three radio
 * buttons and the back image go to onClick, while the time label calls showTimePick. unbind may
 * run only once, and it clears the activity's fields and every listener.
 */
package com.zennevio.space.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennevio.space.R;

public class FaultRepairActivity_ViewBinding implements Unbinder {
  /**
   * The activity receiving the bindings; it becomes null after unbind, and the view fields below
   * are kept only so unbind can detach their listeners.
   */
  private FaultRepairActivity target;

  private View viewEtName;

  private View viewBtCommit;

  private View viewTvChooseTime;

  private View viewEtFaultMsg;

  private View viewEtFaultPhone;

  private View viewEditEmail;

  private View viewRbFylo;

  private View viewRbD01;

  private View viewRbEdu;

  private View viewIvBack;

  @UiThread
  public FaultRepairActivity_ViewBinding(FaultRepairActivity target) {
    // The window must already have its content set, because findRequiredView throws when an id is
    // not found under the root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FaultRepairActivity_ViewBinding(final FaultRepairActivity target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // The field and method names in the description string are used only to build the error
    // message when the id is missing.
    view = Utils.findRequiredView(source, R.id.et_name, "field 'et_name' and method 'onChangeFocuse'");
    target.et_name = Utils.castView(view, R.id.et_name, "field 'et_name'", EditText.class);
    viewEtName = view;
    // All four EditTexts share this handler, so onChangeFocuse has to tell them apart by the View
    // it receives.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onChangeFocuse(v,hasFocus);
      }
    });
    target.ll_name = Utils.findRequiredView(source, R.id.ll_name, "field 'll_name'");
    target.tv_is_has_log = Utils.findRequiredViewAsType(source, R.id.tv_is_has_log, "field 'tv_is_has_log'", TextView.class);
    target.tv_no_log = Utils.findRequiredViewAsType(source, R.id.tv_no_log, "field 'tv_no_log'", TextView.class);
    target.gv_drone_num = Utils.findRequiredViewAsType(source, R.id.gv_drone_num, "field 'gv_drone_num'", GridView.class);
    view = Utils.findRequiredView(source, R.id.bt_commit, "field 'bt_commit' and method 'onClick'");
    target.bt_commit = Utils.castView(view, R.id.bt_commit, "field 'bt_commit'", TextView.class);
    viewBtCommit = view;
    // DebouncingOnClickListener ignores a click that follows another before the main thread
    // re-enables it, so a quick double tap on commit reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The same onClick serves the radio buttons and the back image, so it must branch on the
        // id of v.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_choose_time, "field 'tv_choose_time' and method 'showTimePick'");
    target.tv_choose_time = Utils.castView(view, R.id.tv_choose_time, "field 'tv_choose_time'", TextView.class);
    viewTvChooseTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showTimePick();
      }
    });
    view = Utils.findRequiredView(source, R.id.et_fault_msg, "field 'et_fault_msg' and method 'onChangeFocuse'");
    target.et_fault_msg = Utils.castView(view, R.id.et_fault_msg, "field 'et_fault_msg'", EditText.class);
    viewEtFaultMsg = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onChangeFocuse(v,hasFocus);
      }
    });
    // The view with id editText is the one stored in et_fault_phone.
    view = Utils.findRequiredView(source, R.id.editText, "field 'et_fault_phone' and method 'onChangeFocuse'");
    target.et_fault_phone = Utils.castView(view, R.id.editText, "field 'et_fault_phone'", EditText.class);
    viewEtFaultPhone = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onChangeFocuse(v,hasFocus);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_email, "field 'edit_email' and method 'onChangeFocuse'");
    target.edit_email = Utils.castView(view, R.id.edit_email, "field 'edit_email'", EditText.class);
    viewEditEmail = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onChangeFocuse(v,hasFocus);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_fylo, "field 'rb_fylo' and method 'onClick'");
    target.rb_fylo = Utils.castView(view, R.id.rb_fylo, "field 'rb_fylo'", RadioButton.class);
    viewRbFylo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_d01, "field 'rb_d01' and method 'onClick'");
    target.rb_d01 = Utils.castView(view, R.id.rb_d01, "field 'rb_d01'", RadioButton.class);
    viewRbD01 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_edu, "field 'rb_edu' and method 'onClick'");
    target.rb_edu = Utils.castView(view, R.id.rb_edu, "field 'rb_edu'", RadioButton.class);
    viewRbEdu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The back image gets a listener only; no field of the activity holds it.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FaultRepairActivity target = this.target;
    // A second call throws, since the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the activity's view fields so they no longer point at the views after unbinding.
    target.tv_title = null;
    target.et_name = null;
    target.ll_name = null;
    target.tv_is_has_log = null;
    target.tv_no_log = null;
    target.gv_drone_num = null;
    target.bt_commit = null;
    target.tv_choose_time = null;
    target.et_fault_msg = null;
    target.et_fault_phone = null;
    target.edit_email = null;
    target.rb_fylo = null;
    target.rb_d01 = null;
    target.rb_edu = null;

    // The anonymous listeners capture the activity, so removing them keeps the views from holding
    // it after unbind.
    viewEtName.setOnFocusChangeListener(null);
    viewEtName = null;
    viewBtCommit.setOnClickListener(null);
    viewBtCommit = null;
    viewTvChooseTime.setOnClickListener(null);
    viewTvChooseTime = null;
    viewEtFaultMsg.setOnFocusChangeListener(null);
    viewEtFaultMsg = null;
    viewEtFaultPhone.setOnFocusChangeListener(null);
    viewEtFaultPhone = null;
    viewEditEmail.setOnFocusChangeListener(null);
    viewEditEmail = null;
    viewRbFylo.setOnClickListener(null);
    viewRbFylo = null;
    viewRbD01.setOnClickListener(null);
    viewRbD01 = null;
    viewRbEdu.setOnClickListener(null);
    viewRbEdu = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
  }
}
