/*
 * Runs the inherited handling chain, then closes the Activity that reported the exception; HANDLER
 * is a shared instance.
 */
package com.sohu.pan.exception;

import android.app.Activity;

/**
 * 异常处理完成后调用finish方法关闭当前Activity的异常处理器
 * 
 * 
 */
public class FinishExceptionHandler extends DefaultExceptionHandler {

    /** FinishExceptionHandler */
    public static FinishExceptionHandler HANDLER = new FinishExceptionHandler();

    /**
     * 处理Exception并且关闭当前Activity
     * 
     * @param ac Activity调用处理Exception的Actiivty
     * @param e Exception
     */
    @Override
    public void handleException(Activity ac, Throwable e) {
        super.handleException(ac, e);
        // Here ac must not be null: the superclass silently skips a null Activity, but finish is
        // still called on it.
        ac.finish();
    }
}
