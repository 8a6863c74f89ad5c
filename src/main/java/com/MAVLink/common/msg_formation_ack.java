package com.MAVLink.common;

import com.MAVLink.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * Answer of a drone to a formation_cmd.
 */
public class msg_formation_ack extends MAVLinkMessage{

    public static final int MAVLINK_MSG_ID_FORMATION_ACK = 209;
    public static final int MAVLINK_MSG_LENGTH = 8;
    private static final long serialVersionUID = MAVLINK_MSG_ID_FORMATION_ACK;


    /**
     * Token of the command answered
     */
    public long token;
      
    /**
     * Drone id
     */
    public int id;
      
    /**
     * Command answered
     */
    public short cmd;
      
    /**
     * 1 when the command was carried out
     */
    public short result;
      

    /**
     * Generates the payload for a mavlink message for a message of this type
     * @return the packed message
     */
    @Override
    public MAVLinkPacket pack(){
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH);
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_FORMATION_ACK;
        packet.payload.putUnsignedInt(token);
        packet.payload.putUnsignedShort(id);
        packet.payload.putUnsignedByte(cmd);
        packet.payload.putUnsignedByte(result);
        
        return packet;
    }

    /**
     * Decode a formation_ack message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        
        this.token = payload.getUnsignedInt();
        this.id = payload.getUnsignedShort();
        this.cmd = payload.getUnsignedByte();
        this.result = payload.getUnsignedByte();
        
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_formation_ack(){
        msgid = MAVLINK_MSG_ID_FORMATION_ACK;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     *
     */
    public msg_formation_ack(MAVLinkPacket mavLinkPacket){
        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.msgid = MAVLINK_MSG_ID_FORMATION_ACK;
        unpack(mavLinkPacket.payload);        
    }

        
    /**
     * Returns a string with the MSG name and data
     */
    @Override
    public String toString(){
        return "MAVLINK_MSG_ID_FORMATION_ACK -"+" sysid:"+sysid+" compid:"+compid+" token:"+token+" id:"+id+" cmd:"+cmd+" result:"+result;
    }
}
