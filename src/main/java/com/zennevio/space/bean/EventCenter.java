/*
 * Event type that BaseActivity subscribes to: an int code plus optional data. The one-argument
 * constructor leaves data null, and both constructors overwrite the -1 default.
 */
package com.zennevio.space.bean;

/**
 * 用来通知某个界面刷新数据的消息事件
 *
 */
public class EventCenter<T> {
    private int eventCode = -1;
    private T data;

    public EventCenter(int eventCode) {
        this(eventCode, null);
    }

    public EventCenter(int eventCode, T data) {
        this.eventCode = eventCode;
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public int getEventCode() {
        return eventCode;
    }
}
