// Stand-in for the Tencent GDT (优量汇) ad SDK (not served by any registry): SDK init, which always succeeds
// (there is no ad network to set up).
package com.qq.e.comm.managers;

import android.content.Context;

public final class GDTAdSdk {
    private GDTAdSdk() {
    }

    public static void init(Context context, String appId) {
    }
}
