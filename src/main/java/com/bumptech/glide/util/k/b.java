/*
 * Overloaded static methods that take a message and up to three objects; every body is empty, so
 * calls have no effect.
 */
package com.bumptech.glide.util.k;

/**
 * All methods intentionally do nothing.
 */
public final class b {
    public static void a() {
    }

    public static void a(String s) {
    }

    public static void a(String s, Object o) {
    }

    public static void a(
            String s, Object o, Object o1, Object o2) {
    }
}
