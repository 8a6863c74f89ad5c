package com.zennevio.space.bean;

/**
 * Holds an int status and a sessid string; sessid has a getter but no setter here.
 */
public class StatusBean {

    private int status;
    private String sessid;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSessid() {
        return sessid;
    }



}
