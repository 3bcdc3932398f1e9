/*
 * Reports the user's membership flags as a map from fixed string keys to the values given by
 * UserBenefitManager. A new map is built on every call, so it reflects the manager's state at that
 * moment, and callers may change it without affecting later results.
 */
package com.fenrerex.tvhome.presenter.pool;

import com.fenrerex.tvhome.business.userbenifit.UserBenefitManager;
import com.fenrerex.tvhome.mitvui.presenter.UserStatusProvider;

import java.util.HashMap;

public class VipFlagsProvider implements UserStatusProvider {
    @Override
    public HashMap<String, Object> getVipFlags() {
        HashMap<String, Object> hashMap = new HashMap<>();
        Boolean primaryEduVip = UserBenefitManager.getInstance().isPrimaryEduVip();
        Boolean highEduVip = UserBenefitManager.getInstance().isHighEduVip();
        Boolean juniorEduVip = UserBenefitManager.getInstance().isJuniorEduVip();
        Boolean mitvVip = UserBenefitManager.getInstance().isMitvVip();
        Boolean mitvKidsVip = UserBenefitManager.getInstance().isMitvKidsVip();
        Boolean allKtvVip = UserBenefitManager.getInstance().isAllKtvVip();
        hashMap.put("isPrimaryEduVIP", primaryEduVip);
        hashMap.put("isHighEduVIP", highEduVip);
        hashMap.put("isJuniorEduVIP", juniorEduVip);
        hashMap.put("isMitvVIP", mitvVip);
        hashMap.put("isMitvKidsVIP", mitvKidsVip);
        hashMap.put("isAllKtvVIP", allKtvVip);
        return hashMap;
    }
}
