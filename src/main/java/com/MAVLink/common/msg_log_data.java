package com.MAVLink.common;

import com.MAVLink.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * One block of log data.
 */
public class msg_log_data extends MAVLinkMessage{

    public static final int MAVLINK_MSG_ID_LOG_DATA = 120;
    public static final int MAVLINK_MSG_LENGTH = 97;
    private static final long serialVersionUID = MAVLINK_MSG_ID_LOG_DATA;


    /**
     * Offset into the log
     */
    public long ofs;
      
    /**
     * Log id (from log_entry)
     */
    public int id;
      
    /**
     * Number of bytes used in data (zero for end of log)
     */
    public short count;
      
    /**
     * Log data
     */
    public byte[] data = new byte[90];
      

    /**
     * Generates the payload for a mavlink message for a message of this type
     * @return the packed message
     */
    @Override
    public MAVLinkPacket pack(){
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH);
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_LOG_DATA;
        packet.payload.putUnsignedInt(ofs);
        packet.payload.putUnsignedShort(id);
        packet.payload.putUnsignedByte(count);
        for (int i = 0; i < data.length; i++) {
            packet.payload.putByte(data[i]);
        }
        
        return packet;
    }

    /**
     * Decode a log_data message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        
        this.ofs = payload.getUnsignedInt();
        this.id = payload.getUnsignedShort();
        this.count = payload.getUnsignedByte();
        for (int i = 0; i < this.data.length; i++) {
            this.data[i] = payload.getByte();
        }
        
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_log_data(){
        msgid = MAVLINK_MSG_ID_LOG_DATA;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     *
     */
    public msg_log_data(MAVLinkPacket mavLinkPacket){
        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.msgid = MAVLINK_MSG_ID_LOG_DATA;
        unpack(mavLinkPacket.payload);        
    }

        
    /**
     * Returns a string with the MSG name and data
     */
    @Override
    public String toString(){
        return "MAVLINK_MSG_ID_LOG_DATA -"+" sysid:"+sysid+" compid:"+compid+" ofs:"+ofs+" id:"+id+" count:"+count+" data:"+java.util.Arrays.toString(data);
    }
}
