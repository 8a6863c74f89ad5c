/*
 * Screen for picking the app language from five options, each marked with a check icon, applying
 * the choice only when the save text is tapped. Row taps go through chooseDecodMode to
 * setIconVisbility, which records the index in mIdx and shows only that row's icon; save passes
 * mIdx to setLanguage. setLanguage shows a dialog, waits one second, stores the index through
 * LocaleManager, relaunches SpaceMainActivity in a fresh task and ends the process. initView must
 * run after ButterKnife.bind, since it reads the bound views.
 */
package com.zennevio.space.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zennevio.space.R;
import com.zennevio.space.application.AppManager;
import com.zennevio.space.base.BaseActivity;
import com.zennevio.space.base.BasePresenter;
import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.dialog.SwitchLanguageDialog;
import com.zennevio.space.util.LocaleManager;

public class LanguageSettingActivity extends BaseActivity {

    Unbinder unbinder;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_dance_update)
    TextView tv_right;
    @BindView(R.id.v_system)
    ImageView v_system;
    @BindView(R.id.v_chinese)
    ImageView v_chinese;
    @BindView(R.id.v_traditional)
    ImageView v_traditional;
    @BindView(R.id.v_english)
    ImageView v_english;
    @BindView(R.id.v_korean)
    ImageView v_korean;

    /**
     * Index of the selected option, 0 to 4 in the order of iconViewArry. It starts from the stored
     * setting and changes on each row tap, not on save.
     */
    int mIdx = 0;
    SwitchLanguageDialog switchLanguageDialog;
    private String[] languageStr;

    private void chooseDecodMode(int idx) {
        setIconVisbility(idx);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_setting);
        unbinder = ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        tv_title.setText(R.string.text_language);
        languageStr = new String[]{getString(R.string.text_allow_sysetem), "简体中文", "繁體中文", "English", "한국어"};
        tv_right.setText(R.string.text_save);
        tv_right.setVisibility(View.VISIBLE);
        mIdx = LocaleManager.getInstance().getLanguageSetting(this);
        // Array order fixes what an index means: position i is the icon shown when mIdx is i, so
        // it must match the indexes passed by the row click handlers below.
        iconViewArry = new ImageView[]{v_system, v_chinese, v_traditional, v_english, v_korean};
        chooseDecodMode(mIdx);
    }

    private ImageView[] iconViewArry;

    /**
     * Hides every icon, then shows only the one at idx. For example, idx 3 leaves only v_english
     * visible, and an idx outside 0 to 4 leaves all hidden. Null entries are skipped.
     */
    private void setIconVisbility(int idx) {
        mIdx = idx;
        for (int i = 0; i < iconViewArry.length; i++) {
            ImageView img = iconViewArry[i];
            if (img != null) {
                img.setVisibility(View.GONE);
                if (idx == i) {
                    img.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @OnClick(R.id.tv_dance_update)
    public void save() {
        setLanguage(mIdx);
    }

    /* 0 跟随系统 1 简体中文 2 繁體中文 3 English 4 한국어 */
    private void setLanguage(final int languageIndex) {
        switchLanguageDialog = new SwitchLanguageDialog(this);
        switchLanguageDialog.show();
        Handler handler = new Handler();
        // Runs one second later on the looper of the thread that handled the save tap, so the
        // dialog is on screen before the switch happens.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                LocaleManager.getInstance().setLanguage(LanguageSettingActivity.this, languageIndex);
                if (switchLanguageDialog != null) {
                    switchLanguageDialog.dismiss();
                }
                Intent intent = new Intent(LanguageSettingActivity.this, SpaceMainActivity.class);
                // NEW_TASK with CLEAR_TASK starts the main screen as the only activity of a new
                // task. All tracked activities are then finished and the process is killed, so
                // none of the old screens survive.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                AppManager.getInstance().finishAllActivity();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }, 1000);
    }

    @OnClick({R.id.iv_back})
    void back() {
        this.finish();
    }

    @OnClick({R.id.ll_allow_system})
    void followSystem() {
        chooseDecodMode(0);

    }

    @OnClick({R.id.ll_chinese})
    void chinese() {
        chooseDecodMode(1);

    }

    @OnClick({R.id.ll_traditional})
    void traditional() {
        chooseDecodMode(2);

    }

    @OnClick({R.id.ll_english})
    void english() {
        chooseDecodMode(3);

    }

    @OnClick({R.id.ll_korean})
    void korean() {
        chooseDecodMode(4);
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog may still be showing if the activity is destroyed within the one-second
        // delay.
        if (switchLanguageDialog != null) {
            switchLanguageDialog.dismiss();
        }
        unbinder.unbind();
    }
}
