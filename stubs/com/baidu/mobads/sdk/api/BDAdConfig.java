// Stand-in for the Baidu Mobads ad SDK (not served by any registry): the SDK configuration; init always
// succeeds (no ad network) and reports success() to the init listener on the main thread.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class BDAdConfig {
    private final BDAdInitListener initListener;

    public interface BDAdInitListener {
        void success();

        void fail();
    }

    private BDAdConfig(Builder builder) {
        this.initListener = builder.initListener;
    }

    public void preInit() {
    }

    public void init() {
        if (initListener != null) {
            new Handler(Looper.getMainLooper()).post(() -> initListener.success());
        }
    }

    public static class Builder {
        private BDAdInitListener initListener;

        public Builder setAppsid(String appsid) {
            return this;
        }

        public Builder setBDAdInitListener(BDAdInitListener listener) {
            this.initListener = listener;
            return this;
        }

        public Builder setDialogParams(BDDialogParams params) {
            return this;
        }

        public Builder useActivityDialog(boolean use) {
            return this;
        }

        public Builder setHttps(boolean https) {
            return this;
        }

        public Builder setWXAppid(String wxAppid) {
            return this;
        }

        public Builder setDebug(boolean debug) {
            return this;
        }

        public BDAdConfig build(Context context) {
            return new BDAdConfig(this);
        }
    }
}
