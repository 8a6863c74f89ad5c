/*
 * Entry with a selection flag starting false, a number string and a size.
 */
package com.zennevio.space.bean;

public class DroneFileInfo {
    /**
     * 是否选中
     */
    public boolean isSelect = false;
    /**
     * 编号
     */
    public String droneNum;
    /**
     * 文件大小
     */
    public long size;
}
