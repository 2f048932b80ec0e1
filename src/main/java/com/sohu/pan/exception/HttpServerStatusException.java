/*
 * Error raised when the server answers with a failing status. It keeps the code, the reason text
 * and the response body apart, so callers can branch on the number or read the body.
 */
package com.sohu.pan.exception;

/**
 * 服务器返回错误状态码异常,保存状态码、状态消息和返回内容
 * 
 */
public class HttpServerStatusException extends SohupanException {

    /** 指定序列化版本号 */
    private static final long serialVersionUID = 1L;

    private final int statusCode;

    private final String statusMessage;

    private final String content;

    /**
     * 构造方法
     * 
     * @param statusCode 状态码
     * @param statusMessage 状态消息
     * @param content 返回内容
     */
    public HttpServerStatusException(int statusCode, String statusMessage, String content) {
        // The message joins code and text with one space, so 404 with "Not Found" reads "404 Not
        // Found", and a null text gives "404 null".
        super(statusCode + " " + statusMessage);
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.content = content;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public String getContent() {
        return content;
    }
}
