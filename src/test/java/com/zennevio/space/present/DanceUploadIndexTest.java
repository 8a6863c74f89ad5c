/*
 * These Robolectric tests cover the dance-step upload. AppInitializer reads a step file of
 * fixed-size records from a folder and builds one MAVLink header frame plus a map of numbered
 * dance packets. PrepareFlyPresenter answers a request_info message with target_info 2 by queuing
 * handler messages with what 300, each carrying one packet's bytes. Every frame is decoded back
 * with the MAVLink Parser to check its fields.
 */
package com.zennevio.space.present;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.MAVLink.MAVLinkPacket;
import com.MAVLink.Parser;
import com.MAVLink.common.msg_formation_dance;
import com.MAVLink.common.msg_formation_heads;
import com.MAVLink.common.msg_formation_request_info;
import com.zennevio.space.util.AppInitializer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.LinkedHashMap;

@RunWith(RobolectricTestRunner.class)
public class DanceUploadIndexTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Feeds the frame one unsigned byte at a time and returns what the parser gave for the final
     * byte, so the frame must end exactly at that byte.
     */
    private static MAVLinkPacket parse(byte[] frame) {
        Parser parser = new Parser();
        MAVLinkPacket p = null;
        for (byte b : frame) {
            p = parser.mavlink_parse_char(b & 0xFF);
        }
        return p;
    }

    /** 61 records of 16 bytes (976 bytes): 20 packets of 3 records and a last one of 1. */
    private File stepFile() throws Exception {
        byte[] steps = new byte[61 * AppInitializer.RECORD_SIZE];
        for (int i = 0; i < steps.length; i++) {
            steps[i] = (byte) (i / AppInitializer.RECORD_SIZE);    // every record carries its index
        }
        // The 1 in the name matches the id 1 passed to readDanceHeader and readDanceDetail.
        File f = new File(folder.getRoot(), "dancestep1.dac");
        Files.write(f.toPath(), steps);
        return f;
    }

    @Test
    public void headerAndPackets_threeRecordsPerPacket_lastShorter() throws Exception {
        File f = stepFile();
        byte[] steps = Files.readAllBytes(f.toPath());
        msg_formation_heads h = new msg_formation_heads(parse(AppInitializer.getInstance()
                .readDanceHeader(folder.getRoot().getPath(), 1, 0x0102)));
        // The header carries the MD5 digest of the whole step file.
        assertArrayEquals(MessageDigest.getInstance("MD5").digest(steps), h.update_data);
        // 0x0102 is sent low byte first (0x02, 0x01), followed by the packet count 21 and then 0.
        assertArrayEquals(new byte[]{0x02, 0x01, 21, 0}, h.update_frame);
        assertEquals(1, h.head_id);
        // 976 bytes is 61 records of 16 bytes.
        assertEquals(976, h.frame_length);

        LinkedHashMap<Integer, byte[]> packets = AppInitializer.getInstance().readDanceDetail(folder.getRoot().getPath(), 1);
        assertEquals(21, packets.size());
        // Packet keys start at 1. Packet 7 starts at record 3*(7-1) = 18, so it holds records 18,
        // 19 and 20, which is 48 bytes.
        msg_formation_dance p7 = new msg_formation_dance(parse(packets.get(7)));
        assertEquals(7, p7.dance_id);
        assertEquals(48, p7.data.length);
        assertEquals(18, p7.data[0]);                // packet p starts at record 3(p-1)
        assertEquals(20, p7.data[47]);
        // Packet 21 holds only record 60, which is 16 bytes.
        msg_formation_dance last = new msg_formation_dance(parse(packets.get(21)));
        assertEquals(16, last.data.length);
        assertEquals(60, last.data[0]);
    }

    @Test
    public void requestInfo2_sendsUpToFivePacketsFromOnePlusIndexOverThree() throws Exception {
        stepFile();
        // Built with null, since only the packet map and the handler are used here.
        PrepareFlyPresenter presenter = new PrepareFlyPresenter(null);
        presenter.danceDetailMap = AppInitializer.getInstance().readDanceDetail(folder.getRoot().getPath(), 1);

        // Record 0 maps to packet 1 + 0/3 = 1, so packets 1 to 5 are queued.
        presenter.handleFormationInfo(request(2, 0));
        assertEquals(1, presenter.pendingPacketNo);
        assertBurst(presenter, 1, 5);
        // Drops the queued burst so that the next assertBurst sees only the new messages.
        presenter.handler.removeMessages(300);

        presenter.handleFormationInfo(request(2, 31));           // record 31 lives in packet 11
        assertEquals(11, presenter.pendingPacketNo);
        assertBurst(presenter, 11, 15);
        presenter.handler.removeMessages(300);

        // 1 + 57/3 = 20, and only packets 20 and 21 exist from there.
        presenter.handleFormationInfo(request(2, 57));           // packets 20, 21: the burst stops at the last
        assertBurst(presenter, 20, 21);
        presenter.handler.removeMessages(300);

        // 1 + 63/3 = 22, which is past packet 21.
        presenter.handleFormationInfo(request(2, 63));           // past the last packet: nothing
        assertFalse(presenter.handler.hasMessages(300));
    }

    /**
     * Checks every packet: it must be queued exactly when it lies in the range from..to.
     * Handler.hasMessages matches the payload by reference, so the exact array from the map must
     * be the one queued.
     */
    private static void assertBurst(PrepareFlyPresenter presenter, int from, int to) {
        for (int p = 1; p <= presenter.danceDetailMap.size(); p++) {
            boolean queued = presenter.handler.hasMessages(300, presenter.danceDetailMap.get(p));
            assertEquals("packet " + p, p >= from && p <= to, queued);
        }
    }

    private static msg_formation_request_info request(int info, long index) {
        msg_formation_request_info m = new msg_formation_request_info();
        m.target_info = (short) info;
        // The record index travels in the dance_id field.
        m.dance_id = index;
        return m;
    }
}
