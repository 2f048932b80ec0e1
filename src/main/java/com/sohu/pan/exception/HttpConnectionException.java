package com.sohu.pan.exception;

/**
 * 网络连接异常类,该异常抛出有以下几种原因(1.网络连接不可用,2. Socket连接问题,3. 其他原因)
 * 
 */
public class HttpConnectionException extends SohupanException {

    /** 指定序列化版本号 */
    private static final long serialVersionUID = 1L;

    /**
     * 构造方法
     * 
     * @param detailMessage 错误消息
     */
    public HttpConnectionException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * 构造方法
     * 
     * @param detailMessage 错误消息
     * @param throwable 父Exception
     */
    public HttpConnectionException(String detailMessage, Throwable throwable) {
        // Keeps the cause, so the underlying connection failure stays in the stack trace.
        super(detailMessage, throwable);
    }
}
