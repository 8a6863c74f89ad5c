package com.MAVLink.common;

import com.MAVLink.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * One 248-byte block of a drone firmware file.
 */
public class msg_firmware_datas extends MAVLinkMessage{

    public static final int MAVLINK_MSG_ID_FIRMWARE_DATAS = 185;
    public static final int MAVLINK_MSG_LENGTH = 252;
    private static final long serialVersionUID = MAVLINK_MSG_ID_FIRMWARE_DATAS;


    /**
     * Block number, from 1
     */
    public long sn;
      
    /**
     * Block data, padded at the end of the file
     */
    public short[] data = new short[248];
      

    /**
     * Generates the payload for a mavlink message for a message of this type
     * @return the packed message
     */
    @Override
    public MAVLinkPacket pack(){
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH);
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_FIRMWARE_DATAS;
        packet.payload.putUnsignedInt(sn);
        for (int i = 0; i < data.length; i++) {
            packet.payload.putUnsignedByte(data[i]);
        }
        
        return packet;
    }

    /**
     * Decode a firmware_datas message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        
        this.sn = payload.getUnsignedInt();
        for (int i = 0; i < this.data.length; i++) {
            this.data[i] = payload.getUnsignedByte();
        }
        
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_firmware_datas(){
        msgid = MAVLINK_MSG_ID_FIRMWARE_DATAS;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     *
     */
    public msg_firmware_datas(MAVLinkPacket mavLinkPacket){
        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.msgid = MAVLINK_MSG_ID_FIRMWARE_DATAS;
        unpack(mavLinkPacket.payload);        
    }

        
    /**
     * Returns a string with the MSG name and data
     */
    @Override
    public String toString(){
        return "MAVLINK_MSG_ID_FIRMWARE_DATAS -"+" sysid:"+sysid+" compid:"+compid+" sn:"+sn+" data:"+java.util.Arrays.toString(data);
    }
}
