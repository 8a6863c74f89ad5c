package com.zennevio.space;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zennevio.space.config.DeviceState;
import com.zennevio.space.config.ServerConfig;
import com.zennevio.space.util.UserSession;

import java.io.File;
import java.lang.reflect.Field;
import java.net.DatagramSocket;
import java.time.Duration;
import java.util.concurrent.Callable;

import me.usb.serial.UsbSerial;

import org.greenrobot.eventbus.EventBus;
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

    /**
     * Touching this class starts the stand-ins; tests call it first. Each call puts the station's
     * drones and settings back as they start, and re-arms EventBus's
     * main-thread poster, which is JVM-wide: a message it queued on the main looper that
     * Robolectric dropped at the end of an earlier test would leave it waiting forever.
     */
    public static void start() {
        station.reset();
        releaseMainPoster();
    }

    /** Re-arms EventBus's JVM-wide main-thread poster (see start). */
    public static void releaseMainPoster() {
        try {
            Field f = EventBus.class.getDeclaredField("mainThreadPoster");
            f.setAccessible(true);
            Object poster = f.get(EventBus.getDefault());
            Field active = poster.getClass().getDeclaredField("handlerActive");
            active.setAccessible(true);
            synchronized (poster) {
                active.setBoolean(poster, false);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper (and its clock) along with real time until the condition holds. */
    public static boolean waitFor(Callable<Boolean> condition, long ms) throws Exception {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return true;
            }
        }
        return false;
    }

    /** Registers the phone on the server stand-in and signs the app in with it, as LogInActivity does. */
    public static void signIn(String phone) {
        String uid = server.addUser(phone, "secret12");
        UserSession.setToken(server.openSession(phone));
        UserSession.setUserId(uid);
        UserSession.setUStatus(1);
    }
}
