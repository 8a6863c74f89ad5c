package com.MAVLink.common;

import com.MAVLink.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * Header of a drone firmware update; the drones answer with the same message.
 */
public class msg_firmware_heads extends MAVLinkMessage{

    public static final int MAVLINK_MSG_ID_FIRMWARE_HEADS = 184;
    public static final int MAVLINK_MSG_LENGTH = 26;
    private static final long serialVersionUID = MAVLINK_MSG_ID_FIRMWARE_HEADS;


    /**
     * Firmware file size in bytes
     */
    public long size;
      
    /**
     * Repeater version
     */
    public int repeater_version;
      
    /**
     * Version digits of the new firmware
     */
    public short[] version = new short[4];
      
    /**
     * MD5 of the firmware file
     */
    public short[] md5 = new short[16];
      

    /**
     * Generates the payload for a mavlink message for a message of this type
     * @return the packed message
     */
    @Override
    public MAVLinkPacket pack(){
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH);
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_FIRMWARE_HEADS;
        packet.payload.putUnsignedInt(size);
        packet.payload.putUnsignedShort(repeater_version);
        for (int i = 0; i < version.length; i++) {
            packet.payload.putUnsignedByte(version[i]);
        }
        for (int i = 0; i < md5.length; i++) {
            packet.payload.putUnsignedByte(md5[i]);
        }
        
        return packet;
    }

    /**
     * Decode a firmware_heads message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        
        this.size = payload.getUnsignedInt();
        this.repeater_version = payload.getUnsignedShort();
        for (int i = 0; i < this.version.length; i++) {
            this.version[i] = payload.getUnsignedByte();
        }
        for (int i = 0; i < this.md5.length; i++) {
            this.md5[i] = payload.getUnsignedByte();
        }
        
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_firmware_heads(){
        msgid = MAVLINK_MSG_ID_FIRMWARE_HEADS;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     *
     */
    public msg_firmware_heads(MAVLinkPacket mavLinkPacket){
        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.msgid = MAVLINK_MSG_ID_FIRMWARE_HEADS;
        unpack(mavLinkPacket.payload);        
    }

        
    /**
     * Returns a string with the MSG name and data
     */
    @Override
    public String toString(){
        return "MAVLINK_MSG_ID_FIRMWARE_HEADS -"+" sysid:"+sysid+" compid:"+compid+" size:"+size+" repeater_version:"+repeater_version+" version:"+java.util.Arrays.toString(version)+" md5:"+java.util.Arrays.toString(md5);
    }
}
