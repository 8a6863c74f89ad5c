/*
 * Shows the general settings screen: the current language choice, the size of the log folder, and
 * rows that open the language, about and fault-repair screens or clear the logs. The log size is
 * measured once while the view is built. The clear dialog sets it to zero after deleting the
 * folder, so the label reflects only changes made from this screen. The screen uses no presenter
 * and no event bus.
 */
package com.zennevio.space.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.zennevio.space.R;
import com.zennevio.space.base.BaseActivity;
import com.zennevio.space.base.BasePresenter;
import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.config.AppPaths;
import com.zennevio.space.dialog.CustomShowDialog;
import com.zennevio.space.dialog.TipsPop;
import com.zennevio.space.util.UiUtils;
import com.zennevio.space.util.FileUtils;
import com.zennevio.space.util.LocaleManager;

import java.io.File;

/**
 * 普通设置
 */
public class GeneralSettingsActivity extends BaseActivity {
    CustomShowDialog customShowDialog;
    TextView tv_size;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gemeral_settings);
        initView();
    }

    private void initView() {
        // The array is indexed by the value LocaleManager.getLanguageSetting returns, so its order
        // must match that setting. Index 0 is the follow-system entry and 1 to 4 are fixed
        // languages, and a setting outside 0..4 would throw ArrayIndexOutOfBoundsException.
        String[] languages = {getString(R.string.text_allow_sysetem), "简体中文", "繁體中文", "English", "한국어"};
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.text_more);
        ((TextView)findViewById(R.id.tv_language)).setText(languages[LocaleManager.getInstance().getLanguageSetting(this)]);
        // Kept in a field so the clear dialog can rewrite the size after deleting.
        tv_size=(TextView)findViewById(R.id.tv_size);
        tv_size.setText(FileUtils.formatSize(FileUtils.getFolderSize(new File(AppPaths.logPath))));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.ll_language).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGo(LanguageSettingActivity.class);
            }
        });
        findViewById(R.id.ll_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGo(AboutActivity.class);
            }
        });
        findViewById(R.id.ll_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearDialog();
            }
        });
        findViewById(R.id.ll_repair).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGo(FaultRepairActivity.class);
            }
        });
    }

    @Override
    protected boolean isBindEventBusHere() {
        // Returns false because this screen takes no events, which is why onEventComming is empty.
        return false;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    public void showClearDialog() {
        // Dismisses a dialog that is still showing before the field is replaced, so only one clear
        // dialog is ever on screen.
        if (customShowDialog != null && customShowDialog.isShowing()) {
            customShowDialog.dismiss();
        }
        String message = getString(R.string.cache_manager_log);
        customShowDialog = new CustomShowDialog(GeneralSettingsActivity.this);
        customShowDialog.setListener(new CustomShowDialog.DialogButtonListener() {

            @Override
            public void onButton1Click(View v) {
                customShowDialog.dismiss();
            }

            @Override
            public void onButton2Click(View v) {
                // The label is set straight to a formatted zero instead of measuring the folder
                // again after the delete.
                FileUtils.deleteFolder(AppPaths.logPath);
                tv_size.setText(FileUtils.formatSize(0.0));
                customShowDialog.dismiss();
                // The confirmation pop is shown against tv_size with 115 dp converted to pixels
                // for the screen density, for example 345 px at density 3.0.
                new TipsPop(GeneralSettingsActivity.this,
                        getString(R.string.clear_finish)).showWrapContent(tv_size,
                        UiUtils.dpToPx(GeneralSettingsActivity.this,115.0F));
            }
        });
        // The first label, cancel, pairs with onButton1Click, which only closes the dialog. The
        // second, confirm, pairs with onButton2Click, which deletes the logs.
        customShowDialog.showNotice(getString(R.string.cancel), getString(R.string.confirm), getString(R.string.text_alert), message);

    }
}
