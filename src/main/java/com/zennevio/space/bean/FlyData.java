/*
 * Serializable record of numeric and flag values; every field is public with no accessors, so
 * readers and writers share the fields directly.
 */
package com.zennevio.space.bean;

import java.io.Serializable;

public class FlyData implements Serializable{
    /**
     * Starts at -1 rather than 0, so an instance whose id was never assigned differs from one
     * given id 0.
     */
    public int id = -1;
    public  boolean isSelect;
    public  short range_safe;
    public  short status ;
    public  short arm ;
    public  short mag ;
    public  short mag_clibration_status ;
    public  short imu ;
    public  short baro ;
    public  short rgb_status ;
    public  short prepare_sta ;
    public  int sensors_present ;
    public  int sensors_health ;
    public  short takeoff_allow;
    public  short formation_status ;
    public  byte temperature ;
    public long  time ;
    public  long  utc ;

    public int lon ;
    public int lat ;
    public short alt ;
    public int yaw ;
    public short fix;
    /**
     * product_id, dance_name and dance_md5 are null until assigned.
     */
    public short[] product_id ;
    public int firmware_version ;

    public int dance_version;
    public  short[] dance_name ;
    public  short[] dance_md5;

    public int time_token;
    public int aux_token;
    public short battery;
    public short land;
}
