package com.fenrerex.tvhome.background;

/**
 * Check that takes no argument, unlike Predicate, which tests a value.
 */
public interface Condition {

    /**
     * Checks whether the condition is met.
     * @return a boolean reflecting the result of the condition
     */
    boolean isMet();
}
