/*
 * Static emptiness checks for collections that accept null: isEmpty counts null as empty, and
 * isNotEmpty returns the opposite.
 */
package com.renvovan.startup.common.util;

import java.util.Collection;

public class CollectionUtils {

    private CollectionUtils() {
    }

    /**
     * True for null or an empty collection.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }
}
