package com.MAVLink;

/**
 * Byte-at-a-time MAVLink v1 reader. Bytes before a start byte are skipped; a frame whose checksum
 * does not match, or whose message id this layer does not know, is dropped and the reader waits
 * for the next start byte. The payload length is taken from the frame, never from the message id.
 */
public class Parser {

    private enum State {
        IDLE, GOT_STX, GOT_LENGTH, GOT_SEQ, GOT_SYSID, GOT_COMPID, GOT_MSGID, GOT_PAYLOAD, GOT_CRC1
    }

    private State state = State.IDLE;
    private MAVLinkPacket packet;
    private int crcLow;

    /**
     * Feeds one byte (0..255). Returns the packet when this byte completes a frame with a good
     * checksum, otherwise null.
     */
    public MAVLinkPacket mavlink_parse_char(int c) {
        c &= 0xFF;
        switch (state) {
            case IDLE:
                if (c == MAVLinkPacket.MAVLINK_STX) {
                    state = State.GOT_STX;
                }
                break;
            case GOT_STX:
                packet = new MAVLinkPacket(c);
                state = State.GOT_LENGTH;
                break;
            case GOT_LENGTH:
                packet.seq = c;
                state = State.GOT_SEQ;
                break;
            case GOT_SEQ:
                packet.sysid = c;
                state = State.GOT_SYSID;
                break;
            case GOT_SYSID:
                packet.compid = c;
                state = State.GOT_COMPID;
                break;
            case GOT_COMPID:
                packet.msgid = c;
                // An empty payload goes straight to the checksum.
                state = packet.len == 0 ? State.GOT_PAYLOAD : State.GOT_MSGID;
                break;
            case GOT_MSGID:
                packet.payload.add((byte) c);
                if (packet.payload.size() == packet.len) {
                    state = State.GOT_PAYLOAD;
                }
                break;
            case GOT_PAYLOAD:
                crcLow = c;
                state = State.GOT_CRC1;
                break;
            case GOT_CRC1:
                state = State.IDLE;
                MAVLinkPacket done = packet;
                packet = null;
                int received = crcLow | (c << 8);
                if (MAVLinkPacket.isKnownMessage(done.msgid) && done.checkCrc(received)) {
                    done.crc = received;
                    return done;
                }
                break;
        }
        return null;
    }
}
