package com.sohu.pan.exception;

/**
 * 无网络连接异常
 * 
 * 
 */
public class NetworkNoneException extends SohupanException {

    /** 指定序列化版本号 */
    private static final long serialVersionUID = 8080326816254120526L;
    /** 错误内容 */
    private final String content;

    /**
     * 构造方法
     * 
     * @param content 错误内容
     */
    public NetworkNoneException(String content) {
        super(content);
        // Content is the same text as the message; the handler logs it through getContent.
        this.content = content;
    }

    /**
     * 构造方法
     * 
     * @param content 错误内容
     * @param throwable 父Exception
     */
    public NetworkNoneException(String content, Throwable throwable) {
        super(content, throwable);
        this.content = content;
    }

    /**
     * 获得错误内容
     *
     * @return 错误内容
     */
    public String getContent() {
        // Returns exactly the constructor argument, which may be null.
        return content;
    }
}
