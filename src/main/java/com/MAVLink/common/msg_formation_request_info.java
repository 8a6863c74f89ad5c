package com.MAVLink.common;

import com.MAVLink.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * Request information about a formation for a particular dance_id.
 */
public class msg_formation_request_info extends MAVLinkMessage{

    public static final int MAVLINK_MSG_ID_FORMATION_REQUEST_INFO = 173;
    /**
     * Payload size in bytes: 1 for target_info plus 4 for dance_id.
     */
    public static final int MAVLINK_MSG_LENGTH = 5;
    private static final long serialVersionUID = MAVLINK_MSG_ID_FORMATION_REQUEST_INFO;


      
    /**
     * Kind of information requested
     */
    public short target_info;
      
    /**
     * ID of the dance
     */
    public long dance_id;
    

    /**
     * Generates the payload for a mavlink message for a message of this type
     * @return the packed message
     */
    @Override
    public MAVLinkPacket pack(){
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH);
        // Every packed message gets these fixed sender ids, whatever sysid and compid this object
        // holds.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_FORMATION_REQUEST_INFO;
        // Write order must match unpack: one unsigned byte, then a four-byte unsigned int.
        packet.payload.putUnsignedByte(target_info);
        packet.payload.putUnsignedInt(dance_id);
        
        return packet;
    }

    /**
     * Decode a formation_request_info message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        // Rewinds the read position so decoding starts at the first byte, even if the payload was
        // read before.
        payload.resetIndex();
        
        this.target_info = payload.getUnsignedByte();
        // Read as unsigned, so the value runs from 0 to 4294967295 and needs a long.
        this.dance_id = payload.getUnsignedInt();
        
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_formation_request_info(){
        msgid = MAVLINK_MSG_ID_FORMATION_REQUEST_INFO;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     *
     */
    public msg_formation_request_info(MAVLinkPacket mavLinkPacket){
        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.msgid = MAVLINK_MSG_ID_FORMATION_REQUEST_INFO;
        unpack(mavLinkPacket.payload);        
    }

        
    /**
     * Returns a string with the MSG name and data
     */
    @Override
    public String toString(){
        return "MAVLINK_MSG_ID_FORMATION_REQUEST_INFO -"+" sysid:"+sysid+" compid:"+compid+" dance_id:"+dance_id+" target_info:"+target_info+"";
    }
}
