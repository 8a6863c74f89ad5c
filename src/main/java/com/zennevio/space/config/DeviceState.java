/*
 * Mutable global state for the device link, recording, playback and hardware flags, plus gradient
 * colour sets and a default connection address and ports. Fields are plain statics and only
 * updating is volatile, so the other fields carry no cross-thread visibility guarantee.
 */
package com.zennevio.space.config;

public class DeviceState {

    public static boolean recording = false;

    public static boolean paused = false;

    public static int frameCount = 0;

    public static int stationVersion = 0;
    public static int formationStatus = 0;
    /**
     * Colours are ARGB ints with a 0xFF alpha byte, so every entry is fully opaque.
     */
    public static int[] gradientColorsA = {0xFF519CFB, 0xFF487BE5, 0xFF4263D7, 0xFF3126B0};

    public static int[] gradientColorsB = {0xFFA4BD1D, 0xFFF0FF92};
    public static int[] gradientColorsC = {0xFFF34F5E, 0xFFE13F4F, 0xFFC32437, 0xFFA2061D};
    public static int[] gradientColorsD = {0xFF333333, 0xFF333333, 0xFF333333, 0xFF333333};

    public static String deviceHost = "192.168.1.1";
    public static int devicePort = 1234;
    public static int localPort = 1234;
    public static boolean connected = false;
    public static boolean searching = false;

    /**
     * Starts true, unlike the other connection flags, which start false.
     */
    public static boolean reconnectStopped = true;

    public static int mode = 0;

    public static long lastSeenTime = 0;
    public static boolean calibrating = false;
    public static boolean muted = false;

    public static boolean autoPlay = false;
    public static boolean looping = false;
    public static boolean usbConnected = false;
    public static volatile boolean updating = false;
    public static boolean firmwareReady = false;
    public static boolean syncEnabled = false;
    public static boolean ledOn = false;
    public static boolean sensorReady = false;
    public static boolean motionDetected = false;

    public static boolean pairing = false;
    public static int danceAuxToken = 0;
    public static int danceTimeToken = 0;

}
