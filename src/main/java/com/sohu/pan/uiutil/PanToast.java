/*
 * Declares an empty class with no fields or methods.
 */
package com.sohu.pan.uiutil;

public class PanToast {

}
