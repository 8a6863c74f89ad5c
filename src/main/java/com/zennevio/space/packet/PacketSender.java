/*
 * Turns device commands into byte arrays in two ways. MAVLink messages have their fields written
 * in order into a MAVLinkPayload, are unpacked into the matching message object, and are then
 * packed and encoded with the library's header and checksum. Hand-assembled frames are made of a
 * start byte, a type byte, data, an additive checksum and often a 0x16 tail. Most builders send at
 * once, while buildFormationDance, buildFirmwareData, buildFormationHeads and buildFirmwarePacket
 * only return bytes. Log requests are MAVLink packets wrapped again by sendUwbData. The static
 * listener, set by setListener and cleared by reset, steers each send.
 */
package com.zennevio.space.packet;

import android.text.TextUtils;

import com.MAVLink.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;
import com.MAVLink.common.msg_aux_setup;
import com.MAVLink.common.msg_firmware_datas;
import com.MAVLink.common.msg_firmware_heads;
import com.MAVLink.common.msg_formation_cmd;
import com.MAVLink.common.msg_formation_dance;
import com.MAVLink.common.msg_formation_heads;
import com.MAVLink.common.msg_log_reget_data;
import com.MAVLink.common.msg_log_request_data;
import com.MAVLink.common.msg_log_request_end;
import com.MAVLink.common.msg_log_request_list;
import com.MAVLink.common.msg_system_time;
import com.zennevio.space.config.AppPaths;
import com.zennevio.space.config.DeviceState;
import com.zennevio.space.util.ByteUtils;
import com.zennevio.space.util.FileMd5Util;
import com.zennevio.space.util.Logger;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Builds the byte frames sent to devices, either as MAVLink packets or as hand-built frames. Every
 * send goes through the listener when DeviceState.usbConnected is set and a listener is registered, and
 * otherwise through TcpClient. The listener is static, so every instance shares the same route.
 */
public class PacketSender {
    /**
     * Null until sendHandshake allocates it; appendByte and bufferChecksum both need it allocated
     * first, and every handshake replaces it with a fresh 128-byte buffer.
     */
    public ByteBuffer buffer;
    
    /**
     * Static, so setting it through any instance, or clearing it with reset, changes the route for
     * all static and instance send methods at once.
     */
    private static me.usb.serial.UsbSerial listener; // 包发送监听器

    /**
     * Created on the first getInstance call and then reused; the static send methods do not need
     * it.
     */
    private static PacketSender instance;

    static int frameIndex;
    static int packetIndex;

    public static PacketSender getInstance() {
        if (instance == null) {
            instance = new PacketSender();
        }
        return instance;
    }

    public static void sendSystemTime(long second) {

        MAVLinkPayload payload = new MAVLinkPayload(2);
        // second goes in as an unsigned 64-bit value; the unsigned 32-bit field after it is always
        // written as 0.
        payload.putUnsignedLong(second);
        payload.putUnsignedInt(0);
        msg_system_time system_time = new msg_system_time();
        system_time.unpack(payload);
        MAVLinkPacket packet = system_time.pack();

        byte[] encodePacket = packet.encodePacket();

        // The listener is used only when usbConnected is on and a listener is set; 3000 is always
        // passed as its second argument. In every other case the frame goes over TCP.
        if (DeviceState.usbConnected && listener != null) {
            listener.write(encodePacket, 3000);
        } else {
            TcpClient.getInstance().send(encodePacket);
        }
    }

    /**
     *  发送群控指令
     */
    public static void sendFormationCmd(long seconds,int gotoDev,short missionId){
        // Fields are written in wire order: seconds, a fresh AppPaths.randomInt value, gotoDev,
        // then the two 16-bit parameters fixed at 0 and 1000.
        MAVLinkPayload payload = new MAVLinkPayload(21);
        payload.putUnsignedLong(seconds);
        payload.putUnsignedInt(AppPaths.randomInt());
        payload.putUnsignedShort(gotoDev);
        payload.putUnsignedShort(0);// 参数1
        payload.putUnsignedShort(1000);// 参数2

        // missionId fills the first single-byte field; the two bytes after it are fixed at 1 and
        // 0.
        payload.putUnsignedByte(missionId);
        payload.putUnsignedByte((short)1);// onoff
        payload.putUnsignedByte((short)0);// reserved
        byte[] array = payload.payload.array();
        msg_formation_cmd msg = new msg_formation_cmd();
        msg.unpack(payload);
        byte[] encodePacket = msg.pack().encodePacket();
        // Logs the full encoded packet in hex before it goes out.
        Logger.logError("dddddaa","packet："+ByteUtils.toHexString(encodePacket));

        if (DeviceState.usbConnected && listener != null) {
            listener.write(encodePacket, 3000);
        } else {
            TcpClient.getInstance().send(encodePacket);
        }
    }
    /**
     * Same layout as sendFormationCmd, but the caller supplies both 16-bit parameters instead of
     * the fixed 0 and 1000.
     */
    public static void sendFormationCmdWithParams(long seconds,int gotoDev,short param1,short param2,short missionId){

        MAVLinkPayload payload = new MAVLinkPayload(21);
        payload.putUnsignedLong(seconds);
        payload.putUnsignedInt(AppPaths.randomInt());
        payload.putUnsignedShort(gotoDev);
        payload.putUnsignedShort(param1);// 参数1
        payload.putUnsignedShort(param2);// 参数2

        payload.putUnsignedByte(missionId);
        payload.putUnsignedByte((short)1);// onoff
        payload.putUnsignedByte((short)0);// reserved

        msg_formation_cmd msg = new msg_formation_cmd();
        msg.unpack(payload);
        byte[] encodePacket = msg.pack().encodePacket();

        if (DeviceState.usbConnected && listener != null) {
            listener.write(encodePacket, 3000);
        } else {
            TcpClient.getInstance().send(encodePacket);
        }
    }

    /**
     * 发送wifi SSID
     */
    public static void sendWifiSsid(String ssid, String password) {

        // Both strings are encoded as GB2312; a null or empty string, or a failed encoding, leaves
        // its array null, and that field then counts as absent.
        byte[] bssid = null;
        if (!TextUtils.isEmpty(ssid)) {
            try {
                bssid = ssid.getBytes("GB2312");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        byte[] bpwd = null;
        if (!TextUtils.isEmpty(password)) {
            try {
                bpwd = password.getBytes("GB2312");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // With neither field present nothing is built or sent.
        if (bssid == null && bpwd == null)
            return;
        int len2 = bssid == null ? 0 : bssid.length;
        int len3 = bpwd == null ? 0 : bpwd.length;

        // Writing starts after the start byte at 0 and the length byte at 1.
        int index = 2;
        int alllen = 3 + len2 + len3;

        byte[] bytes = null;
        // Mode 3 means both fields, 1 only the SSID, 2 only the password; each present field takes
        // one length byte plus its data. Example with a 4-byte SSID and an 8-byte password: alllen
        // is 3+4+8+2 = 17 and the array is 19 bytes. Mode is at 2, SSID length at 3 with data at
        // 4..7, password length at 8 with data at 9..16, checksum at 17 and 0x16 at 18.
        int mode = 0;
        if (len2 > 0 && len3 > 0) {// 都存在
            mode = 3;
            alllen += 2;
            bytes = new byte[alllen + 2];
            Logger.logError("wifissid", ByteUtils.toHexString(bssid) + "     " + ByteUtils.toHexString(bpwd));
        } else if (len2 > 0) {// ssid存在
            Logger.logError("wifissid", ByteUtils.toHexString(bssid));
            mode = 1;
            // With only a 4-byte SSID, alllen is 7 and the array 10 bytes: mode at 2, length at 3,
            // data at 4..7, checksum at 8 and tail at 9.
            bytes = new byte[alllen + 3];
        } else {
            mode = 2;
            bytes = new byte[alllen + 3];
            Logger.logError("wifissid", ByteUtils.toHexString(bpwd));
        }
        bytes[0] = 0x68;
        // The whole frame length, cut to its low 8 bits by the cast.
        bytes[1] = (byte) bytes.length;
        bytes[index++] = (byte) mode;

        if (len2 > 0) {// 处理ssid
            bytes[index++] = (byte) len2;
            System.arraycopy(bssid, 0, bytes, index, len2);
            index += len2;
        }
        if (len3 > 0) {// 处理密码部分
            bytes[index++] = (byte) len3;
            System.arraycopy(bpwd, 0, bytes, index, len3);
        }
        // b is copied before the checksum and tail are written, so its last two bytes are still 0;
        // checksum skips b's last byte, so the sum covers exactly the mode, lengths and data.
        byte[] b = new byte[bytes.length - 2];
        System.arraycopy(bytes, 2, b, 0, b.length);
        Logger.logError("wifissid", "校验 " + ByteUtils.toHexString(b));

        bytes[bytes.length - 2] = checksum(b);
        bytes[bytes.length - 1] = 0x16;
        Logger.logError("wifissid", ByteUtils.toHexString(bytes));

        if (DeviceState.usbConnected && listener != null) {
            listener.write(bytes, 3000);
        } else {
            TcpClient.getInstance().send(bytes);
        }
    }

    /**
     * 校验和
     * 
     * @param bytes 需要校验的数组
     */
    public static byte checksum(byte[] bytes) {
        // Adds every element except the last, wrapping in byte arithmetic, so the last slot can be
        // the one that later receives the result. Example: {0x10, 0xF5, 0x20, 0x00} sums to 0x125
        // and returns 0x25. An array of length 0 or 1 returns 0.
        int len = bytes.length - 1;
        byte sum = 0;
        for (int j = 0; j < len; j++) {
            sum = (byte) (sum + bytes[j]);
        }
        return sum;
    }

    public static void sendUwbData(byte[] data, int id, int seq) {
        // Null data sends nothing.
        if (data == null) return;
        // Ten header bytes, the data, then one checksum byte, so n bytes of data give an 11+n byte
        // frame.
        byte[] bytes = new byte[11 + data.length];
        bytes[0] = 0x54;
        bytes[1] = (byte) 0xf1;
        bytes[2] =  (byte)0xff;
        bytes[3] = (byte) 0xff;
        bytes[4] = (byte) 0xff;
        bytes[5] = (byte) 0xff;
        // seq and id keep only their low 8 bits, so an id of 0x102 is sent as 0x02.
        bytes[6] = (byte) (seq);
        bytes[7] = (byte) (id);
        // 长度
        byte[] lenBytes = ByteUtils.shortToBytes((short) (data.length));
        bytes[8] = lenBytes[0];
        bytes[9] = lenBytes[1];
        // 数据
        System.arraycopy(data, 0, bytes, 10, data.length);
        // 校验
        byte checksum = PacketSender.checksum(bytes);
        bytes[bytes.length - 1] = checksum;
        Logger.logError("uwb = "+ByteUtils.toHexString(bytes));
        if (DeviceState.usbConnected && listener != null) {
            listener.write(bytes, 3000);
        } else {
            TcpClient.getInstance().send(bytes);
        }
    }

    /**
     * 发送IP设置
     * @param isDHCP      是否动态IP
     * @param index       第几个半包
     * @param ip          ip地址
     */
    public static void sendIpConfig(byte[] bytes,boolean isDHCP,int index,String ip) {


        // DHCP/自定义IP获取
        String[] ip_s = ip.split("\\.");

        byte[] ipconfig = new byte[11];
        ipconfig[0] = 0x52;
        ipconfig[1] = 1;
        ipconfig[2] = 0;

        // The third header byte is 2 for DHCP and 0 otherwise; the 1 before it is fixed.
        if (isDHCP) {
            ipconfig[2] = 2;
        }
        // ip must have at least four dotted numeric parts, or split and parseInt throw; each part
        // is kept modulo 256 by the byte cast.
        ipconfig[3] = (byte) Integer.parseInt(ip_s[0]);
        ipconfig[4] = (byte) Integer.parseInt(ip_s[1]);
        ipconfig[5] = (byte) Integer.parseInt(ip_s[2]);
        ipconfig[6] = (byte) Integer.parseInt(ip_s[3]);

        // 包头+索引
        byte[] index_bytes = ByteUtils.intToBytes(index * 972 + 134348800);
        // The value is index*972 + 134348800, so index 0 gives 134348800 and index 1 gives
        // 134349772. Its four bytes land in 7..10 in the reverse of ByteUtils.intToBytes's order.
        ipconfig[7] = index_bytes[3];
        ipconfig[8] = index_bytes[2];
        ipconfig[9] = index_bytes[1];
        ipconfig[10] = index_bytes[0];

        // The 984-byte frame starts as all 0xff, so room the data leaves unused stays 0xff. The
        // 11-byte header is followed by bytes at offset 11. Up to 972 bytes end before the
        // checksum at 983, matching the index step. One more byte is replaced by the checksum, and
        // anything beyond that throws.
        byte[] bytes_index = new byte[984];
        Arrays.fill(bytes_index, (byte) 0xff);

        System.arraycopy(ipconfig, 0, bytes_index, 0, ipconfig.length);

        System.arraycopy(bytes, 0, bytes_index, ipconfig.length, bytes.length);

        // Signed sum of bytes 0..982, keeping only its low 8 bits in the last byte.
        int sum = 0;
        for (int i = 0; i < bytes_index.length - 1; i++) {
            sum += bytes_index[i];
        }
        bytes_index[983] = (byte) sum;

        if (DeviceState.usbConnected && listener != null) {
            listener.write(bytes_index, 3000);
        } else {
            TcpClient.getInstance().send(bytes_index);
        }
    }

    public static byte[] buildAuxSetup(int config_type, int config_para1, int config_para2, float gyro_data, long frame_index) {
        // Sends the encoded aux-setup packet and also returns it, so the caller can keep or resend
        // the same bytes.
        MAVLinkPayload payload = new MAVLinkPayload(210);
        payload.putInt(config_type);
        payload.putInt(config_para1);
        payload.putInt(config_para2);
        payload.putFloat(gyro_data);
        payload.putUnsignedInt(frame_index);

        msg_aux_setup aux_setup = new msg_aux_setup();
        aux_setup.unpack(payload);
        MAVLinkPacket packet = aux_setup.pack();
        byte[] encodePacket = packet.encodePacket();

        if (DeviceState.usbConnected && listener != null) {
            listener.write(encodePacket, 3000);
        } else {
            TcpClient.getInstance().send(encodePacket);
        }
        return encodePacket;
    }

    public static byte[] buildFormationCmd(long seconds, int gotoDev, int missionId, short onOff) {
        MAVLinkPayload payload = new MAVLinkPayload(21);
        payload.putUnsignedLong(seconds);
        // As in sendFormationCmd, the second field is a fresh AppPaths.randomInt value; the packet
        // is both sent and returned.
        payload.putUnsignedInt(AppPaths.randomInt());
        payload.putUnsignedShort(gotoDev);
        payload.putUnsignedShort(0);// 参数1
        // missionId goes into the second 16-bit parameter and onOff into the first single-byte
        // field, followed by the fixed 1 and 0.
        payload.putUnsignedShort(missionId);// 参数2

        payload.putUnsignedByte(onOff);
        payload.putUnsignedByte((short)1);// onoff
        payload.putUnsignedByte((short)0);// reserved

        msg_formation_cmd msg = new msg_formation_cmd();
        msg.unpack(payload);
        byte[] encodePacket = msg.pack().encodePacket();

        if (DeviceState.usbConnected && listener != null) {
            listener.write(encodePacket, 3000);
        } else {
            TcpClient.getInstance().send(encodePacket);
        }
        return encodePacket;
    }

    public static byte[] buildFormationCmdWithParams(long seconds, int gotoDev, short param1, short param2, int group_index, short missionId) {

        MAVLinkPayload payload = new MAVLinkPayload(21);
        payload.putUnsignedLong(seconds);
        // group_index takes the place where the other formation builders write a random value; the
        // packet is both sent and returned.
        payload.putUnsignedInt(group_index);
        payload.putUnsignedShort(gotoDev);
        payload.putUnsignedShort(param1);// 参数1
        payload.putUnsignedShort(param2);// 参数2

        payload.putUnsignedByte(missionId);
        payload.putUnsignedByte((short)1);// onoff
        payload.putUnsignedByte((short)0);// reserved

        msg_formation_cmd msg = new msg_formation_cmd();
        msg.unpack(payload);
        byte[] encodePacket = msg.pack().encodePacket();

        if (DeviceState.usbConnected && listener != null) {
            listener.write(encodePacket, 3000);
        } else {
            TcpClient.getInstance().send(encodePacket);
        }
        return encodePacket;
    }


    public static byte[] buildFormationDance(long dance_id,byte[] data) {
        MAVLinkPayload payload = new MAVLinkPayload(177);
        Logger.logError("dance_id","id====="+dance_id+"   "+ByteUtils.toHexString(data));
        // dance_id goes first as an unsigned 32-bit value, then every data byte in order. data
        // must not be null, and the packet is only returned, never sent.
        payload.putUnsignedInt(dance_id);
        for (int i = 0; i < data.length; i++) {
            payload.putUnsignedByte((short) ByteUtils.unsignedByte(data[i]));
        }
        msg_formation_dance msg = new msg_formation_dance();
        msg.unpack(payload);
        MAVLinkPacket packet = msg.pack();
        byte[] encodePacket = packet.encodePacket();
        return encodePacket;
    }

    public static byte[] buildFirmwareData(byte[] bytes,int outSN) {
        // Null bytes returns null. Otherwise outSN is followed by every byte, and the packet is
        // returned without being sent.
        if(bytes!=null){
            MAVLinkPayload payload = new MAVLinkPayload(252);
            payload.putUnsignedInt(outSN);
            for (int i = 0; i < bytes.length; i++) {
                payload.putUnsignedByte((short) ByteUtils.unsignedByte(bytes[i]));
            }
            msg_firmware_datas msg = new msg_firmware_datas();
            msg.unpack(payload);
            MAVLinkPacket packet = msg.pack();
            return packet.encodePacket();
        }else{
            return null;
        }
    }

    public static byte[] buildFormationHeads(byte[] update_data,byte[] update_frame ,int head_id,int frame_length,short[] thansz,short[] control) {
        Logger.logError("head_data",Arrays.toString(thansz)+"   "+Arrays.toString(control)
                +"   "+head_id+"   "+Arrays.toString(update_frame)+"   "+Arrays.toString(update_data));
        MAVLinkPayload payload = new MAVLinkPayload(176);
        // Fields go in order: update_data, update_frame, head_id, frame_length, thansz, control.
        // Each array is written in full, so the array lengths set where later fields fall in the
        // payload before unpack reads it.
        for(int i=0;i<update_data.length;i++){
            payload.putByte(update_data[i]);
        }
        for(int i=0;i<update_frame.length;i++){
            payload.putByte(update_frame[i]);
        }
        payload.putUnsignedShort(head_id);// 组ID
        // Lengths above 0xFFFF are divided by 16 through the shift, so 100000 becomes 6250; inputs
        // up to 0xFFFFF fit the 16-bit field after this.
        if(frame_length>0xffff){
            frame_length = frame_length>>4;
        }
        payload.putUnsignedShort(frame_length);// 给定长度与实际传输长度相互校验
        for(int i=0;i<thansz.length;i++){
            payload.putUnsignedByte(thansz[i]);// 传输尺寸
        }
        for(int i=0;i<control.length;i++) {
            payload.putUnsignedByte(control[i]);// 无人机控制
        }

        msg_formation_heads msg = new msg_formation_heads();
        msg.unpack(payload);
        Logger.logError("head_data",msg.toString());
        MAVLinkPacket packet = msg.pack();

        // Returned to the caller, not sent here.
        byte[] bytes = packet.encodePacket();

        Logger.logError("head_data",ByteUtils.toHexString(bytes)+"    "+bytes.length);
        return  bytes;
    }

    /**
     * 查询中继器固件版本
     */
    public static void queryZhongjiVersion(){
        byte[] bytes = new byte[32];
        bytes[0] = (byte) 0x052;
        bytes[1] =  (byte) 0;
        bytes[2] = (byte) 0x01;
        bytes[3] =  (byte) 0;
        bytes[4] = (byte) 0;
        bytes[5] = (byte) 0;
        bytes[6] =  (byte) 0;
        bytes[7] = (byte) 0;
        bytes[8] = (byte) 0;
        bytes[9] = (byte) 0x0;
        bytes[10] = (byte) 0;

        bytes[11] = (byte) 0xff;
        bytes[12] = (byte) 0xff;
        bytes[13] = (byte) 0xff;
        bytes[14] = (byte) 0xff;
        bytes[15] = (byte) 0xff;
        bytes[16] = (byte) 0xff;
        bytes[17] = (byte) 0xff;
        bytes[18] = (byte) 0xff;

        bytes[19] =  (byte) 0x0;
        bytes[20] = (byte) 0x00;
        bytes[21] =  (byte) 0x0;
        bytes[22] =  (byte) 0x0;
        bytes[23] =  (byte) 0x0;
        bytes[24] =  (byte) 0x0;
        bytes[25] =  (byte) 0x0;
        bytes[26] =  (byte) 0x0;
        bytes[27] =  (byte) 0x0;
        bytes[28] =  (byte) 0x0;
        bytes[29] =  (byte) 0x0;
        bytes[30] =  (byte) 0x0;

        // Sums bytes 0..29 as signed values; byte 30 stays 0 and is outside the sum. With this
        // fixed content the sum is 0x52 + 0x01 - 8 = 75, so byte 31 is 0x4B.
        int sum = 0;
        for(int i=0;i<bytes.length-2;i++){
            sum+=bytes[i];
        }

        bytes[31] = (byte) sum;

        // Only the USB route is used, so without usbConnected and a listener nothing is sent; the
        // frame is logged either way.
        if (DeviceState.usbConnected && listener != null) {
            listener.write(bytes, 3000);
        }
        Logger.logError("zhongjiqiVersion","查询："+ByteUtils.toHexString(bytes));
    }

    /**
     * Absolute get, so reading does not move the buffer position; covers indices 0..126 and needs
     * buffer allocated.
     */
    private byte bufferChecksum() {
        byte sum = 0;
        for (int i = 0; i < 127; i++) {
            sum += buffer.get(i);
        }
        return sum;
    }

    /**
     * Relative put: writes at the current position and advances it, throwing once the buffer is
     * full.
     */
    public void appendByte(byte value) {
        buffer.put(value);
    }

    public synchronized void switchMode(final int mode) {
        String hex_com;
        // Mode 1 picks the first fixed frame and sets DeviceState.mode to 1; any other value picks
        // the second and sets it to 0.
        if (mode == 1) {
            hex_com = "54 F0 02 FF FF FF FF FF FF FF FF FF FF FF FF FF FF 03 FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF CE";
            DeviceState.mode = 1;
        } else {
            DeviceState.mode = 0;
            hex_com = "54 F0 02 FF FF FF FF FF FF FF FF FF FF FF FF FF FF 00 FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF CB";
        }
        // DeviceState.mode changes before any frame is sent; the lock covers only this setup and
        // starting the thread, so the sends run after the method returns.
        final byte[] data = ByteUtils.hexToBytes(hex_com);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The frame goes out three times, 50 ms apart. The route is checked again on each
                // attempt, so a route change mid-way takes effect; only the USB path logs.
                for (int i = 0; i < 3; i++) {
                    if (DeviceState.usbConnected && listener != null) {
                        listener.write(data, 3000);
                        Logger.logError("切换模式    "+mode);
                    } else {
                        TcpClient.getInstance().send(data);
                    }
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }

    /**
     * 重发消息
     *
     * @param count  数量
     * @param offset 偏移量
     * @param deviceNo 飞机编号
     * @param log_id 包ID
     */
    public void resendLostPackets(int deviceNo,int log_id,long offset,int count) {
        // A count of 0 or less sends nothing.
        if(count<=0) return;
        Logger.logError("发送丢包+++++++++ 飞机编号" + deviceNo + "   id=" + log_id + "   offset=" + offset + "    count=" + count);
        //log_reget_data
        MAVLinkPayload payload = new MAVLinkPayload(12);


        // Fields go in order: offset, count, log_id, then target system and component, both 1.
        payload.putUnsignedInt(offset);
        payload.putUnsignedInt(count);
        payload.putUnsignedShort(log_id);
        payload.putUnsignedByte((short) 1);// target_system
        payload.putUnsignedByte((short) 1);// target_component

        msg_log_reget_data msg_log_request_data = new msg_log_reget_data();
        msg_log_request_data.unpack(payload);
        byte[] packet = msg_log_request_data.pack().encodePacket();
        // The encoded packet is wrapped by sendUwbData with deviceNo as the id byte and 0x02 as
        // the sequence byte.
        sendUwbData(packet, deviceNo, 0x02);

    }

    /**
     * 发送设备数据
     * @param seq  顺序
     * @param deviceNo  飞机标识
     * @param ip    飞机ip
     * @param bytes 发送数据
     */
    public void sendDeviceData(int deviceNo, int seq,String ip, byte[] bytes) {

        // ip must have at least four dotted numeric parts, or split and parseInt throw.
        String[] split = ip.split("\\.");


        // Fixed 31-byte frame: 0x68, the length 31 and type 0x05, then device number in 3..6,
        // sequence in 7..8, IP in 9..12 and data from 13.
        byte[] buffer_bytes = new byte[31];
        buffer_bytes[0] = (byte) 0x68;
        buffer_bytes[1] = 31;
        buffer_bytes[2] = 0x05;

        byte[] devNo_arr = ByteUtils.intToBytes(deviceNo);// 飞机标识

        // The four bytes go in the reverse of ByteUtils.intToBytes's order.
        buffer_bytes[3] = devNo_arr[3];
        buffer_bytes[4] = devNo_arr[2];
        buffer_bytes[5] = devNo_arr[1];
        buffer_bytes[6] = devNo_arr[0];

        byte[] seq_arr = ByteUtils.intToBytes(seq);// 序号
        // Only elements 3 and 2 are written, so two of the sequence's four bytes reach the frame.
        buffer_bytes[7] = seq_arr[3];
        buffer_bytes[8] = seq_arr[2];

        buffer_bytes[9] = (byte) Integer.parseInt(split[0]);// ip地址
        buffer_bytes[10] = (byte) Integer.parseInt(split[1]);
        buffer_bytes[11] = (byte) Integer.parseInt(split[2]);
        buffer_bytes[12] = (byte) Integer.parseInt(split[3]);

        // data
        System.arraycopy(bytes, 0, buffer_bytes, 13, bytes.length);

        // bytes should be at most 16 long to end before the checksum at 29. At 17 or 18 bytes some
        // data is overwritten, and more than 18 throws. The sum covers 2..28, leaving out the
        // start and length bytes.
        int sum = 0;
        for (int i = 2; i < 29; i++) {
            sum += buffer_bytes[i];
        }
        buffer_bytes[29] = (byte) sum;// 校验

        buffer_bytes[30] = 0x16;// 包尾

        if(DeviceState.usbConnected && listener!=null){
            listener.write(buffer_bytes, 3000);
        }else {
            TcpClient.getInstance().send(buffer_bytes);
        }

    }
    /**
     * 发送设备数据
     * @param seq  顺序
     * @param deviceNo  飞机标识
     * @param ip    飞机ip
     * @param bytes 发送数据
     */
    public void sendDeviceDataWithHeader(int deviceNo, int seq,String ip, byte[] bytes) {
        // The 10-byte envelope header comes from a fixed hex string; byte 8 is then set to 31, the
        // inner frame's length.
        byte[] head_bytes = ByteUtils.hexToBytes("54 F1 FF FF FF FF 00 FF 20 00");
        head_bytes[8] = (byte) 31;

        String[] split = ip.split("\\.");

        byte[] buffer_bytes = new byte[31];

        buffer_bytes[0] = (byte) 0x68;
        buffer_bytes[1] = 31;
        // Same inner frame as sendDeviceData, including the data-length limit, but with type 0x06.
        buffer_bytes[2] = 0x06;

        byte[] devNo_arr = ByteUtils.intToBytes(deviceNo);

        buffer_bytes[3] = devNo_arr[3];
        buffer_bytes[4] = devNo_arr[2];
        buffer_bytes[5] = devNo_arr[1];
        buffer_bytes[6] = devNo_arr[0];

        byte[] seq_arr = ByteUtils.intToBytes(seq);
        buffer_bytes[7] = seq_arr[3];
        buffer_bytes[8] = seq_arr[2];

        buffer_bytes[9] = (byte) Integer.parseInt(split[0]);
        buffer_bytes[10] = (byte) Integer.parseInt(split[1]);
        buffer_bytes[11] = (byte) Integer.parseInt(split[2]);
        buffer_bytes[12] = (byte) Integer.parseInt(split[3]);
        // data
        System.arraycopy(bytes, 0, buffer_bytes, 13, bytes.length);

        int sum = 0;
        for (int i = 2; i < 29; i++) {
            sum += buffer_bytes[i];
        }
        buffer_bytes[29] = (byte) sum;

        buffer_bytes[30] = 0x16;

        // 包头 + 数据 + 1字节校验
        byte[] sendBuf = new byte[head_bytes.length+buffer_bytes.length+1];
        System.arraycopy(head_bytes,0,sendBuf,0,head_bytes.length);
        System.arraycopy(buffer_bytes,0,sendBuf,head_bytes.length,buffer_bytes.length);

        // sendBuf is 10 + 31 + 1 = 42 bytes; its last byte holds the signed sum of the first 41,
        // envelope header included.
        int sum1 = 0;
        for(int i=0;i<sendBuf.length-1;i++){
            sum1+=sendBuf[i];
        }
        sendBuf[sendBuf.length-1] = (byte) sum1;

        if(DeviceState.usbConnected && listener!=null){
            listener.write(sendBuf, 3000);
        }else {
            TcpClient.getInstance().send(sendBuf);
        }

    }
    /**
     * 请求获取某条数据日志
     * @param offset 偏移量
     * @param logId 日志ID
     * @param deviceNo  飞机编号
     */
    public void requestLogData(int offset, short logId,int deviceNo) {
        // log_request_data
        MAVLinkPayload payload = new MAVLinkPayload(12);
        payload.putUnsignedInt(offset);// offset
        // The count is always 90; the packet is wrapped by sendUwbData with deviceNo as the id
        // byte and 0x02 as the sequence byte.
        payload.putUnsignedInt(90);// count
        payload.putUnsignedShort(logId);// id
        payload.putUnsignedByte((short) 1);// target_system
        payload.putUnsignedByte((short) 1);// target_component

        msg_log_request_data msg_log_request_data = new msg_log_request_data();
        msg_log_request_data.unpack(payload);
        byte[] packet = msg_log_request_data.pack().encodePacket();
        sendUwbData(packet, deviceNo, 0x02);
    }

    public void setListener(me.usb.serial.UsbSerial listener) {
        // An instance method that writes the static field, so every caller's sends switch to this
        // listener; passing null sends everything over TCP.
        PacketSender.listener = listener;
    }

    /**
     * Returns null when the file is missing. code must hold at least 4 bytes. The file size is
     * cast to int, and the file's 16-byte MD5 fills the md5 field.
     */
    public byte[] buildFirmwarePacket(File file, byte[] code) {
        if (file.exists()) {
            MAVLinkPayload payload = new MAVLinkPayload(26);
            payload.putUnsignedInt((int) file.length());
            payload.putUnsignedShort(0);// 中继器版本

            for (int i = 0; i < 4; i++) {// 新版本
                payload.putUnsignedByte((short) ByteUtils.unsignedByte(code[i]));
            }

            // The hash from FileMd5Util.computeFileMd5 is turned into bytes by ByteUtils.toBytes
            // and appended after the four version bytes.
            byte[] bytes = ByteUtils.toBytes(FileMd5Util.computeFileMd5(file));
            for (int j = 0; j < bytes.length; j++) {
                payload.putUnsignedByte((short) ByteUtils.unsignedByte(bytes[j]));
                Logger.logError("firmware", "");
            }
            Logger.logError("md5", "md5 = " + ByteUtils.toHexString(bytes));
            msg_firmware_heads msg_firmware_heads = new msg_firmware_heads();
            msg_firmware_heads.unpack(payload);
            MAVLinkPacket packet = msg_firmware_heads.pack();
            byte[] encodePacket1 = packet.encodePacket();
            Logger.logError("array", "packet lenght ==" + encodePacket1.length);
            // Returned to the caller, not sent here.
            return encodePacket1;
        }else {
            return null;
        }
    }

    public void reset() {
        // With listener null, every later send goes over TCP, and queryZhongjiVersion sends
        // nothing, until setListener is called again.
        listener = null;
        DeviceState.ledOn = false;
        DeviceState.sensorReady = false;
    }

    public void sendModeCommand(byte mode) {
        byte[] buffer_bytes = new byte[6];
        buffer_bytes[0] = (byte) 0x68;
        buffer_bytes[1] = (byte) 0x06;
        buffer_bytes[2] = (byte) 0x09;
        buffer_bytes[3] = mode;

        // Type plus mode in byte arithmetic: mode 0x01 gives 0x0A, and mode 0xF8 wraps to 0x01.
        buffer_bytes[4] = (byte) (buffer_bytes[2] + buffer_bytes[3]);// 校验
        buffer_bytes[5] = (byte) 0x16;

        if(DeviceState.usbConnected && listener!=null){
            listener.write(buffer_bytes, 3000);
        }else {
            TcpClient.getInstance().send(buffer_bytes);
        }
    }

    public void requestLogList(int deviceNo) {
        //log_request_list
        MAVLinkPayload payload = new MAVLinkPayload(6);
        // Start and end are both 0; the packet is wrapped by sendUwbData like the other log
        // requests.
        payload.putUnsignedShort(0);// start
        payload.putUnsignedShort(0);//end
        payload.putUnsignedByte((short)1);// target_system
        payload.putUnsignedByte((short)1);// target_component
        msg_log_request_list msg_log_request_list= new msg_log_request_list();
        msg_log_request_list.unpack(payload);
        MAVLinkPacket packet = msg_log_request_list.pack();
        byte[] encodePacket = packet.encodePacket();
        sendUwbData(encodePacket,deviceNo,0x02);
    }



    public void sendRaw(byte[] raw_bytes) {
        // Null sends nothing; any other array goes out unchanged, with no framing or checksum
        // added.
        if (raw_bytes == null) return;

        if(DeviceState.usbConnected && listener!=null){
            listener.write(raw_bytes, 3000);
        }else {
            TcpClient.getInstance().send(raw_bytes);
        }
    }

    public void sendFrame(byte[] buffer, int length) {

        // Fixed 255-byte frame: 0x68, 0xff, type 7, two length bytes from elements 3 and 2 of
        // ByteUtils.intToBytes(length), then buffer from offset 5.
        byte[] bytes = new byte[255];
        bytes[0] = 0x68;
        bytes[1] = (byte) 0xff;
        bytes[2] = (byte) 7;

        byte[] len_arr = ByteUtils.intToBytes(length);
        bytes[3] = len_arr[3];
        bytes[4] = len_arr[2];

        // buffer 数据
        System.arraycopy(buffer, 0, bytes, 5, buffer.length);
        // 校验值
        int sum = 0;
        // buffer must be at most 248 bytes to end before the checksum at 253, and unused room
        // stays 0. length only fills the header and does not limit how much of buffer is copied.
        // The sum covers 2..252.
        for (int i = 2; i < bytes.length - 2; i++) {
            sum += bytes[i];
        }
        bytes[bytes.length - 2] = (byte) sum;
        bytes[bytes.length - 1] = 0x16;

        if (DeviceState.usbConnected && listener != null) {
            listener.write(bytes, 3000);
        } else {
            TcpClient.getInstance().send(bytes);
        }

    }

    public void sendHandshake() {
        // A new buffer on every call, so the position starts at 0 and no earlier contents carry
        // over.
        buffer = ByteBuffer.allocate(128);
        appendByte((byte) 0x54);
        appendByte((byte) 0x00);
        appendByte((byte) 0x01);

        // Three header bytes plus 124 zeros fill positions 0..126, leaving 127 for the checksum,
        // which is 0x54 + 0x00 + 0x01 = 0x55.
        for (int i = 0; i < 124; i++) {
            appendByte((byte) 0x00);
        }
        byte bufferChecksum = bufferChecksum();
        // Absolute put, so the checksum lands at 127 regardless of position.
        buffer.put(127, bufferChecksum);
        // array() gives the whole 128-byte backing array, checksum included.
        byte[] bytes = buffer.array();
        if (DeviceState.usbConnected && listener != null) {
            listener.write(bytes, 3000);
        } else {
            TcpClient.getInstance().send(bytes);
        }

    }

    public void requestLogEnd(int deviceNo) {
        //log_request_end
        MAVLinkPayload payload = new MAVLinkPayload(2);
        // The end request carries only target system and component, both 1, and is wrapped by
        // sendUwbData like the other log requests.
        payload.putUnsignedByte((short)1);// target_system
        payload.putUnsignedByte((short)1);// target_component
        msg_log_request_end msg_log_request_end = new msg_log_request_end();
        msg_log_request_end.unpack(payload);
        MAVLinkPacket packet = msg_log_request_end.pack();
        byte[] encodePacket = packet.encodePacket();
        sendUwbData(encodePacket,deviceNo,0x02);
    }

    public void sendStation(byte[] buffer){

        // buffer goes out unchanged, and its length and hex are logged after the send.
        if(DeviceState.usbConnected && listener!=null){
            listener.write(buffer, 3000);
        }else {
            TcpClient.getInstance().send(buffer);
        }
        Logger.logError("station","发送："+buffer.length+"   "+ByteUtils.toHexString(buffer));
    }
    public void sendFrameWithHeader(byte[] buffer, int length) {
        // The same envelope header as sendDeviceDataWithHeader, but byte 8 becomes 0xff and byte 9
        // becomes 0.
        byte[] head_bytes = ByteUtils.hexToBytes("54 F1 FF FF FF FF 00 FF 20 00");
        head_bytes[8] = (byte) 0xff;
        head_bytes[9] = (byte) 0;


        byte[] bytes = new byte[255];
        bytes[0] = 0x68;
        bytes[1] = (byte) 0xff;
        // Same inner frame and data-length limit as sendFrame, but with type 8.
        bytes[2] = (byte) 8;

        byte[] len_arr = ByteUtils.intToBytes(length);
        bytes[3] = len_arr[3];
        bytes[4] = len_arr[2];

        // buffer 数据
        System.arraycopy(buffer, 0, bytes, 5, buffer.length);
        // 校验值
        int sum = 0;
        for (int i = 2; i < bytes.length - 2; i++) {
            sum += bytes[i];
        }
        bytes[bytes.length - 2] = (byte) sum;
        bytes[bytes.length - 1] = 0x16;


        // 包头 + 数据 + 1字节校验
        byte[] sendBuf = new byte[head_bytes.length+bytes.length+1];
        System.arraycopy(head_bytes,0,sendBuf,0,head_bytes.length);
        System.arraycopy(bytes,0,sendBuf,head_bytes.length,bytes.length);

        // sendBuf is 10 + 255 + 1 = 266 bytes; its last byte holds the signed sum of the first
        // 265.
        int sum1 = 0;
        for(int i=0;i<sendBuf.length-1;i++){
            sum1+=sendBuf[i];
        }
        sendBuf[sendBuf.length-1] = (byte) sum1;

        if (DeviceState.usbConnected && listener != null) {
            listener.write(sendBuf, 3000);
        } else {
            TcpClient.getInstance().send(sendBuf);
        }

    }
}
