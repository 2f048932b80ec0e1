/*
 * Works like Callable, except that call receives an IProgressListener and may throw any Exception.
 */
package com.sohu.pan.uiutil;

public interface ProgressCallable<T> {
	
	public T call(IProgressListener pIProgressListener) throws Exception;

}
