// Stand-in for the Tencent GDT (优量汇) ad SDK (not served by any registry): global switches (nothing to switch
// without an ad network).
package com.qq.e.comm.managers.setting;

public final class GlobalSetting {
    private GlobalSetting() {
    }

    public static void setEnableCollectAppInstallStatus(boolean enable) {
    }

    public static void setEnableMediationTool(boolean enable) {
    }
}
