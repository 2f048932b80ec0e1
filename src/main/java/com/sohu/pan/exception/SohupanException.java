package com.sohu.pan.exception;

/**
 * Basement Exception Class 所有的Exception，都应该是SohupanException 的子类
 * 
 */
public class SohupanException extends Exception {
    /** 指定序列化版本号 */
    private static final long serialVersionUID = 1L;

    /**
     * 构造方法
     */
    public SohupanException() {
        // With no message and no cause, getMessage returns null, and the default handler logs a
        // placeholder instead.
        super();
    }

    /**
     * 构造方法
     * 
     * @param detailMessage
     *            错误消息
     */
    public SohupanException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * 构造方法
     * 
     * @param detailMessage
     *            错误消息
     * @param throwable
     *            父Exception
     */
    public SohupanException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    /**
     * 构造方法
     * 
     * @param throwable
     *            父Exception
     */
    public SohupanException(Throwable throwable) {
        // The message becomes the cause's toString(), or null when the cause is null.
        super(throwable);
    }
}
