/*
 * Checked exception that extends Exception directly, outside the SohupanException hierarchy.
 */
package com.sohu.pan.exception;

public class PanClientException extends Exception{

    private static final long serialVersionUID = 8291220730430797676L;

    public PanClientException(String msg, Exception e){
        
    }
}
