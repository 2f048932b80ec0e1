/*
 * Three-valued boolean whose constants carry lowercase text names; getByName maps text back to a
 * constant.
 */
package com.sohu.pan.constants;

public enum ZLBoolean3 {
    B3_FALSE("false"),
    B3_TRUE("true"),
    B3_UNDEFINED("undefined");

    public final String Name;

    ZLBoolean3(String name) {
        Name = name;
    }

    public static ZLBoolean3 getByName(String name) {
        for (ZLBoolean3 zlb : ZLBoolean3.values()) {
            if (zlb.Name.equals(name)) {
                return zlb;
            }
        }

        // The match is case-sensitive, so null, "TRUE" or any other text yields B3_UNDEFINED.
        return B3_UNDEFINED;
    }
}
