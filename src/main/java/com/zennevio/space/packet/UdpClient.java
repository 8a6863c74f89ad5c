/*
 * Listens for UDP datagrams on one local port, trims each to its received length and passes it to
 * TelemetryReceiver.parseStream unless USB is connected, also stamping the heartbeat time for
 * frames starting 0x55 0x00. getInstance() hands out the shared client, run() owns the receive
 * loop while holding the instance lock, and close() stops that loop from another thread. The
 * running flag and the socket are the state that close() and run() share, and closing the socket
 * is what breaks a blocked receive.
 */
package com.zennevio.space.packet;

import com.MAVLink.Parser;
import com.zennevio.space.bean.StationHeartModel;
import com.zennevio.space.config.DeviceState;
import com.zennevio.space.util.Logger;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

/**
 * Receives UDP datagrams on DeviceState.localPort and feeds them to TelemetryReceiver. It is run
 * as a Runnable until close().
 */
public class UdpClient implements Runnable {

    private static volatile UdpClient instance;
    private DatagramSocket socket = null;
    /**
     * Volatile, so the loop sees close() clearing it; it starts true, so run() begins looping
     * right away.
     */
    private volatile boolean running = true;
    /**
     * DatagramSocket cuts datagrams longer than 1024 bytes down to this size.
     */
    private byte[] receiveBuffer = new byte[1024];
    private DatagramPacket receivePacket;
    private DatagramPacket sendPacket;
    private Parser parser = new Parser();
    private TelemetryReceiver messageParser = null;

    /**
     * The null check is repeated inside the lock, so concurrent first calls share one instance.
     */
    public static UdpClient getInstance() {
        if (instance == null) {
            synchronized (UdpClient.class) {
                if (instance == null) {
                    instance = new UdpClient();
                }
            }
        }
        return instance;
    }

    /**
     * This clears instance, so the next getInstance() builds a new client. The socket is closed
     * here to unblock receive, then cleared off-thread under the same lock run() holds.
     */
    public void close() {
        receivePacket = null;
        sendPacket = null;
        running = false;
        // Cleared before the socket closes, so a getInstance() call made during shutdown already
        // builds a new client.
        instance = null;
        Logger.logError("udpClient", "释放UDP 9000" + Thread.currentThread().getName());
        DatagramSocket current = socket;
        if (current != null) {
            current.close();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Waits on the lock that run() holds for its whole loop, so the socket is only
                // nulled after the loop has exited.
                synchronized (UdpClient.this) {
                    try {
                        if (socket != null) {
                            socket.close();
                            socket = null;
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }).start();
    }

    @Override
    public void run() {
        receivePacket = new DatagramPacket(receiveBuffer, receiveBuffer.length);
        try {
            // If binding fails, socket stays null and the loop below only sleeps in 100 ms steps
            // until close().
            socket = new DatagramSocket(DeviceState.localPort);
            socket.setReuseAddress(true);
            // Reached only when the socket opened, since a binding failure skips this call.
            PacketSender.getInstance().switchMode(2);
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // The lock is held for the loop's whole life, which makes close()'s background thread wait
        // until run() returns.
        synchronized (UdpClient.this) {
            while (running) {
                try {
                    if (socket == null || socket.isClosed()) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    if (socket != null) {
                        // Blocks until a datagram arrives. After close() closes the socket, this
                        // throws, the catch runs, and with running false the loop ends.
                        socket.receive(receivePacket);
                    }
                    byte[] data = null;
                    if (receivePacket != null) {
                        byte[] data1 = receivePacket.getData();
                        // getData returns the whole 1024-byte buffer, so the copy uses getLength
                        // instead; a 20-byte datagram gives a 20-element array.
                        int length = receivePacket.getLength();
                        if (data1 != null) {
                            data = new byte[length];
                            System.arraycopy(data1, 0, data, 0, data.length);
                        }
                    }
                    if (data != null && data.length > 1 && data[0] == 0x55 && data[1] == 0) {
                        StationHeartModel.mReceiveTime = System.currentTimeMillis();
                    }

                    if (messageParser == null) {
                        messageParser = new TelemetryReceiver();
                    }

                    if (!DeviceState.usbConnected) {
                        messageParser.parseStream(data);
                    }
                } catch (Exception e) {
                    // Every failure, including the one close() causes, marks the device as not
                    // connected, and the loop keeps going while running is true.
                    e.printStackTrace();
                    Logger.logInfo("udpClient", "udpclient异常：" + e.toString());
                    DeviceState.connected = false;
                }
            }
        }
    }
}
