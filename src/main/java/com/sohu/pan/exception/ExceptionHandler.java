package com.sohu.pan.exception;

import android.app.Activity;

/**
 * 异常处理器
 * 
 * 
 */
public interface ExceptionHandler {
    
    /**
     * 处理异常
     * 
     * @param ac Activity调用处理Exception的Actiivty
     * @param t 需要处理的Exception
     */
    public void handleException(Activity ac, Throwable t);
}
