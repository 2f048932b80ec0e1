/*
 * Declares LibraryTask in the library package; the class has no members.
 */
package com.sohu.pan.library;

public class LibraryTask {
}
