package com.fenrerex.tvhome.model.cp;

/**
 * A partner app package ("app" item).
 */
public class AppPkgInfo extends BaseEpItem {

    public AppPkgInfo(RawCpItem item) {
        super(item);
    }
}
