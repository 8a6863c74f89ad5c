/*
 * Service that watches the base-station heartbeat and keeps reconnecting the UDP client.
 * onStartCommand starts one reconnect loop on ThreadManager and schedules heartbeatTask. On the
 * 21st heartbeat run, and on every 20th run after that, it compares now with StationHeartModel's
 * last receive time and posts EventCenter code 21 or 22. The DeviceState flags are shared state:
 * reconnectStopped ends both the loop and the heartbeat, and searching holds off reconnects.
 */
package com.zennevio.space.receiver;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.bean.StationHeartModel;
import com.zennevio.space.config.DeviceState;
import com.zennevio.space.manager.ThreadManager;
import com.zennevio.space.packet.UdpClient;
import com.zennevio.space.util.AppLogger;
import com.zennevio.space.util.NetworkUtils;
import com.zennevio.space.util.UiUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.ScheduledFuture;

//检测基站心跳状态，并循环重连
public class ConnectService extends Service {
    //重连
    Thread reconnectThread;

    /**
     * 心跳检查计数
     */
    private int heartbeatCounter = 0;

    private Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);
            if (!DeviceState.reconnectStopped) {
                tickHeartbeat();
            }
        }
    };

    /**
     * 每计数20次检查一次心跳状态
     */
    private void tickHeartbeat() {
        // The counter starts at 0, so the first check runs on the 21st call. After the reset to 0
        // and the increment below, later checks come every 20 calls.
        if (heartbeatCounter >= 20) {
            heartbeatCounter = 0;
            sendStationState();
        }
        heartbeatCounter++;
    }

    /**
     * 根据心跳收发时间差发布基站状态事件
     */
    private void sendStationState() {
        StationHeartModel.mSendTime = System.currentTimeMillis();
        long delay = StationHeartModel.mSendTime - StationHeartModel.mReceiveTime;
        // A gap from 0 to 3499 ms posts code 21. For example, a receive at 1000 and a send at 4600
        // give a gap of 3600, which falls to the else branch. A negative gap also goes there.
        if (delay < 3500 && delay >= 0) {
            EventBus.getDefault().post(new EventCenter<>(21));
        } else {
            // Code 22 is posted only while DeviceState.mode is 0.
            if (DeviceState.mode != 0) {
                return;
            }
            EventBus.getDefault().post(new EventCenter<>(22));
        }
    }


    long lastConnectTime = 0;

    private boolean started = false;

    private ScheduledFuture<?> heartbeatFuture;

    /**
     * 循环重连，间隔300ms或2s
     */
    private void startReconnectLoop() {
        // The loop holds a pool thread until reconnectStopped turns true; onStartCommand starts
        // it once until stopConnection runs.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    if (DeviceState.reconnectStopped) {
                        break;
                    }

                    // The class lock is held through the sleep and the reconnect, so any other
                    // loop using the same lock runs its cycles one after another.
                    synchronized (ConnectService.class) {
                        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);
                        if (DeviceState.reconnectStopped) {
                            return;
                        }
                        try {
                            // 300 ms before the first reconnect, 2 s between later ones.
                            if (lastConnectTime == 0) {
                                Thread.sleep(300);
                            } else {
                                Thread.sleep(2000);
                            }

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // While searching stays set no reconnect runs, so lastConnectTime stays 0
                        // and the loop keeps polling every 300 ms.
                        if (!DeviceState.searching && !DeviceState.reconnectStopped) {
                            reconnect();
                        }
                    }
                }
            }
        });

    }

    private void reconnect() {
        // A nonzero lastConnectTime switches the loop to the 2 s interval.
        lastConnectTime = System.currentTimeMillis();
        NetworkUtils.forceNetworkRoute(UiUtils.getAppContext());
        // The old socket is closed and the previous client thread interrupted before a new thread
        // runs the same UdpClient instance.
        UdpClient.getInstance().close();

        if (reconnectThread != null) {
            reconnectThread.interrupt();
            reconnectThread = null;
        }

        reconnectThread = new Thread(UdpClient.getInstance());
        reconnectThread.start();

        AppLogger.logError("station", "重连");

        // This 200 ms pause still runs inside the class lock held by the loop.
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void stopConnection() {
        // Setting reconnectStopped makes the heartbeat task and reconnect loops stop on their next
        // check.
        DeviceState.reconnectStopped = true;
        DeviceState.searching = false;
        // Clearing started lets a later onStartCommand launch a new loop. That loop exits at once
        // while reconnectStopped is still true.
        started = false;
        // A zero receive time makes the next gap as large as the current time, so later heartbeat
        // checks take the else branch.
        StationHeartModel.mReceiveTime = 0;
        ThreadManager.getInstance().cancelAll();
        ThreadManager.getInstance().clearQueue();
    }
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        AppLogger.logError("dddd","onbind");
        // Each bind returns a new ConnectBinder, which has no methods.
        return new ConnectBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Ends this service's loop and heartbeat only; other tasks on ThreadManager keep running.
        DeviceState.reconnectStopped = true;
        if (heartbeatFuture != null) {
            // Passing false lets a heartbeat run already in progress finish.
            heartbeatFuture.cancel(false);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!started) {
            started = true;
            startReconnectLoop();
        }
        // Scheduled again when ThreadManager's clearTasks or shutdown has cancelled it.
        if (heartbeatFuture == null || heartbeatFuture.isDone()) {
            heartbeatFuture = ThreadManager.getInstance().schedule(heartbeatTask);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public class ConnectBinder extends Binder {

    }
}
