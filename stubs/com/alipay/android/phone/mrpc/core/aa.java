// Stand-in for the Alipay device-security SDK (not served by any registry): the RPC call configuration (the gateway address).
package com.alipay.android.phone.mrpc.core;

public final class aa {
    private String gatewayUrl;

    public void a(String gatewayUrl) {
        this.gatewayUrl = gatewayUrl;
    }
}
