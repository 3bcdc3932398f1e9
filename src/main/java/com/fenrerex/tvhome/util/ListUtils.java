/*
 * Empty checks that treat null as empty.
 */
package com.fenrerex.tvhome.util;

import java.util.Collection;

/**
 * Null-safe empty checks.
 */
public class ListUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
