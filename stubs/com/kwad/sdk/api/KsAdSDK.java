// Stand-in for the Kuaishou ad SDK (not served by any registry): no ad network; init succeeds and the
// load manager it hands out serves reward videos and content pages locally (see StandInAds).
package com.kwad.sdk.api;

import android.content.Context;

public final class KsAdSDK {
    private static final KsLoadManager LOAD_MANAGER = new StandInAds.LoadManager();

    private KsAdSDK() {
    }

    public static boolean init(Context context, SdkConfig sdkConfig) {
        return true;
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }
}
