package com.zennevio.space.util;

/**
 * Byte and hex helpers for the frames sent to and read from the base station. Ints are converted
 * big-endian (index 0 is the high byte; PacketSender takes index 3 first to write little-endian),
 * shorts little-endian (index 0 is the low byte, as the UWB frame's length field wants). Hex text
 * is lowercase, two digits per byte, so it matches FileMd5Util's digests.
 */
public class ByteUtils {

    private static final char[] HEX_CHARS = "0123456789abcdef".toCharArray();

    /**
     * MAVLink length byte as an unsigned count, 0..255.
     */
    public static int payloadLength(byte b) {
        return b & 0xFF;
    }

    public static int unsignedByte(byte b) {
        return b & 0xFF;
    }

    /**
     * Four bytes, big-endian, to an int.
     */
    public static int bytesToInt(byte[] bytes) {
        return ((bytes[0] & 0xFF) << 24)
                | ((bytes[1] & 0xFF) << 16)
                | ((bytes[2] & 0xFF) << 8)
                | (bytes[3] & 0xFF);
    }

    /**
     * An int to four bytes, big-endian.
     */
    public static byte[] intToBytes(int value) {
        byte[] bytes = new byte[4];
        bytes[0] = (byte) (value >> 24);
        bytes[1] = (byte) (value >> 16);
        bytes[2] = (byte) (value >> 8);
        bytes[3] = (byte) value;
        return bytes;
    }

    /**
     * A short to two bytes, little-endian.
     */
    public static byte[] shortToBytes(short value) {
        byte[] bytes = new byte[2];
        bytes[0] = (byte) value;
        bytes[1] = (byte) (value >> 8);
        return bytes;
    }

    /**
     * Two bytes, little-endian (first is the low byte), to an unsigned int.
     */
    public static int combineBytes(byte low, byte high) {
        return (low & 0xFF) | ((high & 0xFF) << 8);
    }

    /**
     * Hex text such as "54 F0 02" to bytes; spaces are skipped, either case is read.
     */
    public static byte[] hexToBytes(String hex) {
        String s = hex.replaceAll("\\s", "");
        byte[] bytes = new byte[s.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * A 32-digit MD5 hex string to its 16 bytes (any even-length hex string works).
     */
    public static byte[] toBytes(String hex) {
        return hexToBytes(hex);
    }

    public static String bytesToHex(byte[] bytes) {
        return toHexString(bytes, 0);
    }

    /**
     * Each element taken as one unsigned byte, as the MAVLink layer stores u8 arrays.
     */
    public static String bytesToHex(short[] values) {
        if (values == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(values.length * 2);
        for (short v : values) {
            sb.append(HEX_CHARS[(v >> 4) & 0x0F]).append(HEX_CHARS[v & 0x0F]);
        }
        return sb.toString();
    }

    public static String toHexString(short[] values) {
        return bytesToHex(values);
    }

    public static String toHexString(byte[] bytes) {
        return toHexString(bytes, 0);
    }

    /**
     * Hex text of bytes from offset to the end.
     */
    public static String toHexString(byte[] bytes, int offset) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder((bytes.length - offset) * 2);
        for (int i = offset; i < bytes.length; i++) {
            sb.append(HEX_CHARS[(bytes[i] >> 4) & 0x0F]).append(HEX_CHARS[bytes[i] & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * Readable form of raw bytes: uppercase hex pairs separated by spaces, e.g. "54 00 01".
     */
    public static String bytesToString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 3);
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return sb.toString();
    }
}
