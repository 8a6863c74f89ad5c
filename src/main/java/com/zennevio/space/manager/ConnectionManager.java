package com.zennevio.space.manager;

import android.content.Context;
import android.content.Intent;

import com.zennevio.space.config.DeviceState;
import com.zennevio.space.receiver.ConnectService;

/**
 * Starts and stops ConnectService, which watches the base station's UDP heartbeat and posts the
 * station online (21) and lost (22) events. The service's loops start in onStartCommand, so init
 * starts it; release sets the stop flag its loops check (DeviceState.reconnectStopped) and stops it.
 */
public class ConnectionManager {

    private static ConnectionManager instance;

    private final Context context;

    private ConnectionManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new ConnectionManager(context);
        }
        instance.context.startService(new Intent(instance.context, ConnectService.class));
    }

    public static synchronized ConnectionManager getInstance() {
        return instance;
    }

    public static synchronized void release() {
        DeviceState.reconnectStopped = true;
        if (instance != null) {
            instance.context.stopService(new Intent(instance.context, ConnectService.class));
            instance = null;
        }
    }
}
