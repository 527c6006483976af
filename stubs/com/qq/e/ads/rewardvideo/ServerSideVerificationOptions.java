// Stand-in for the Tencent GDT (优量汇) ad SDK (not served by any registry): data for server-side reward
// verification, which the stand-in does not do, so it keeps none of it.
package com.qq.e.ads.rewardvideo;

public final class ServerSideVerificationOptions {

    public static class Builder {

        public Builder setCustomData(String customData) {
            return this;
        }

        public Builder setUserId(String userId) {
            return this;
        }

        public ServerSideVerificationOptions build() {
            return new ServerSideVerificationOptions();
        }
    }
}
