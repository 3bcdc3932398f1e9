package com.fenrerex.tvhome.business.userbenifit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the VIP and benefit service: no membership is active unless a test grants one.
 */
public class UserBenefitManager {

    private static final UserBenefitManager INSTANCE = new UserBenefitManager();
    private final Map<String, Boolean> granted = new ConcurrentHashMap<>();

    public static UserBenefitManager getInstance() {
        return INSTANCE;
    }

    /** A test's grant (or withdrawal) of a membership, by the getter's name, e.g. "isMitvVip". */
    public void setGranted(String membership, boolean active) {
        granted.put(membership, active);
    }

    private Boolean is(String membership) {
        return Boolean.TRUE.equals(granted.get(membership));
    }

    public Boolean isPrimaryEduVip() {
        return is("isPrimaryEduVip");
    }

    public Boolean isHighEduVip() {
        return is("isHighEduVip");
    }

    public Boolean isJuniorEduVip() {
        return is("isJuniorEduVip");
    }

    public Boolean isMitvVip() {
        return is("isMitvVip");
    }

    public Boolean isMitvKidsVip() {
        return is("isMitvKidsVip");
    }

    public Boolean isAllKtvVip() {
        return is("isAllKtvVip");
    }
}
