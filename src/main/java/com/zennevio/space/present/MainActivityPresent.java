/*
 * Presenter for the main screen that lives on the default EventBus from construction until
 * onDestroy. The constructor stores the activity, model and view and registers, and onDestroy
 * unregisters after the base class's cleanup. onCreate runs the base setup and then calls the
 * view's test method. Events arrive on the main thread in onEventMainThread, which reads their
 * code.
 */
package com.zennevio.space.present;

import android.app.Activity;

import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.base.BasePresenter;
import com.zennevio.space.model.StationCallback;
import com.zennevio.space.view.MainView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivityPresent extends BasePresenter<StationCallback, MainView> {
    private String tag = "MainActivityPresent";

    private Activity activity;

    public MainActivityPresent(Activity activity, MainView mainView, StationCallback stationCallback) {
        this.activity = activity;
        model = stationCallback;
        this.view = mainView;
        // Registration here pairs with the unregister in onDestroy, so onDestroy must run for each
        // presenter built.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        view.test();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives EventBus events on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter eventCenter) {
        // A null event is dropped before getEventCode is read, which would throw on null.
        if (eventCenter == null) {
            return;
        }
        switch (eventCenter.getEventCode()) {

        }
    }


}
