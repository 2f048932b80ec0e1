/*
 * Mutable holder pairing a token with a key, both initially empty.
 */
package com.sohu.pan.constants;

public class TokenDetail {

    public String token = "";

    public String key = "";

}
