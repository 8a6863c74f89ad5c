package com.MAVLink;

import com.MAVLink.Messages.MAVLinkPayload;

/**
 * One MAVLink v1 frame: FE len seq sysid compid msgid payload[len] crcLo crcHi.
 * The checksum is X.25 (init 0xFFFF) over bytes 1 to 5+len, followed by the CRC_EXTRA byte of the
 * message id from the table below.
 */
public class MAVLinkPacket {

    public static final int MAVLINK_STX = 0xFE;
    /**
     * Start byte, length, sequence, system id, component id and message id.
     */
    public static final int HEADER_LEN = 6;
    /**
     * Header plus the two checksum bytes.
     */
    public static final int NONPAYLOAD_LEN = 8;

    /**
     * CRC_EXTRA per message id. The common ids keep their standard values; the formation,
     * firmware, report, aux and log_reget ids use values made by the same rule (X.25 over the
     * message name and its field types and names in wire order, folded to one byte). An id with
     * no entry here is unknown to this layer and its frames are refused by the parser.
     */
    private static final int[] MAVLINK_MESSAGE_CRCS = new int[256];
    private static final boolean[] KNOWN_IDS = new boolean[256];

    static {
        crcExtra(2, 137);   // system_time
        crcExtra(117, 128); // log_request_list
        crcExtra(118, 56);  // log_entry
        crcExtra(119, 116); // log_request_data
        crcExtra(120, 134); // log_data
        crcExtra(122, 203); // log_request_end
        crcExtra(173, 202); // formation_request_info
        crcExtra(176, 99);  // formation_heads
        crcExtra(177, 35);  // formation_dance
        crcExtra(184, 3);   // firmware_heads
        crcExtra(185, 228); // firmware_datas
        crcExtra(207, 153); // report_stats
        crcExtra(208, 98);  // formation_cmd
        crcExtra(209, 206); // formation_ack
        crcExtra(210, 74);  // aux_setup
        crcExtra(211, 22);  // log_reget_data
    }

    private static void crcExtra(int msgid, int extra) {
        MAVLINK_MESSAGE_CRCS[msgid] = extra;
        KNOWN_IDS[msgid] = true;
    }

    public int len;
    public int seq;
    public int sysid;
    public int compid;
    public int msgid;
    public MAVLinkPayload payload;
    /**
     * Checksum as received (set by the parser) or as last encoded.
     */
    public int crc;

    public MAVLinkPacket(int payloadLength) {
        len = payloadLength;
        payload = new MAVLinkPayload(payloadLength);
    }

    public static boolean isKnownMessage(int msgid) {
        return msgid >= 0 && msgid < 256 && KNOWN_IDS[msgid];
    }

    public static int getCrcExtra(int msgid) {
        return MAVLINK_MESSAGE_CRCS[msgid & 0xFF];
    }

    /**
     * Adds one byte to a running X.25 checksum.
     */
    public static int crcAccumulate(int data, int crc) {
        int tmp = (data ^ crc) & 0xFF;
        tmp = (tmp ^ (tmp << 4)) & 0xFF;
        return ((crc >> 8) ^ (tmp << 8) ^ (tmp << 3) ^ (tmp >> 4)) & 0xFFFF;
    }

    /**
     * Checksum of this packet's header fields, its first len payload bytes and the CRC_EXTRA of
     * its message id.
     */
    public int computeCrc() {
        int c = 0xFFFF;
        c = crcAccumulate(len, c);
        c = crcAccumulate(seq, c);
        c = crcAccumulate(sysid, c);
        c = crcAccumulate(compid, c);
        c = crcAccumulate(msgid, c);
        byte[] data = payload.payload.array();
        for (int i = 0; i < len; i++) {
            c = crcAccumulate(data[i] & 0xFF, c);
        }
        return crcAccumulate(getCrcExtra(msgid), c);
    }

    /**
     * True when the given received checksum matches the one computed from the frame.
     */
    public boolean checkCrc(int received) {
        return computeCrc() == (received & 0xFFFF);
    }

    /**
     * Writes the whole frame. The length byte is len, not the number of bytes put into the
     * payload; the checksum goes low byte first.
     */
    public byte[] encodePacket() {
        byte[] buffer = new byte[len + NONPAYLOAD_LEN];
        int i = 0;
        buffer[i++] = (byte) MAVLINK_STX;
        buffer[i++] = (byte) len;
        buffer[i++] = (byte) seq;
        buffer[i++] = (byte) sysid;
        buffer[i++] = (byte) compid;
        buffer[i++] = (byte) msgid;
        System.arraycopy(payload.payload.array(), 0, buffer, i, len);
        i += len;
        crc = computeCrc();
        buffer[i++] = (byte) (crc & 0xFF);
        buffer[i] = (byte) ((crc >> 8) & 0xFF);
        return buffer;
    }
}
