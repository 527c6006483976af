// Stand-in for the Kuaishou ad SDK (not served by any registry): the SDK configuration and its builder.
package com.kwad.sdk.api;

public final class SdkConfig {
    private SdkConfig() {
    }

    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig();
        }
    }
}
