package com.fenrerex.tvhome.model.cp;

/**
 * A partner's app plugin ("app_plugin" item).
 */
public class AppPluginCpInfo extends BaseEpItem {

    public AppPluginCpInfo(RawCpItem item) {
        super(item);
    }
}
