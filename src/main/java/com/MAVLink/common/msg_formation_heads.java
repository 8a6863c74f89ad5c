package com.MAVLink.common;

import com.MAVLink.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * Header of a dance upload to one drone, sent before the formation_dance packets.
 */
public class msg_formation_heads extends MAVLinkMessage{

    public static final int MAVLINK_MSG_ID_FORMATION_HEADS = 176;
    public static final int MAVLINK_MSG_LENGTH = 32;
    private static final long serialVersionUID = MAVLINK_MSG_ID_FORMATION_HEADS;


    /**
     * MD5 of the dance step file
     */
    public byte[] update_data = new byte[16];
      
    /**
     * Bytes 0 and 1: dance id as the drone reports it in dance_name[0..1]; bytes 2 and 3: number
     * of formation_dance packets, little-endian
     */
    public byte[] update_frame = new byte[4];
      
    /**
     * Drone (slot) the dance is for
     */
    public int head_id;
      
    /**
     * Length of the step file in bytes, divided by 16 when above 0xffff
     */
    public int frame_length;
      
    /**
     * Transfer sizes
     */
    public short[] thansz = new short[4];
      
    /**
     * Drone control bytes
     */
    public short[] control = new short[4];
      

    /**
     * Generates the payload for a mavlink message for a message of this type
     * @return the packed message
     */
    @Override
    public MAVLinkPacket pack(){
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH);
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_FORMATION_HEADS;
        for (int i = 0; i < update_data.length; i++) {
            packet.payload.putByte(update_data[i]);
        }
        for (int i = 0; i < update_frame.length; i++) {
            packet.payload.putByte(update_frame[i]);
        }
        packet.payload.putUnsignedShort(head_id);
        packet.payload.putUnsignedShort(frame_length);
        for (int i = 0; i < thansz.length; i++) {
            packet.payload.putUnsignedByte(thansz[i]);
        }
        for (int i = 0; i < control.length; i++) {
            packet.payload.putUnsignedByte(control[i]);
        }
        
        return packet;
    }

    /**
     * Decode a formation_heads message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        
        for (int i = 0; i < this.update_data.length; i++) {
            this.update_data[i] = payload.getByte();
        }
        for (int i = 0; i < this.update_frame.length; i++) {
            this.update_frame[i] = payload.getByte();
        }
        this.head_id = payload.getUnsignedShort();
        this.frame_length = payload.getUnsignedShort();
        for (int i = 0; i < this.thansz.length; i++) {
            this.thansz[i] = payload.getUnsignedByte();
        }
        for (int i = 0; i < this.control.length; i++) {
            this.control[i] = payload.getUnsignedByte();
        }
        
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_formation_heads(){
        msgid = MAVLINK_MSG_ID_FORMATION_HEADS;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     *
     */
    public msg_formation_heads(MAVLinkPacket mavLinkPacket){
        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.msgid = MAVLINK_MSG_ID_FORMATION_HEADS;
        unpack(mavLinkPacket.payload);        
    }

        
    /**
     * Returns a string with the MSG name and data
     */
    @Override
    public String toString(){
        return "MAVLINK_MSG_ID_FORMATION_HEADS -"+" sysid:"+sysid+" compid:"+compid+" update_data:"+java.util.Arrays.toString(update_data)+" update_frame:"+java.util.Arrays.toString(update_frame)+" head_id:"+head_id+" frame_length:"+frame_length+" thansz:"+java.util.Arrays.toString(thansz)+" control:"+java.util.Arrays.toString(control);
    }
}
