package com.zennevio.space.bean;

/**
 * 网络返回数据的基类对象
 */

public class BaseResponse<T> {

    /**
     * 成功标识符
     */
    public int status = 1;
    /**
     * 返回提示信息
     */
    public String tips;
    /**
     *返回结果
     */
    public T data;
    /**
     * 异常
     */
    public Exception exp;

}
