/*
 * Gives callers one shared ImageBiz, created when getInstance first loads the holder class.
 */
package com.sohu.pan.api;

public class ImageBiz {

    private static final String TAG = "FileBiz";

    private static class instanceHolder {
        /**
         * The JVM runs this initializer once, under its class-initialization lock, on first
         * access.
         */
        protected static ImageBiz instance = new ImageBiz();
    }

    public static ImageBiz getInstance() {
        return instanceHolder.instance;
    }

}
