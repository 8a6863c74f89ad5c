package com.MAVLink.common;

import com.MAVLink.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * Position and heading setup sent to all drones before a check or a take-off.
 */
public class msg_aux_setup extends MAVLinkMessage{

    public static final int MAVLINK_MSG_ID_AUX_SETUP = 210;
    public static final int MAVLINK_MSG_LENGTH = 20;
    private static final long serialVersionUID = MAVLINK_MSG_ID_AUX_SETUP;


    /**
     * Latitude
     */
    public int config_type;
      
    /**
     * Longitude
     */
    public int config_para1;
      
    /**
     * Altitude
     */
    public int config_para2;
      
    /**
     * Heading in degrees
     */
    public float gyro_data;
      
    /**
     * Token the drones echo as aux_token in report_stats
     */
    public long frame_index;
      

    /**
     * Generates the payload for a mavlink message for a message of this type
     * @return the packed message
     */
    @Override
    public MAVLinkPacket pack(){
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH);
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_AUX_SETUP;
        packet.payload.putInt(config_type);
        packet.payload.putInt(config_para1);
        packet.payload.putInt(config_para2);
        packet.payload.putFloat(gyro_data);
        packet.payload.putUnsignedInt(frame_index);
        
        return packet;
    }

    /**
     * Decode a aux_setup message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        
        this.config_type = payload.getInt();
        this.config_para1 = payload.getInt();
        this.config_para2 = payload.getInt();
        this.gyro_data = payload.getFloat();
        this.frame_index = payload.getUnsignedInt();
        
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_aux_setup(){
        msgid = MAVLINK_MSG_ID_AUX_SETUP;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     *
     */
    public msg_aux_setup(MAVLinkPacket mavLinkPacket){
        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.msgid = MAVLINK_MSG_ID_AUX_SETUP;
        unpack(mavLinkPacket.payload);        
    }

        
    /**
     * Returns a string with the MSG name and data
     */
    @Override
    public String toString(){
        return "MAVLINK_MSG_ID_AUX_SETUP -"+" sysid:"+sysid+" compid:"+compid+" config_type:"+config_type+" config_para1:"+config_para1+" config_para2:"+config_para2+" gyro_data:"+gyro_data+" frame_index:"+frame_index;
    }
}
