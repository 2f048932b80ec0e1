package com.sohu.pan.exception;

/**
 * 执行用户取消时候抛出此异常
 * 
 * 
 */
public class CancelledException extends SohupanException {

    /** 指定序列化版本号 */
    private static final long serialVersionUID = 1L;
}
