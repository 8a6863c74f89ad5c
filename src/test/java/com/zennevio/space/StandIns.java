package com.zennevio.space;

import com.zennevio.space.config.DeviceState;
import com.zennevio.space.config.ServerConfig;

import java.io.File;
import java.net.DatagramSocket;

import me.usb.serial.UsbSerial;
import standin.server.ApiStandIn;
import standin.station.StationStandIn;

/**
 * Starts the HTTP server and base-station stand-ins once, on free local ports, and points the app's
 * settings at them before any app class reads them.
 */
public final class StandIns {
    public static final ApiStandIn server;
    public static final StationStandIn station;

    static {
        try {
            server = new ApiStandIn(0, new File("stubs/hosts/data"));
            server.start();
            ServerConfig.baseUrl = server.baseUrl();
            int udpPort;
            try (DatagramSocket probe = new DatagramSocket(0)) {
                udpPort = probe.getLocalPort();
            }
            station = new StationStandIn(0, udpPort, 4);
            station.start();
            DeviceState.deviceHost = "127.0.0.1";
            DeviceState.devicePort = station.getTcpPort();
            DeviceState.localPort = udpPort;
            UsbSerial.standInHost = "127.0.0.1";
            UsbSerial.standInPort = station.getTcpPort();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private StandIns() {
    }

    /** Touching this class starts the stand-ins; tests call it first. */
    public static void start() {
    }
}
