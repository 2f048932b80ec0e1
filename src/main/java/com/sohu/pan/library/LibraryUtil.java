/*
 * Supplies the ZLResource found under the key library for shared use.
 */
package com.sohu.pan.library;

import com.sohu.pan.resources.ZLResource;

public abstract class LibraryUtil {
    public static ZLResource resource() {
        return ZLResource.resource("library");
    }
}
