package com.fenrerex.tvhome.background;

/**
 * Tests a single value. It can be implemented as a lambda.
 */
public interface Predicate<T> {

    /**
     * Evaluates this predicate on the given argument.
     * @param t the input argument
     * @return true if the input argument matches the predicate, otherwise false
     */
    boolean test(T t);
}
