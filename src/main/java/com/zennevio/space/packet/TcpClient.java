/*
 * Keeps one TCP connection to the device at DeviceState's host and port, reads frames on a pool
 * thread and turns them into EventBus events and TelemetryReceiver calls. The constructor starts a
 * watchdog that closes and reopens the socket when no frame has arrived for 5 s, while
 * DeviceState.calibrating is set and USB is not connected. connect() queues the read loop on
 * executor, send() queues writes on the same pool, and close() tears the socket down on a new
 * thread. running, socket, inputStream and parser are shared by these threads, and
 * DeviceState.lastSeenTime links the read loop to the watchdog.
 */
package com.zennevio.space.packet;

import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.bean.StationHeartModel;
import com.zennevio.space.config.DeviceState;
import com.zennevio.space.manager.ThreadManager;
import com.zennevio.space.model.StationLocation;
import com.zennevio.space.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class TcpClient {


    /**
     * Set by getInstance(); the constructor is public, so other code can still build more clients,
     * each with its own pool and watchdog.
     */
    public static volatile TcpClient instance;
    private String host = "";
    private int port = -1;
    private Socket socket;
    private boolean running = false;
    private InputStream inputStream;

    /**
     * One receive buffer is reused for every read, and each frame is copied out of it before being
     * handled.
     */
    private byte[] buffer = new byte[4096];
    private int bytesRead;

    private int timeout = 0;//读取超时，0 表示永不超时

    /**
     * Core size is the CPU count. With the unbounded taskQueue, the pool does not grow past this
     * size, so extra tasks wait in the queue; one thread stays busy with the read loop for as long
     * as a connection lasts.
     */
    private int corePoolSize = Runtime.getRuntime().availableProcessors();// 核心线程池大小
    private int keepAliveSeconds = 1;// 空闲线程的超时时间 秒
    // 任务缓存队列，阻塞队列LinkedBlockingQueue
    private BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>();




    private boolean stopped = false;
    private int maxRetries = 10;
    private Runnable readTask;
    private Runnable writeTask;
    ExecutorService executor;
    /**
     * Created lazily by the read loop and reset to null by close(), so each new connection starts
     * with a fresh receiver.
     */
    private TelemetryReceiver parser = null;

    /**
     * The null check is repeated inside the lock, so only one client is built and only one
     * watchdog is started.
     */
    public static TcpClient getInstance() {
        if (instance == null) {
            synchronized (TcpClient.class) {
                if (instance == null) {
                    instance = new TcpClient(DeviceState.deviceHost, DeviceState.devicePort);
                }
            }
        }
        return instance;
    }

    public TcpClient(String serverAddress, int serverPort) {
        executor = new ThreadPoolExecutor(corePoolSize, corePoolSize * 2, keepAliveSeconds, TimeUnit.SECONDS, taskQueue);
        host = serverAddress;
        port = serverPort;
        // Started only here, so each instance gets one watchdog; its loop ends as soon as
        // calibrating is false and is not started again.
        startWatchdog();
    }

    private void startWatchdog(){
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Checks roughly every 3 s. Example: with the last frame at t=0, the check near 3
                // s sees a gap under 5000 ms and skips, and the check near 6 s sees 6000 ms and
                // reconnects.
                while (DeviceState.calibrating) {
                    // 设置当前线程的优先级
                    int prio = android.os.Process.THREAD_PRIORITY_AUDIO;
                    // Audio priority is set on each pass and affects only this watchdog thread.
                    android.os.Process.setThreadPriority(prio);
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (System.currentTimeMillis() - DeviceState.lastSeenTime < 5000){
                        continue;
                    }
                    // 5 秒未收到数据则重连
                    if (DeviceState.calibrating && !DeviceState.usbConnected) {
                        // close() is skipped when no socket was ever opened; connect() then queues
                        // a fresh read task.
                        if(socket != null){
                            close();
                        }
                        connect();
                    }
                }
            }
        });
    }

    /**
     * Synchronized, so writeTask is replaced by one caller at a time. Data is dropped without
     * notice when no socket is connected; otherwise the write and flush run on the pool, and any
     * failure is only printed.
     */
    public synchronized void send(final byte[] data) {
        if (socket != null && socket.isConnected()) {
            writeTask = new Runnable() {
                @Override
                public void run() {
                    try {
                        socket.getOutputStream().write(data);
                        socket.getOutputStream().flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            executor.execute(writeTask);
        }
    }


    public void connect() {
        readTask = new Runnable() {
            @Override
            public void run() {
                // Returns at once while a read loop is active, so repeated connect() calls do not
                // open a second socket.
                if (running) {
                    return;
                }
                try {
                    // Blocks until the TCP connection opens; a failure goes to the outer catch,
                    // which calls close().
                    socket = new Socket(host, port);
                    socket.setSoTimeout(timeout);
                    inputStream = socket.getInputStream();
                    if (socket == null) {
                        return;
                    } else if (inputStream == null) {
                        return;
                    }
                    // The sender switches to mode 2 only after the socket and its stream exist.
                    PacketSender.getInstance().switchMode(2);
                    running = true;
                    while (running) {
                        try {
                            // With timeout 0, read waits without limit and returns at least one
                            // byte, or -1 at end of stream. A -1 makes the array allocation below
                            // throw, and the outer catch then closes the connection.
                            bytesRead = inputStream.read(buffer);
                            final byte[] data1 = new byte[bytesRead];
                            System.arraycopy(buffer, 0, data1, 0, bytesRead);

                            // Every frame refreshes lastSeenTime, which keeps the watchdog from
                            // reconnecting.
                            DeviceState.lastSeenTime = System.currentTimeMillis();

                            // For frames starting 0x52 that are at least 31 bytes long, bit 0x02
                            // of byte 30 posts event 64, otherwise bit 0x04 posts event 65; when
                            // both bits are set, 0x02 wins.
                            if (data1[0] == 0x52 && data1.length >= 31) {
                                if ((data1[30] & 0x02) == 2) {
                                    EventCenter center = new EventCenter(64);
                                    EventBus.getDefault().post(center);
                                } else if ((data1[30] & 0x04) == 4) {
                                    EventCenter center = new EventCenter(65);
                                    EventBus.getDefault().post(center);
                                }
                            }
                            // Needs more than 62 bytes, a frame starting 0x54 0xfa, and 0x52 at
                            // offset 32; only event 64 is posted on this path.
                            if (data1.length > 62 && data1[0] == 0x54 && data1[1] == (byte) 0xfa && data1[32] == 0x52 && (data1[62] & 0x02) == 0x02) {
                                EventBus.getDefault().post(new EventCenter(64));
                            }

                            // A frame must be exactly 43 bytes, start with 0x68 and have 0x52 at
                            // offset 11; byte 41 then follows the same bit rule as above.
                            if (data1[0] == 0x68 && data1.length == 43 && data1[11] == 0x52) {
                                if ((data1[41] & 0x02) == 2) {
                                    EventBus.getDefault().post(new EventCenter(64));
                                } else if ((data1[41] & 0x04) == 4) {
                                    EventBus.getDefault().post(new EventCenter(65));
                                }
                            }

                            // Frames starting 0x54 0x00 go to the receiver while recording, and
                            // while paused their parsed point is posted as event 67. Both flags
                            // can be set at once, so one frame can take both paths.
                            if (data1.length > 1 && data1[0] == 0x54 && data1[1] == (byte) 0x00) {
                                if (parser == null) {
                                    parser = new TelemetryReceiver();
                                }
                                if (DeviceState.recording) {
                                    parser.handleStationData(data1);
                                }
                                if (DeviceState.paused) {
                                    StationLocation mNewPoint = parser.parseCoordinates(data1);
                                    EventBus.getDefault().post(new EventCenter(67, mNewPoint));
                                }
                            }

                            if(DeviceState.paused){
                                Logger.logError("station", Arrays.toString(data1));
                            }

                            if(data1.length > 8 && data1[0] == 0x68 && data1[1] == 0x0B) {
                                // Joins four bytes as decimal digits; bytes 1, 2, 0, 3 at offsets
                                // 5 to 8 give 1203.
                                DeviceState.frameCount = data1[5] * 1000 + data1[6] * 100 + data1[7] * 10 + data1[8];
                                Logger.logError("wifiverison","wifi version:" + DeviceState.frameCount);
                            }

                            // Every frame, of any kind, updates the heartbeat receive time, while
                            // only frames starting 0x55 0x00 update mStationReveive.
                            StationHeartModel.mReceiveTime = System.currentTimeMillis();

                            if (data1.length > 1 && data1[0] == 0x55 && data1[1] == 0) {
                                StationHeartModel.mStationReveive = System.currentTimeMillis();
                            }

                            // Created here as well, because the earlier creation only runs for
                            // 0x54 0x00 frames and close() can clear parser at any time.
                            if (parser == null) {
                                parser = new TelemetryReceiver();
                            }
                            // Every frame starting 0x68 goes to handleSimpleCommand, including
                            // those already checked above; every frame goes to parseStream unless
                            // USB is connected.
                            if (data1[0] == 0x68) {
                                parser.handleSimpleCommand(data1);
                            }
                            if (!DeviceState.usbConnected) {
                                parser.parseStream(data1);
                            }
                        } catch (IOException e) {
                            // An IOException from read ends the loop and closes the connection;
                            // the watchdog can reopen it later while calibrating.
                            running = false;
                            close();
                            break;
                        }
                        // The 20 ms sleep runs after every frame.
                        Thread.sleep(20);
                    }
                } catch (Exception e) {
                    // Any other failure, including a failed socket open, also calls close().
                    close();
                }
            }
        };
        // This pool thread is held by the read loop until running turns false.
        executor.execute(readTask);
    }

    public void close() {
        com.zennevio.space.util.Logger.logInfo("Nils","close");
        // The stream and socket are captured now, so the background thread closes the ones that
        // were current at the call even if connect() replaces them first.
        final InputStream closingStream = inputStream;
        final Socket closingSocket = socket;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A newer connection opened since close() was called keeps its read loop.
                    if (socket == closingSocket) {
                        running = false;
                    }
                    closingStream.close();
                    closingSocket.close();
                    // Event 52 is posted only when both closes succeed; any exception is only
                    // logged.
                    EventBus.getDefault().post(new EventCenter(52));
                } catch (Exception e) {
                    com.zennevio.space.util.Logger.logInfo("Nils","close exception" + e.getMessage());
                } finally {
                    // Runs even after a failure, so the next frame rebuilds the receiver.
                    parser = null;
                }
            }
        }).start();
    }



}
