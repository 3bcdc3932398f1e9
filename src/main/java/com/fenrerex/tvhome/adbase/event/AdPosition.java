package com.fenrerex.tvhome.adbase.event;

/**
 * Where an ad shows; ad JSON carries the ordinal as ADPOSITION.
 */
public enum AdPosition {
    main_page,
    other_page
}
