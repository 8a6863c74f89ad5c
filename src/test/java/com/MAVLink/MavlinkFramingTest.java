/*
 * Builds each listed message class with random values in its payload fields set by reflection,
 * encodes it into a frame and feeds the bytes one at a time to a Parser, then checks that exactly
 * one packet comes back with the same id, fields and bytes. A second test corrupts a checksum
 * byte, then a payload byte, and expects no packet, then checks that the same parser still accepts
 * a good frame that follows. A third joins all frames, each after three extra bytes, and expects
 * the same ids in order whether the stream is fed whole or in random chunks. JUnit makes a new
 * instance per test, so each test draws from seed 7 afresh and repeats exactly.
 */
package com.MAVLink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Test;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.common.*;

/**
 * MAVLink v1 framing of the project's message classes: encode and parse back, checksum refusal,
 * and frames split across reads or packed into one read.
 */
public class MavlinkFramingTest {

    /**
     * Each type needs a public no-argument constructor and one taking a MAVLinkPacket, since the
     * tests call both by reflection.
     */
    private static final Class<?>[] MESSAGES = {
            msg_system_time.class, msg_log_request_list.class, msg_log_entry.class,
            msg_log_request_data.class, msg_log_data.class, msg_log_request_end.class,
            msg_log_reget_data.class, msg_formation_request_info.class, msg_formation_cmd.class,
            msg_formation_heads.class, msg_formation_dance.class, msg_firmware_heads.class,
            msg_firmware_datas.class, msg_report_stats.class, msg_formation_ack.class,
            msg_aux_setup.class};

    private final Random random = new Random(7);

    @Test
    public void everyMessageEncodesAndParsesBack() throws Exception {
        for (Class<?> type : MESSAGES) {
            MAVLinkMessage sent = filled(type);
            byte[] frame = sent.pack().encodePacket();
            List<MAVLinkPacket> got = feed(new Parser(), frame);
            // The simple name is the failure message, so a failing assert names the message class.
            assertEquals(type.getSimpleName(), 1, got.size());
            assertEquals(sent.msgid, got.get(0).msgid);
            // The packet constructor unpacks the payload into a fresh instance, which is then
            // compared field by field with the sent one.
            MAVLinkMessage back = (MAVLinkMessage) type.getConstructor(MAVLinkPacket.class).newInstance(got.get(0));
            for (Field f : wireFields(type)) {
                Object a = f.get(sent);
                Object b = f.get(back);
                String what = type.getSimpleName() + "." + f.getName();
                // Arrays are compared element by element because assertEquals on two arrays
                // compares references; Array.get boxes each element, so equal values compare
                // equal.
                if (a.getClass().isArray()) {
                    assertEquals(what, Array.getLength(a), Array.getLength(b));
                    for (int i = 0; i < Array.getLength(a); i++) {
                        assertEquals(what + "[" + i + "]", Array.get(a, i), Array.get(b, i));
                    }
                } else {
                    assertEquals(what, a, b);
                }
            }
            // A parsed packet encodes to the same bytes, as the app re-encodes packets to read the id.
            assertArrayEquals(frame, got.get(0).encodePacket());
        }
    }

    @Test
    public void badChecksumIsRefused() throws Exception {
        // One filled msg_formation_ack frame serves as the sample for every corruption below.
        byte[] frame = filled(msg_formation_ack.class).pack().encodePacket();
        byte[] badCrc = frame.clone();
        // The last byte of a v1 frame is the high byte of the checksum, so flipping its low bit
        // keeps the length but fails the check.
        badCrc[badCrc.length - 1] ^= 0x01;
        assertEquals(0, feed(new Parser(), badCrc).size());
        byte[] badPayload = frame.clone();
        // Flips one bit past the six-byte header, so the bytes no longer match the stored
        // checksum.
        badPayload[7] ^= 0x40;
        assertEquals(0, feed(new Parser(), badPayload).size());
        // The reader recovers on the next good frame.
        Parser parser = new Parser();
        // The fresh parser sees the bad frame first and must then pick up the good frame that
        // follows.
        feed(parser, badCrc);
        assertEquals(1, feed(parser, frame).size());
    }

    @Test
    public void framesSplitAcrossReadsAndPackedInOneReadAreAllFound() throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        List<Integer> ids = new ArrayList<Integer>();
        for (Class<?> type : MESSAGES) {
            MAVLinkMessage m = filled(type);
            // Three extra bytes before every frame, which the parser has to skip to find the next
            // frame.
            stream.write(new byte[]{0x55, 0x00, 0x12});
            stream.write(m.pack().encodePacket());
            ids.add(m.msgid);
        }
        byte[] all = stream.toByteArray();

        // Fed in one pass, the parser must still find every frame despite the extra bytes between
        // them.
        List<MAVLinkPacket> oneRead = feed(new Parser(), all);
        assertEquals(ids.size(), oneRead.size());

        Parser parser = new Parser();
        List<MAVLinkPacket> split = new ArrayList<MAVLinkPacket>();
        int at = 0;
        while (at < all.length) {
            // Chunks of 1 to 40 bytes, capped by what is left, cut frames at arbitrary points, so
            // the parser must carry its state from one feed call to the next.
            int n = Math.min(all.length - at, 1 + random.nextInt(40));
            byte[] chunk = new byte[n];
            System.arraycopy(all, at, chunk, 0, n);
            split.addAll(feed(parser, chunk));
            at += n;
        }
        assertEquals(ids.size(), split.size());
        // Both runs must yield the ids in the order the frames were written.
        for (int i = 0; i < ids.size(); i++) {
            assertEquals((int) ids.get(i), oneRead.get(i).msgid);
            assertEquals((int) ids.get(i), split.get(i).msgid);
        }
    }

    private static List<MAVLinkPacket> feed(Parser parser, byte[] bytes) {
        List<MAVLinkPacket> found = new ArrayList<MAVLinkPacket>();
        for (byte b : bytes) {
            // b & 0xFF passes the byte as an unsigned value from 0 to 255 rather than a negative
            // int; a non-null result marks a completed frame.
            MAVLinkPacket p = parser.mavlink_parse_char(b & 0xFF);
            if (p != null) {
                found.add(p);
            }
        }
        return found;
    }

    private static List<Field> wireFields(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Field f : type.getDeclaredFields()) {
            int mod = f.getModifiers();
            // Only public instance fields count as payload fields; static fields and boolean
            // fields are left out.
            if (Modifier.isPublic(mod) && !Modifier.isStatic(mod) && f.getType() != boolean.class) {
                fields.add(f);
            }
        }
        return fields;
    }

    /**
     * Fills every payload field with a value valid for the narrowest wire type its Java type can
     * hold (long as u32, int as u16, short as u8).
     */
    private MAVLinkMessage filled(Class<?> type) throws Exception {
        MAVLinkMessage m = (MAVLinkMessage) type.getConstructor().newInstance();
        for (Field f : wireFields(type)) {
            if (f.getType().isArray()) {
                Object arr = f.get(m);
                // An empty array field gets a new array of 1 to 200 elements; a non-empty one
                // keeps its length and is filled in place.
                if (Array.getLength(arr) == 0) {
                    arr = Array.newInstance(f.getType().getComponentType(), 1 + random.nextInt(200));
                    f.set(m, arr);
                }
                for (int i = 0; i < Array.getLength(arr); i++) {
                    Array.set(arr, i, value(f.getType().getComponentType()));
                }
            } else {
                f.set(m, value(f.getType()));
            }
        }
        return m;
    }

    private Object value(Class<?> t) {
        // A long gets a value from 0 to 4294967295: the random int is widened and masked to its
        // unsigned 32 bits.
        if (t == long.class) return (long) random.nextInt() & 0xFFFFFFFFL;
        // int values stay below 65536 and short values below 256, while byte takes any value and
        // float falls in [-500, 500).
        if (t == int.class) return random.nextInt(65536);
        if (t == short.class) return (short) random.nextInt(256);
        if (t == byte.class) return (byte) random.nextInt();
        if (t == float.class) return random.nextFloat() * 1000f - 500f;
        // Any other field type fails the test with the type's name, so a new payload field type
        // needs its own case here.
        throw new IllegalArgumentException(t.getName());
    }
}
