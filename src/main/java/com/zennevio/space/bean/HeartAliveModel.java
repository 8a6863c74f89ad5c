/*
 * Holds process-wide static timing and liveness values; receiveTimeRC alone is volatile.
 */
package com.zennevio.space.bean;

public class HeartAliveModel {

    public static  long mSendTime = 0;
    public static  long mReceiveTime = 0;
    public static boolean mIsAlive = false;
    public static long currentUavTime = 0;//飞机时间
    public static String lastUavTime = "";//心跳包飞机时间
    public static  volatile long receiveTimeRC;
}
