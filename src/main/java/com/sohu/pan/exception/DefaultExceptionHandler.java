/*
 * Shows a toast and/or writes a log line for a caught Throwable, choosing what to do by its
 * concrete exception type. handleException ignores null arguments, then exceptionHandleChain tries
 * each type-specific handle method in a fixed order. The first method that returns true ends the
 * chain, and anything no method claims is only logged by handleOtherException. Subclasses can
 * override single handle methods or wrap handleException. The shared HANDLRER instance holds no
 * per-call state, so one instance can serve any Activity.
 */
package com.sohu.pan.exception;

import android.app.Activity;

import com.sohu.pan.R;
import com.sohu.pan.uiutil.ToastUtil;
import com.sohu.pan.util.Log;

/**
 * 默认的Exception处理器
 * 
 * 
 */
public class DefaultExceptionHandler implements ExceptionHandler {
    /** log标识 */
    private static String TAG = "DefaultExceptionHandler";

    /** 使用Handler */
    public static DefaultExceptionHandler HANDLRER = new DefaultExceptionHandler();

    /**
     * 处理Exception
     * 
     * @param ac Activity调用处理Exception的Actiivty
     * @param t Exception
     */
    @Override
    public void handleException(Activity ac, Throwable t) {
        // With a null Activity or Throwable nothing happens at all, not even a log line, because
        // every branch below needs the Activity to show a toast.
        if (null != ac && null != t) {
            // 记录日志
            Log.e(TAG, "Exception in Exception Handler!");
            exceptionHandleChain(ac, t);
        }
    }

    /**
     * 异常处理调用链,若发现调用链上的处理handler无法处理, 则进入Exception自上而下调用链,直到处理为止
     * 
     * @param t Exception
     */
    protected void exceptionHandleChain(Activity ac, Throwable t) {
        // The first check that returns true wins, so if one checked type ever subclassed another,
        // its place in this order would decide which handler runs. The cancellation and no-network
        // branches have empty bodies because their handlers have already acted; they exist only to
        // keep such exceptions away from handleOtherException. A SohuPassportValideException, for
        // example, matches none of the five checks and ends in handleOtherException.
        if (handleHttpConnectionException(ac, t)) {
            // 网络连接异常
            return;
        } else if (handleHttpServerStatusException(ac, t)) {
            // 网络异常(e.g. 404 ,500 Error)
            return;
        } else if (handleParseException(ac, t)) {
            // 解析XML异常
            return;
        } else  if (handleCancelledException(ac, t)) {
        }else  if (handleNetworkNoneException(ac, t)) {
        } else {
            // 其他异常
            handleOtherException(ac, t);
        }
    }

    /**
     * HTTP连接异常处理方法
     * 
     * @param t Exception
     * @return true 异常为HTTP连接异常并且处理成功,否则false
     */
    protected boolean handleHttpConnectionException(Activity ac, Throwable t) {
        boolean handled = false;
        // Because instanceof is used, subclasses of HttpConnectionException are handled here as
        // well.
        if (t instanceof HttpConnectionException) {
            // 记录日志
            Log.e(TAG, t.getMessage());
            // 显示错误提示消息
            ToastUtil.showToast(ac, R.string.exception_connect);
            handled = true;
        }
        return handled;
    }

    /**
     * HTTP返回错误状态码异常处理方法
     * 
     * @param t Exception
     * @return true 异常为HttpServerStatusException并且处理成功,否则false
     */
    protected boolean handleHttpServerStatusException(Activity ac, Throwable t) {
        boolean handled = false;
        // The toast joins the localized prefix, ": ", the status code, a space and the status
        // message, for example prefix + ": 404 " + message. The response content goes only to the
        // log.
        if (t instanceof HttpServerStatusException) {
            // 显示错误提示消息
            ToastUtil.showToast(ac, ac.getString(R.string.exception_server_error) + ": "
                    + ((HttpServerStatusException) t).getStatusCode() + " "
                    + ((HttpServerStatusException) t).getStatusMessage());
            // 记录日志
            Log.e(TAG, ((HttpServerStatusException) t).getContent());
            handled = true;
        }
        return handled;
    }

    /**
     * 解析XML异常处理方法
     * 
     * @param t Exception
     * @return true 异常为XML解析异常并且处理成功,否则false
     */
    protected boolean handleParseException(Activity ac, Throwable t) {
        boolean handled = false;
        // A fixed string is shown, and the cause wrapped in the ParseException is neither shown
        // nor logged.
        if (t instanceof ParseException) {
            ToastUtil.showToast(ac, R.string.exception_parse_error);
            handled = true;
        }
        return handled;
    }

    /**
     * 执行用户取消的异常处理方法
     * 
     * @param t Exception
     * @return true 异常为执行用户取消的异常并且处理成功,否则false
     */
    protected boolean handleCancelledException(Activity ac, Throwable t) {
        boolean handled = false;
        // Matched only to stop the chain: a cancellation shows no toast and writes no log line.
        if (t instanceof CancelledException) {
            // do nothing
            handled = true;
        }
        return handled;
    }
    
    /**
     * 无网络情况异常处理
     * @param ac 显示提示消息的Activity
     * @param t Exception
     * @return true 异常为无网络连接异常并且处理成功,否则false
     */
    protected boolean handleNetworkNoneException(Activity ac, Throwable t) {
        boolean handled = false;
        if (t instanceof NetworkNoneException) {
            // getContent returns the constructor's content argument, which was also passed on as
            // the exception message.
            ToastUtil.showToast(ac, "当前没有网络连接");
            // 记录日志
            Log.e(TAG, ((NetworkNoneException) t).getContent());
            handled = true;
        }
        return handled;
    }

    /**
     * 其他异常处理方法
     * 
     * @param t Exception
     */
    protected void handleOtherException(Activity ac, Throwable e) {
        // Reached through handleException, e is never null because of the guard there; the null
        // test matters only for direct calls from subclasses. No toast is shown here, so
        // unrecognised exceptions are visible only in the log.
        Log.e(TAG, e != null ? "e is not null" : "e is null");
        if (e != null) {
            Log.e(TAG, e.getMessage() != null ? e.getMessage() : "e.message is null");
        }
    }
}
