package com.zennevio.space.bean;

/**
 * Process-wide static send, receive and alive values, all starting at zero or false.
 */
public class StationHeartModel {

    public static  long mSendTime = 0;
    public static  long mReceiveTime = 0;
    public static  long mStationReveive = 0;
    public static boolean mIsAlive = false;
}
