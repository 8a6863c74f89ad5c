package com.zennevio.space.bean;

/**
 * Groups one FlyData with a danceMd5 string, a flag and a count.
 */
public class MainShowBean {
    public FlyData flyData;
    public String danceMd5;
    public boolean isSpare;
    public int droneNum;
}
