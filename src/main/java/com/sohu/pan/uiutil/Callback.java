/*
 * Single-method callback that AsyncTaskUtil uses to deliver results and errors.
 */
package com.sohu.pan.uiutil;

/** 
 * 异步回调
 *
 */
public interface Callback<T> {
    void onCallback(T value);
}
