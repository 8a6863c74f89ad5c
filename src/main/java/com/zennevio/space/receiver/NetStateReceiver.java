package com.zennevio.space.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zennevio.space.bean.EventCenter;

import org.greenrobot.eventbus.EventBus;

/**
 * Network state receiver (registered by SpaceMainActivity for connectivity and Wi-Fi state
 * changes): posts event 5 whenever a network is connected, so the home screen fetches the user
 * details and the firmware info. The sticky broadcast delivered on registration gives the first
 * run.
 */
public class NetStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return;
        }
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            EventBus.getDefault().post(new EventCenter(5));
        }
    }
}
