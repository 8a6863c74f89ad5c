/*
 * Serializable base for responses holding an int status and a tips message, both settable.
 * toString prints both values.
 */
package com.zennevio.space.bean;

import java.io.Serializable;

public class BaseHttpBean implements Serializable{
    protected static final long serialVersionUID = 1L;
    protected int status;
    protected String tips;

    public int getStatus() {
        return status;
    }

    public String getTips() {
        return tips;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    @Override
    public String toString() {
        return "BaseHttpBean{" +
                "status=" + status +
                ", tips='" + tips + '\'' +
                '}';
    }
}
