/*
 * Connects LanguageSettingActivity to its layout: finds the title, the save text and five icon
 * views by id and stores them in the activity's fields. It also attaches debounced click listeners
 * that call save, back and the five row handlers. Each clickable view is kept in a field of this
 * binding so unbind can detach its listener. unbind nulls the activity's view fields, removes
 * every listener, and can run only once.
 */
package com.zennevio.space.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennevio.space.R;

public class LanguageSettingActivity_ViewBinding implements Unbinder {
    private LanguageSettingActivity target;

    /**
     * Held only so unbind can clear their listeners; they stay non-null from construction until
     * then.
     */
    private View saveView;
    private View backView;
    private View followSystemView;
    private View chineseView;
    private View traditionalView;
    private View englishView;
    private View koreanView;

    @UiThread
    public LanguageSettingActivity_ViewBinding(LanguageSettingActivity target) {
        // Searches from the window's decor view, which covers the whole content layout set in
        // onCreate.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LanguageSettingActivity_ViewBinding(final LanguageSettingActivity target, View source) {
        this.target = target;

        View view;
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        // tv_dance_update is looked up once and serves both as the tv_right field and as the save
        // button. castView checks the TextView class on the view already found and throws if it
        // differs.
        view = Utils.findRequiredView(source, R.id.tv_dance_update, "field 'tv_right' and method 'save'");
        target.tv_right = Utils.castView(view, R.id.tv_dance_update, "field 'tv_right'", TextView.class);
        saveView = view;
        // DebouncingOnClickListener ignores further clicks until its debounce resets, so a quick
        // double tap on save calls target.save once instead of starting two dialogs and delayed
        // switches.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.save();
            }
        });
        target.v_system = Utils.findRequiredViewAsType(source, R.id.v_system, "field 'v_system'", ImageView.class);
        target.v_chinese = Utils.findRequiredViewAsType(source, R.id.v_chinese, "field 'v_chinese'", ImageView.class);
        target.v_traditional = Utils.findRequiredViewAsType(source, R.id.v_traditional, "field 'v_traditional'", ImageView.class);
        target.v_english = Utils.findRequiredViewAsType(source, R.id.v_english, "field 'v_english'", ImageView.class);
        target.v_korean = Utils.findRequiredViewAsType(source, R.id.v_korean, "field 'v_korean'", ImageView.class);
        // The back icon and the five row containers have no field in the activity. They are looked
        // up only to attach a listener, so the description names just the method.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'back'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_allow_system, "method 'followSystem'");
        followSystemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.followSystem();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_chinese, "method 'chinese'");
        chineseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.chinese();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_traditional, "method 'traditional'");
        traditionalView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.traditional();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_english, "method 'english'");
        englishView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.english();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_korean, "method 'korean'");
        koreanView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.korean();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LanguageSettingActivity target = this.target;
        // A second unbind finds this.target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_title = null;
        target.tv_right = null;
        target.v_system = null;
        target.v_chinese = null;
        target.v_traditional = null;
        target.v_english = null;
        target.v_korean = null;

        // Removing the listeners drops the anonymous classes' references to the activity, which
        // they captured through the final target parameter.
        saveView.setOnClickListener(null);
        saveView = null;
        backView.setOnClickListener(null);
        backView = null;
        followSystemView.setOnClickListener(null);
        followSystemView = null;
        chineseView.setOnClickListener(null);
        chineseView = null;
        traditionalView.setOnClickListener(null);
        traditionalView = null;
        englishView.setOnClickListener(null);
        englishView = null;
        koreanView.setOnClickListener(null);
        koreanView = null;
    }
}
