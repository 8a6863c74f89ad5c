/*
 * Base fragment that ties an optional presenter to the fragment lifecycle and can subscribe the
 * fragment to EventBus. onCreate gets the presenter from getPresenter and calls its onCreate, then
 * registers with EventBus if isBindEventBusHere says so. onResume, onPause and onDestroy forward
 * to a non-null presenter, and onDestroy unregisters under the same condition. Events arrive on
 * the main thread, and non-null ones are handed to onEventComming.
 */
package com.zennevio.space.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.zennevio.space.bean.EventCenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment基类: presenter and EventBus registration as in BaseActivity.
 */
public abstract class BaseFragment<T extends BasePresenter> extends Fragment {

    protected T mPresenter;

    public abstract BasePresenter getPresenter();

    protected abstract boolean isBindEventBusHere();

    protected abstract void onEventComming(EventCenter eventCenter);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This cast is unchecked, so a presenter of the wrong class fails only where mPresenter is
        // later used as a T.
        mPresenter = (T) getPresenter();
        if (mPresenter != null) {
            mPresenter.onCreate();
        }
        if (isBindEventBusHere()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        // isBindEventBusHere must give the same answer here as in onCreate, so that each register
        // is paired with an unregister.
        if (isBindEventBusHere()) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter eventCenter) {
        if (eventCenter != null) {
            onEventComming(eventCenter);
        }
    }
}
