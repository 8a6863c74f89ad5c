package com.MAVLink.common;

import com.MAVLink.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * One detail packet of a dance upload. The data length varies per packet, so the payload length
 * is 4 plus the number of data bytes, up to the 255 bytes a frame can carry.
 */
public class msg_formation_dance extends MAVLinkMessage{

    public static final int MAVLINK_MSG_ID_FORMATION_DANCE = 177;
    /**
     * Largest payload: 4 bytes of dance_id and up to 251 data bytes.
     */
    public static final int MAVLINK_MSG_LENGTH = 255;
    private static final long serialVersionUID = MAVLINK_MSG_ID_FORMATION_DANCE;


      
    /**
     * Number of this packet in the upload, from 1
     */
    public long dance_id;
      
    /**
     * Dance data carried by this packet
     */
    public short[] data = new short[0];
    

    /**
     * Generates the payload for a mavlink message for a message of this type
     * @return the packed message
     */
    @Override
    public MAVLinkPacket pack(){
        int count = Math.min(data.length, MAVLINK_MSG_LENGTH - 4);
        MAVLinkPacket packet = new MAVLinkPacket(4 + count);
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_FORMATION_DANCE;
        packet.payload.putUnsignedInt(dance_id);
        for (int i = 0; i < count; i++) {
            packet.payload.putUnsignedByte(data[i]);
        }
        
        return packet;
    }

    /**
     * Decode a formation_dance message into this class fields. The data length is what the
     * payload holds after dance_id.
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        
        this.dance_id = payload.getUnsignedInt();
        int count = Math.max(0, payload.size() - 4);
        this.data = new short[count];
        for (int i = 0; i < count; i++) {
            this.data[i] = payload.getUnsignedByte();
        }
        
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_formation_dance(){
        msgid = MAVLINK_MSG_ID_FORMATION_DANCE;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     *
     */
    public msg_formation_dance(MAVLinkPacket mavLinkPacket){
        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.msgid = MAVLINK_MSG_ID_FORMATION_DANCE;
        unpack(mavLinkPacket.payload);        
    }

        
    /**
     * Returns a string with the MSG name and data
     */
    @Override
    public String toString(){
        return "MAVLINK_MSG_ID_FORMATION_DANCE -"+" sysid:"+sysid+" compid:"+compid+" dance_id:"+dance_id+" data:"+java.util.Arrays.toString(data);
    }
}
