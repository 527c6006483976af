// Stand-in for the Pangle (CSJ) ad SDK (not served by any registry): an ad request (code id and load type).
package com.bytedance.sdk.openadsdk;

public final class AdSlot {
    private final String codeId;
    private final TTAdLoadType adLoadType;

    private AdSlot(Builder builder) {
        this.codeId = builder.codeId;
        this.adLoadType = builder.adLoadType;
    }

    public String getCodeId() {
        return codeId;
    }

    public TTAdLoadType getAdLoadType() {
        return adLoadType;
    }

    @Override
    public String toString() {
        return "AdSlot{codeId=" + codeId + ", adLoadType=" + adLoadType + "}";
    }

    public static class Builder {
        private String codeId;
        private TTAdLoadType adLoadType = TTAdLoadType.LOAD;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType adLoadType) {
            this.adLoadType = adLoadType;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
