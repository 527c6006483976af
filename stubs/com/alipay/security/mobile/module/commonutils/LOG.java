// Stand-in for the Alipay device-security SDK (not served by any registry): the SDK's logger.
package com.alipay.security.mobile.module.commonutils;

import android.util.Log;

public final class LOG {
    private static final String TAG = "apmobilesecuritysdk";

    private LOG() {
    }

    public static void logException(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }
}
