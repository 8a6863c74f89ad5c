/*
 * Abstract base for FragmentActivity screens that ties a presenter, an EventBus subscription and
 * an AppManager entry to the lifecycle. onCreate gets the presenter from the subclass, registers
 * with AppManager, starts the presenter and subscribes when isBindEventBusHere is true. onDestroy
 * reverses these steps, and onResume and onPause are passed on to the presenter. EventCenter posts
 * reach the subclass through onEventComming on the main thread.
 */
package com.zennevio.space.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;

import com.zennevio.space.application.AppManager;
import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.dialog.LoadingDialog;
import com.zennevio.space.util.LocaleManager;
import com.zennevio.space.util.ToastHelper;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity基类，所有的Activity从此类继承
 */
public abstract class BaseActivity<T extends BasePresenter> extends FragmentActivity {

    protected LoadingDialog mLoadingDialog;
    protected T mPresenter;
    protected boolean mIsHasNavigationView;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context returned by LocaleManager replaces the one passed in, so the activity is
        // built on it from the start.
        super.attachBaseContext(LocaleManager.getInstance().applyLanguage(newBase));
    }


    public boolean dialogIsShow() {
        if (mLoadingDialog != null) {
            return mLoadingDialog.isShowing();
        }
        return false;
    }

    public void dissmissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Called once, in onCreate. Returning null is allowed and skips every presenter callback. The
     * result is cast to T with no runtime check.
     */
    public abstract BasePresenter getPresenter();

    /**
     * 当前的Activity是否订阅EventBus消息
     *
     * @return 如果订阅消息返回true，否则返回false
     */
    protected abstract boolean isBindEventBusHere();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LocaleManager.getInstance().applyLanguage(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        //设置该界面常亮
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        mPresenter = (T) getPresenter();
        AppManager.getInstance().addActivity(this);
        if (mPresenter != null) {
            mPresenter.onCreate();
        }
        // isBindEventBusHere is asked again in onDestroy, so it has to give the same answer both
        // times for register and unregister to stay paired.
        if (isBindEventBusHere()) {
            EventBus.getDefault().register(this);
        }
        try {
            // The navigation bar colour setter needs API 21. Any exception from it is printed and
            // creation goes on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setNavigationBarColor(Color.BLACK);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        AppManager.getInstance().removeActivity(this);
        if (isBindEventBusHere()) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread whatever thread posted the event. Null events are dropped before the
     * subclass hook.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter eventCenter) {
        if (eventCenter != null) {
            onEventComming(eventCenter);
        }
    }

    protected abstract void onEventComming(EventCenter eventCenter);

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see it instead of the one that started
        // the activity.
        setIntent(intent);
        if (mIsHasNavigationView) {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.onPause();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.onResume();
        }
    }

    /**
     * 不带参数跳转界面
     *
     * @param clz
     */
    public void readyGo(Class<?> clz) {
        Intent intent = new Intent(this, clz);
        startActivity(intent);
    }

    /**
     * 设置黑色状态栏
     */
    public void setBlackStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // This replaces the whole system UI visibility mask, so any flags set earlier are
            // cleared. On API 23 and up it turns the status bar icons dark.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public void showLoadingDialog(String tip, boolean cancleable) {
        // The dialog is built on first use and kept, so later calls only change its tip and
        // cancelable flag.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.show();
        mLoadingDialog.setTip(tip);
        mLoadingDialog.setCancelable(cancleable);
    }

    protected void showToast(String msg) {
        ToastHelper.showToast(msg);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    public void startActivityForResult(Class<?> clz, Object obj, int requstCode) {
        Intent intent = new Intent(this, clz);
        if (obj != null) {
            // obj must implement Serializable or the cast throws ClassCastException. It travels
            // under the key "data", and a null obj adds no extra.
            intent.putExtra("data", (Serializable) obj);
        }
        startActivityForResult(intent, requstCode);
    }

}
