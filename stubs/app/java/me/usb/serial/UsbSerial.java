/*
 * Stand-in for the USB-serial device driver (the base station's serial link at 921600 8N1). No
 * USB device can be attached here, so this plain stand-in carries the bytes to and from the
 * base-station stand-in over a local TCP socket at standInHost:standInPort, which tests and the
 * start launcher set; with standInPort 0 no device is attached and open() does nothing.
 * Only the members the app calls: Builder, Listener, setListener, open, close, write.
 * Callbacks arrive on the main thread of the Context given to the Builder (the app updates its
 * views from onDataReceive), or on the reader thread when that Context is null.
 */
package me.usb.serial;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UsbSerial {

    public static volatile String standInHost = "127.0.0.1";
    /** Port of the base-station stand-in; 0 means no device is attached. */
    public static volatile int standInPort = 0;

    public interface Listener {
        void onPermissionRefused();

        void onPermissionGranted();

        void onUsbConnect();

        void onUsbConnectFailed();

        void onUsbDisconnect();

        void onWriteSuccess(int length);

        void onWriteDataFailed(String msg);

        void onDataReceive(byte[] bytes);

        void onDriverNotSupport();
    }

    public static class Builder {
        private final Context context;
        private int baudRate = 115200;
        private int dataBits = 8;
        private int stopBits = 1;
        private int parity = 0;
        private int bufferSize = 1024;
        private int flowControl = 0;
        private boolean autoRead = true;
        private boolean threadSafe = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setBaudRate(int baudRate) {
            this.baudRate = baudRate;
            return this;
        }

        public Builder setDataBits(int dataBits) {
            this.dataBits = dataBits;
            return this;
        }

        public Builder setStopBits(int stopBits) {
            this.stopBits = stopBits;
            return this;
        }

        public Builder setParity(int parity) {
            this.parity = parity;
            return this;
        }

        public Builder setBufferSize(int bufferSize) {
            this.bufferSize = bufferSize;
            return this;
        }

        public Builder setFlowControl(int flowControl) {
            this.flowControl = flowControl;
            return this;
        }

        public Builder setAutoRead(boolean autoRead) {
            this.autoRead = autoRead;
            return this;
        }

        public Builder setThreadSafe(boolean threadSafe) {
            this.threadSafe = threadSafe;
            return this;
        }

        public UsbSerial build() {
            return new UsbSerial(this);
        }
    }

    private final Builder config;
    private final Handler callbacks;
    private volatile Listener listener;
    private volatile Socket socket;
    private volatile boolean closing;
    private ExecutorService writer;

    private UsbSerial(Builder builder) {
        config = builder;
        callbacks = builder.context == null ? null : new Handler(builder.context.getMainLooper());
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Connects to the stand-in on a background thread, then reports permission granted and
     * connected, and passes every chunk read (at most bufferSize bytes) to onDataReceive.
     */
    public synchronized void open() {
        final String host = standInHost;
        final int port = standInPort;
        if (port <= 0 || socket != null) {
            return;
        }
        closing = false;
        writer = Executors.newSingleThreadExecutor();
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                Socket s;
                try {
                    s = new Socket(host, port);
                    s.setTcpNoDelay(true);
                } catch (IOException e) {
                    post(new Event() {
                        public void fire(Listener l) {
                            l.onUsbConnectFailed();
                        }
                    });
                    return;
                }
                socket = s;
                post(new Event() {
                    public void fire(Listener l) {
                        l.onPermissionGranted();
                        l.onUsbConnect();
                    }
                });
                byte[] buf = new byte[Math.max(64, config.bufferSize)];
                try {
                    InputStream in = s.getInputStream();
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        final byte[] chunk = Arrays.copyOf(buf, n);
                        post(new Event() {
                            public void fire(Listener l) {
                                l.onDataReceive(chunk);
                            }
                        });
                    }
                } catch (IOException ignored) {
                }
                synchronized (UsbSerial.this) {
                    if (socket == s) {
                        socket = null;
                    }
                }
                if (!closing) {
                    post(new Event() {
                        public void fire(Listener l) {
                            l.onUsbDisconnect();
                        }
                    });
                }
            }
        }, "usb-serial-read");
        reader.setDaemon(true);
        reader.start();
    }

    public synchronized void close() {
        closing = true;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
        }
        if (writer != null) {
            writer.shutdown();
            writer = null;
        }
    }

    /**
     * Queues the bytes for the device and returns their count, or -1 when no device is open.
     * The write runs on a background thread, so callers on the main thread do no network I/O.
     */
    public synchronized int write(final byte[] data, int timeoutMs) {
        final Socket s = socket;
        if (s == null || writer == null || data == null) {
            post(new Event() {
                public void fire(Listener l) {
                    l.onWriteDataFailed("device not open");
                }
            });
            return -1;
        }
        writer.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    OutputStream out = s.getOutputStream();
                    out.write(data);
                    out.flush();
                    post(new Event() {
                        public void fire(Listener l) {
                            l.onWriteSuccess(data.length);
                        }
                    });
                } catch (final IOException e) {
                    post(new Event() {
                        public void fire(Listener l) {
                            l.onWriteDataFailed(String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        });
        return data.length;
    }

    private interface Event {
        void fire(Listener l);
    }

    private void post(final Event event) {
        final Listener l = listener;
        if (l == null) {
            return;
        }
        if (callbacks == null) {
            event.fire(l);
        } else {
            callbacks.post(new Runnable() {
                @Override
                public void run() {
                    // a closed device delivers nothing more, even what was already queued
                    if (!closing) {
                        event.fire(l);
                    }
                }
            });
        }
    }
}
