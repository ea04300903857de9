/*
 * Offers a null-safe equality check that defers to the first object's equals.
 */
package com.renvovan.startup.common.util;

public class ObjectUtils {

    private ObjectUtils() {
    }

    /**
     * Null-safe equals: two nulls are equal, null and non-null are not.
     */
    public static boolean isEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
