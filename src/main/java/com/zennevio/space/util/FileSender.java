/*
 * Sends an upgrade file to a device through PacketSender. The constructor loads the whole file and
 * its MD5 into memory. startSending then runs a background thread that switches the link to mode
 * 1, announces the size, frame count and encoded MD5 three times, and hands over to sendPackets.
 * sendPackets pushes the file in 248-byte frames five times over, reports completion through
 * SendCallback and sends mode command 0x00 twice. isNew picks the plain or the WithHeader variant
 * of each PacketSender call.
 */
package com.zennevio.space.util;

import java.io.File;
import java.io.FileInputStream;

import com.zennevio.space.packet.PacketSender;

public class FileSender {
    private final byte[] fileBytes;
    private String deviceAddress;
    private SendCallback callback;
    private final byte[] encodedData;
    private int totalSize;
    private int packetTotal;
    private int remaining = 0;
    private int currentRemaining;
    /**
     * Reused for every frame; the whole 248-byte array is passed each time, the last frame
     * included.
     */
    byte[] packetBuffer = new byte[248];
    int packetIndex = 0;
    int spareCount = 0;
    int spareIndex = 0;
    int roundIndex = 0;

    public FileSender(String upgradeFileName, String fileDirectory, String deviceAddress, SendCallback callback) {
        this.deviceAddress = deviceAddress;
        this.callback = callback;

        File file = new File(fileDirectory, upgradeFileName);
        String md5 = FileMd5Util.computeFileMd5(file);
        if (md5 == null) {
            throw new IllegalStateException("Cannot read upgrade file " + file);
        }
        encodedData = ByteUtils.toBytes(md5);
        totalSize = (int) file.length();
        // Frames needed at 248 bytes each, rounded up: 500 bytes gives 500 / 248 = 2 with 4 left
        // over, so 3.
        packetTotal = ((totalSize % 248) == 0) ? totalSize / 248 : (totalSize / 248 + 1);
        fileBytes = new byte[totalSize];
        try (FileInputStream fileInputStream = new FileInputStream(file)) {
            fileInputStream.read(fileBytes, 0, totalSize);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException("Cannot read upgrade file " + file, e);
        }
    }

    public void startSending(final boolean isNew) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on its own thread, so the sleeps below never block the caller and
                // onFinished is called from this thread.
                int count = 0;
                PacketSender.getInstance().sendModeCommand((byte) 0x01);
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                PacketSender.getInstance().sendModeCommand((byte) 0x01);
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                PacketSender.getInstance().switchMode(1);
                try {
                    Thread.sleep(3 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Size, frame count, device address and MD5 go out three times, 100 ms apart, then
                // a 1 s pause comes before the frames.
                while (count < 3) {
                    if (isNew) {
                        PacketSender.getInstance().sendDeviceData(totalSize, packetTotal, deviceAddress, encodedData);
                    } else {
                        PacketSender.getInstance().sendDeviceDataWithHeader(totalSize, packetTotal, deviceAddress, encodedData);
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    count++;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                sendPackets(isNew);
            }
        }).start();
    }


    /**
     * Blocks the calling thread for the whole transfer; when called directly instead of through
     * startSending, it runs on the caller's thread.
     */
    public void sendPackets(boolean isNew) {
        roundIndex = 0;
        // Five full passes over the file; packetIndex restarts at 0 for each pass.
        while (roundIndex < 5) {
            roundIndex++;
            packetIndex = 0;
            for (remaining = totalSize, currentRemaining = remaining; remaining > 0; ) {
                // Up to three frames per batch; the 20 ms sleep runs after every slot even when no
                // data is left, so a pass can end on up to 60 ms of idle time.
                for (int i = 0; i < 3; i++) {
                    if (remaining > 0) {
                        currentRemaining = remaining;
                        if (remaining > 248) {
                            for (int j = 0; j < 248; j++) {
                                // Offset totalSize - remaining is the next unsent byte: for a
                                // 500-byte file, frames 0 and 1 cover bytes 0-247 and 248-495.
                                packetBuffer[j] = fileBytes[totalSize - remaining + j];
                            }
                            if (isNew) {
                                PacketSender.getInstance().sendFrame(packetBuffer, packetIndex);
                            } else {
                                PacketSender.getInstance().sendFrameWithHeader(packetBuffer, packetIndex);
                            }
                            remaining -= 248;
                            packetIndex++;
                        } else {
                            // Here 1 to 248 bytes remain and packetIndex is not advanced, so for
                            // 500 bytes the last 4 go out as frame 2; exactly 248 left also lands
                            // here.
                            for (int j = 0; j < remaining; j++) {
                                packetBuffer[j] = fileBytes[totalSize - remaining + j];
                            }
                            if (isNew) {
                                PacketSender.getInstance().sendFrame(packetBuffer, packetIndex);
                            } else {
                                PacketSender.getInstance().sendFrameWithHeader(packetBuffer, packetIndex);
                            }
                            remaining = 0;
                        }
                    }
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Called after all five passes, before mode command 0x00 is sent twice, 10 ms apart.
        callback.onFinished();
        PacketSender.getInstance().sendModeCommand((byte) 0x00);
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        PacketSender.getInstance().sendModeCommand((byte) 0x00);
    }

    public interface SendCallback {
        public void onFinished();
    }
}
