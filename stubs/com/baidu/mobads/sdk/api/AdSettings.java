// Stand-in for the Baidu Mobads ad SDK (not served by any registry): global ad settings (no notifications without an ad network).
package com.baidu.mobads.sdk.api;

public final class AdSettings {
    private AdSettings() {
    }

    public static void setNotificationIcon(int iconResId) {
    }
}
