package com.MAVLink.common;

import com.MAVLink.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * Status a drone reports about once every half second.
 */
public class msg_report_stats extends MAVLinkMessage{

    public static final int MAVLINK_MSG_ID_REPORT_STATS = 207;
    public static final int MAVLINK_MSG_LENGTH = 71;
    private static final long serialVersionUID = MAVLINK_MSG_ID_REPORT_STATS;


    /**
     * Drone clock in milliseconds
     */
    public long utc;
      
    /**
     * Position, first axis
     */
    public int lat;
      
    /**
     * Position, second axis
     */
    public int lon;
      
    /**
     * Drone id
     */
    public int drone_id;
      
    /**
     * Bit mask of the sensors fitted
     */
    public int sensors_present;
      
    /**
     * Bit mask of the sensors and states that are good
     */
    public int sensors_health;
      
    /**
     * Firmware version digits as a number
     */
    public int firmware_version;
      
    /**
     * Version of the stored dance
     */
    public int dance_version;
      
    /**
     * Heading in hundredths of a degree
     */
    public int yaw;
      
    /**
     * Last aux_setup token received
     */
    public int aux_token;
      
    /**
     * Last time token (formation_cmd 6) received
     */
    public int time_token;
      
    /**
     * Altitude
     */
    public short alt;
      
    /**
     * Battery in percent
     */
    public short battery_volumn;
      
    /**
     * 0x02 in safe range, 0x04 take-off allowed, 0x08 flying, 0x10 alarm
     */
    public short formation_status;
      
    /**
     * LED state; 0x02 means the light is off
     */
    public short rgb_status;
      
    /**
     * Compass calibration: 1 started, 2 running, 4 done
     */
    public short mag_clibration_status;
      
    /**
     * Temperature in degrees
     */
    public byte temperature;
      
    /**
     * Station data: [0..2] anchor UWB versions, [3] station alarm, [4..7] anchor Wi-Fi versions
     * divided by 10, [8..11] anchor batteries (anchor 0 at [11])
     */
    public short[] product_id = new short[12];
      
    /**
     * [0..1] stored dance id, [2] fourth anchor UWB version, [3] drone UWB version
     */
    public short[] dance_name = new short[4];
      
    /**
     * MD5 of the stored dance step file
     */
    public short[] dance_md5 = new short[16];
      

    /**
     * Generates the payload for a mavlink message for a message of this type
     * @return the packed message
     */
    @Override
    public MAVLinkPacket pack(){
        MAVLinkPacket packet = new MAVLinkPacket(MAVLINK_MSG_LENGTH);
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_REPORT_STATS;
        packet.payload.putUnsignedLong(utc);
        packet.payload.putInt(lat);
        packet.payload.putInt(lon);
        packet.payload.putUnsignedShort(drone_id);
        packet.payload.putUnsignedShort(sensors_present);
        packet.payload.putUnsignedShort(sensors_health);
        packet.payload.putUnsignedShort(firmware_version);
        packet.payload.putUnsignedShort(dance_version);
        packet.payload.putUnsignedShort(yaw);
        packet.payload.putUnsignedShort(aux_token);
        packet.payload.putUnsignedShort(time_token);
        packet.payload.putShort(alt);
        packet.payload.putUnsignedByte(battery_volumn);
        packet.payload.putUnsignedByte(formation_status);
        packet.payload.putUnsignedByte(rgb_status);
        packet.payload.putUnsignedByte(mag_clibration_status);
        packet.payload.putByte(temperature);
        for (int i = 0; i < product_id.length; i++) {
            packet.payload.putUnsignedByte(product_id[i]);
        }
        for (int i = 0; i < dance_name.length; i++) {
            packet.payload.putUnsignedByte(dance_name[i]);
        }
        for (int i = 0; i < dance_md5.length; i++) {
            packet.payload.putUnsignedByte(dance_md5[i]);
        }
        
        return packet;
    }

    /**
     * Decode a report_stats message into this class fields
     *
     * @param payload The message to decode
     */
    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        
        this.utc = payload.getUnsignedLong();
        this.lat = payload.getInt();
        this.lon = payload.getInt();
        this.drone_id = payload.getUnsignedShort();
        this.sensors_present = payload.getUnsignedShort();
        this.sensors_health = payload.getUnsignedShort();
        this.firmware_version = payload.getUnsignedShort();
        this.dance_version = payload.getUnsignedShort();
        this.yaw = payload.getUnsignedShort();
        this.aux_token = payload.getUnsignedShort();
        this.time_token = payload.getUnsignedShort();
        this.alt = payload.getShort();
        this.battery_volumn = payload.getUnsignedByte();
        this.formation_status = payload.getUnsignedByte();
        this.rgb_status = payload.getUnsignedByte();
        this.mag_clibration_status = payload.getUnsignedByte();
        this.temperature = payload.getByte();
        for (int i = 0; i < this.product_id.length; i++) {
            this.product_id[i] = payload.getUnsignedByte();
        }
        for (int i = 0; i < this.dance_name.length; i++) {
            this.dance_name[i] = payload.getUnsignedByte();
        }
        for (int i = 0; i < this.dance_md5.length; i++) {
            this.dance_md5[i] = payload.getUnsignedByte();
        }
        
    }

    /**
     * Constructor for a new message, just initializes the msgid
     */
    public msg_report_stats(){
        msgid = MAVLINK_MSG_ID_REPORT_STATS;
    }

    /**
     * Constructor for a new message, initializes the message with the payload
     * from a mavlink packet
     *
     */
    public msg_report_stats(MAVLinkPacket mavLinkPacket){
        this.sysid = mavLinkPacket.sysid;
        this.compid = mavLinkPacket.compid;
        this.msgid = MAVLINK_MSG_ID_REPORT_STATS;
        unpack(mavLinkPacket.payload);        
    }

        
    /**
     * Returns a string with the MSG name and data
     */
    @Override
    public String toString(){
        return "MAVLINK_MSG_ID_REPORT_STATS -"+" sysid:"+sysid+" compid:"+compid+" utc:"+utc+" lat:"+lat+" lon:"+lon+" drone_id:"+drone_id+" sensors_present:"+sensors_present+" sensors_health:"+sensors_health+" firmware_version:"+firmware_version+" dance_version:"+dance_version+" yaw:"+yaw+" aux_token:"+aux_token+" time_token:"+time_token+" alt:"+alt+" battery_volumn:"+battery_volumn+" formation_status:"+formation_status+" rgb_status:"+rgb_status+" mag_clibration_status:"+mag_clibration_status+" temperature:"+temperature+" product_id:"+java.util.Arrays.toString(product_id)+" dance_name:"+java.util.Arrays.toString(dance_name)+" dance_md5:"+java.util.Arrays.toString(dance_md5);
    }
}
