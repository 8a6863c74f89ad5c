package com.MAVLink.Messages;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Payload bytes of one MAVLink v1 message, little-endian as the wire carries them.
 * Puts are relative and advance the write position. Gets read from a separate index that
 * resetIndex() rewinds to 0, so a payload filled with puts can be unpacked from its first byte.
 */
public class MAVLinkPayload {

    /**
     * The largest payload a v1 frame can carry. Every payload gets this capacity, whatever size
     * its constructor is given, because the size passed by builders is not always the size written.
     */
    public static final int MAX_PAYLOAD_SIZE = 255;

    public ByteBuffer payload;

    /**
     * Read position used by the get methods.
     */
    public int index;

    public MAVLinkPayload() {
        payload = ByteBuffer.allocate(MAX_PAYLOAD_SIZE);
        payload.order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * The argument is only a hint; the capacity is always MAX_PAYLOAD_SIZE.
     */
    public MAVLinkPayload(int payloadSize) {
        this();
    }

    /**
     * Number of bytes written so far.
     */
    public int size() {
        return payload.position();
    }

    /**
     * Appends one received byte; used by the parser while a frame comes in.
     */
    public void add(byte c) {
        payload.put(c);
    }

    public void resetIndex() {
        index = 0;
    }

    public byte getByte() {
        byte result = payload.get(index);
        index += 1;
        return result;
    }

    public short getUnsignedByte() {
        return (short) (getByte() & 0xFF);
    }

    public short getShort() {
        short result = payload.getShort(index);
        index += 2;
        return result;
    }

    public int getUnsignedShort() {
        return getShort() & 0xFFFF;
    }

    public int getInt() {
        int result = payload.getInt(index);
        index += 4;
        return result;
    }

    public long getUnsignedInt() {
        return getInt() & 0xFFFFFFFFL;
    }

    public long getLong() {
        long result = payload.getLong(index);
        index += 8;
        return result;
    }

    /**
     * Java has no unsigned 64-bit type, so values above Long.MAX_VALUE come back negative.
     */
    public long getUnsignedLong() {
        return getLong();
    }

    public float getFloat() {
        float result = payload.getFloat(index);
        index += 4;
        return result;
    }

    public void putByte(byte data) {
        payload.put(data);
    }

    public void putUnsignedByte(short data) {
        payload.put((byte) (data & 0xFF));
    }

    public void putShort(short data) {
        payload.putShort(data);
    }

    public void putUnsignedShort(int data) {
        payload.putShort((short) (data & 0xFFFF));
    }

    public void putInt(int data) {
        payload.putInt(data);
    }

    public void putUnsignedInt(long data) {
        payload.putInt((int) (data & 0xFFFFFFFFL));
    }

    public void putLong(long data) {
        payload.putLong(data);
    }

    public void putUnsignedLong(long data) {
        payload.putLong(data);
    }

    public void putFloat(float data) {
        payload.putFloat(data);
    }
}
