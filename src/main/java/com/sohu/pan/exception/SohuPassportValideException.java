package com.sohu.pan.exception;

/**
 * 通行证验证异常
 * 
 * 
 */
public class SohuPassportValideException extends SohupanException {

    /** 指定序列化版本号 */
    private static final long serialVersionUID = 8080326816254120526L;
    /** 错误内容 */
    private final String content;

    /**
     * 构造方法
     * 
     * @param content 错误内容
     */
    public SohuPassportValideException(String content) {
        super(content);
        // Content is kept apart from the message; getContent returns the constructor argument
        // unchanged.
        this.content = content;
    }

    /**
     * 构造方法
     * 
     * @param content 错误内容
     * @param throwable 父Exception
     */
    public SohuPassportValideException(String content, Throwable throwable) {
        super(content, throwable);
        this.content = content;
    }

    /**
     * 获得错误内容
     *
     * @return 错误内容
     */
    public String getContent() {
        // May be null if the exception was built with a null content.
        return content;
    }
}
