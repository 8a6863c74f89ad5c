package com.zennevio.space.util;

import com.zennevio.space.model.StationBattery;

import java.util.Locale;

/**
 * Small value helpers: station frames, battery and version numbers, durations.
 */
public class ValueUtils {

    /**
     * Builds the station switch packet from the station's reply to a read request (the 128-byte
     * "54 00" frame of event 46): the reply is copied, its head becomes "54 F0 02", byte 17 asks
     * for calibration (low nibble 0x08, the state the station then reports), and byte 127 is the
     * sum of bytes 0..126. The packet is sent as it is (PacketSender.sendStation).
     */
    public static byte[] buildSwitchPacket(byte[] ack) {
        byte[] packet = new byte[128];
        System.arraycopy(ack, 0, packet, 0, Math.min(ack.length, 127));
        packet[0] = 0x54;
        packet[1] = (byte) 0xF0;
        packet[2] = 0x02;
        packet[17] = (byte) ((packet[17] & 0xF0) | 0x08);
        byte sum = 0;
        for (int i = 0; i < 127; i++) {
            sum += packet[i];
        }
        packet[127] = sum;
        return packet;
    }

    /**
     * A version number shown digit by digit with dots: 120 gives "1.2.0", 0 gives "0".
     */
    public static String formatDotted(int value) {
        String digits = String.valueOf(value);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0) {
                builder.append('.');
            }
            builder.append(digits.charAt(i));
        }
        return builder.toString();
    }

    /**
     * The lowest of the station's four battery levels.
     */
    public static int minValue(StationBattery battery) {
        return Math.min(Math.min(battery.getBattery0(), battery.getBattery1()),
                Math.min(battery.getBattery2(), battery.getBattery3()));
    }

    /**
     * A duration in milliseconds as "mm:ss", e.g. 185000 gives "03:05".
     */
    public static String formatDuration(long ms) {
        long seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
