/*
 * Callback for an integer progress value passed to onProgressChanged.
 */
package com.sohu.pan.uiutil;

public interface IProgressListener {

	public void onProgressChanged(int progress);

}
