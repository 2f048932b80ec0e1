package com.sohu.pan.exception;

/**
 * XML解析异常
 * 
 * 
 */
public class ParseException extends SohupanException {

    /** 指定序列化版本号 */
    private static final long serialVersionUID = 3600864377875940990L;

    /**
     * 构造方法
     * 
     * @param throwable 父Exception
     */
    public ParseException(Throwable throwable) {
        // With only a cause, the message becomes the cause's toString(), or null without a cause.
        super(throwable);
    }

    /**
     * 构造方法
     * 
     * @param detailMessage 错误消息
     * @param throwable 父Exception
     */
    public ParseException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
