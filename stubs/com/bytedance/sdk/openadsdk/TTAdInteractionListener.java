// Stand-in for the Pangle (CSJ) ad SDK (not served by any registry): listener for ad events (the stand-in sends none).
package com.bytedance.sdk.openadsdk;

import java.util.Map;

public interface TTAdInteractionListener {
    void onAdEvent(int type, Map extra);
}
