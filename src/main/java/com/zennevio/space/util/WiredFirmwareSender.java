/*
 * Sends firmware over the wired link in 972-byte chunks, driven by EventBus events on the main
 * thread once the instance is registered. Event 64 resets the position to the start and posts
 * event 65. Each 65 sends the next chunk through PacketSender.sendIpConfig, and event 66 rewinds
 * to the chunk sent last and sends it again. pendingLength and lastCount hold the position from
 * before the latest chunk, which is what 66 restores.
 */
package com.zennevio.space.util;

import android.os.Handler;
import android.util.Log;

import com.zennevio.space.bean.EventCenter;
import com.zennevio.space.packet.PacketSender;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WiredFirmwareSender {
    int lastCount;
    private String targetAddress;
    private int pendingLength;
    int wiredCount;
    private Handler handler;
    private byte[] fileData;
    int dataLength;
    /**
     * Static, so these counters are shared by every instance.
     */
    private static int sendRetryLeft = 3;
    private static int resendRetryLeft = 3;
    private int remainingLength;
    /**
     * Written at indexes up to 971, so it must hold at least 972 bytes.
     */
    byte[] sendBuffer;
    int lastResendCount;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter event) {
        event.getData();
        switch (event.getEventCode()) {
            case 64:
                handler.removeMessages(0);
                handler.removeMessages(1);
                handler.removeMessages(2);
                handler.removeMessages(3);
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                wiredCount = 0;
                remainingLength = dataLength;
                pendingLength = remainingLength;
                // Message 4 is scheduled 7 s out; it is removed when a 65 event sends any chunk
                // after the first, or when the transfer completes.
                handler.sendEmptyMessageDelayed(4, 7000);
                sendRetryLeft--;
                resendRetryLeft = 3;
                // Posting 65 here sends chunk 0 without waiting for a reply.
                EventBus.getDefault().post(new EventCenter(65));
                break;
            case 65:
                Log.e(LogFileWriter.TAG, "收到回复  count_wired = " + wiredCount);
                //发包计数
                if (remainingLength > 0) {
                    pendingLength = remainingLength;
                    lastCount = wiredCount;
                    // Filling with 0xff first pads a short final chunk: 56 leftover bytes leave
                    // indexes 56-971 as 0xff.
                    Arrays.fill(sendBuffer, (byte) 0xff);
                    // From the second chunk on, message 10 is rescheduled 1.5 s out with each
                    // send, so it stays pending only until the next 65 event removes it again.
                    if (wiredCount > 0) {
                        handler.removeMessages(4);
                        handler.removeMessages(10);
                        handler.sendEmptyMessageDelayed(10, 1500);
                    }
                    // For 2000 bytes, chunk 0 is bytes 0-971 and chunk 1 is bytes 972-1943, and
                    // the last 56 go out as chunk 2 with the final flag true; wiredCount is not
                    // advanced for the final chunk.
                    if (remainingLength > 972) {
                        //如果剩余的数据大于972时就分开发送
                        for (int i = 0; i < 972; i++) {
                            sendBuffer[i] = fileData[dataLength - remainingLength + i];
                        }
                        PacketSender.sendIpConfig(sendBuffer, false, wiredCount, targetAddress);
                        remainingLength -= 972;
                        wiredCount++;
                    } else {
                        //如果剩余的数据不大于972时就一次发送
                        for (int i = 0; i < remainingLength; i++) {

                            sendBuffer[i] = fileData[dataLength - remainingLength + i];
                        }
                        PacketSender.sendIpConfig(sendBuffer, true, wiredCount, targetAddress);
                        remainingLength = 0;
                    }
                } else {
                    // Reached on the 65 event after the final chunk, once remainingLength is 0.
                    Log.e(LogFileWriter.TAG, "有线升级发送完成 ");
                    handler.removeMessages(4);
                    handler.removeMessages(10);
                    handler.sendEmptyMessageDelayed(11, 500);
                }
                break;
            case 66:
                // Restores the position saved before the latest send, so the same chunk goes out
                // again with the same count.
                remainingLength = pendingLength;
                wiredCount = lastCount;
                // Repeated resends of one chunk count down from 3, and a new chunk resets the
                // count: chunk 5 is resent on its first three 66 events and dropped on the fourth.
                // While lastResendCount is still 0, chunk 0 gets two resends.
                if (lastResendCount == lastCount) {
                    resendRetryLeft--;
                } else {
                    lastResendCount = lastCount;
                    resendRetryLeft = 3;
                }
                // Once resendRetryLeft is used up, the chunk is no longer resent.
                if (resendRetryLeft <= 0) {
                    Log.e(LogFileWriter.TAG, "resend limit reached count_wired = " + wiredCount);
                    // The position stays rewound, so a later 65 event sends the same chunk again.
                    break;
                }
                Log.e(LogFileWriter.TAG, "重发 count_wired = " + wiredCount);
                if (remainingLength > 0) {
                    pendingLength = remainingLength;
                    lastCount = wiredCount;
                    Arrays.fill(sendBuffer, (byte) 0xff);
                    if (remainingLength > 972) {
                        for (int i = 0; i < 972; i++) {
                            sendBuffer[i] = fileData[dataLength - remainingLength + i];
                        }
                        PacketSender.sendIpConfig(sendBuffer, false, wiredCount, targetAddress);
                        remainingLength -= 972;
                        wiredCount++;
                    } else {
                        for (int i = 0; i < remainingLength; i++) {

                            sendBuffer[i] = fileData[dataLength - remainingLength + i];
                        }
                        PacketSender.sendIpConfig(sendBuffer, true, wiredCount, targetAddress);
                        remainingLength = 0;
                    }
                } else {
                    Log.e(LogFileWriter.TAG, "重发完成");
                    handler.removeMessages(4);
                    handler.removeMessages(10);
                    handler.sendEmptyMessageDelayed(11, 500);
                }
                break;
        }
    }
}
