package com.fenrerex.tvhome.ad.holder;

/**
 * How an ad's exposure is logged; the ad kinds supply their own.
 */
public interface LogStrategy {
}
