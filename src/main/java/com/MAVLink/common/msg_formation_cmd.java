package com.MAVLink.common;

import com.MAVLink.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * A formation command for the drones: take-off, land, time token, LED, id change and the others.
 */
public class msg_formation_cmd extends MAVLinkMessage{

    public static final int MAVLINK_MSG_ID_FORMATION_CMD = 208;
    public static final int MAVLINK_MSG_LENGTH = 21;
    private static final long serialVersionUID = MAVLINK_MSG_ID_FORMATION_CMD;


    /**
     * Time value of the command, such as the take-off time in milliseconds of the drone clock
     */
    public long time;
      
    /**
     * Token the drones echo in formation_ack (the time token for command 6)
     */
    public long token;
      
    /**
     * Target value (a drone id, a new id or a threshold, depending on the command)
     */
    public int target;
      
    /**
     * First parameter
     */
    public int param1;
      
    /**
     * Second parameter
     */
    public int param2;
      
    /**
     * Command (mission) number
     */
    public short cmd;
      
    /**
     * On/off flag
     */
    public short onoff;
      
    /**
     * Reserved
     */
    public short reserved;
      

    /**
     * Generates the payload for a mavlink message for a message of this type
     * @return the packed message
     */
    @Override
    public MAVLinkPacket pack(){
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH);
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_FORMATION_CMD;
        packet.payload.putUnsignedLong(time);
        packet.payload.putUnsignedInt(token);
        packet.payload.putUnsignedShort(target);
        packet.payload.putUnsignedShort(param1);
        packet.payload.putUnsignedShort(param2);
        packet.payload.putUnsignedByte(cmd);
        packet.payload.putUnsignedByte(onoff);
        packet.payload.putUnsignedByte(reserved);
        
        return packet;
    }

    /**
     * Decode a formation_cmd message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        
        this.time = payload.getUnsignedLong();
        this.token = payload.getUnsignedInt();
        this.target = payload.getUnsignedShort();
        this.param1 = payload.getUnsignedShort();
        this.param2 = payload.getUnsignedShort();
        this.cmd = payload.getUnsignedByte();
        this.onoff = payload.getUnsignedByte();
        this.reserved = payload.getUnsignedByte();
        
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_formation_cmd(){
        msgid = MAVLINK_MSG_ID_FORMATION_CMD;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     *
     */
    public msg_formation_cmd(MAVLinkPacket mavLinkPacket){
        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.msgid = MAVLINK_MSG_ID_FORMATION_CMD;
        unpack(mavLinkPacket.payload);        
    }

        
    /**
     * Returns a string with the MSG name and data
     */
    @Override
    public String toString(){
        return "MAVLINK_MSG_ID_FORMATION_CMD -"+" sysid:"+sysid+" compid:"+compid+" time:"+time+" token:"+token+" target:"+target+" param1:"+param1+" param2:"+param2+" cmd:"+cmd+" onoff:"+onoff+" reserved:"+reserved;
    }
}
