// Stand-in for the Alipay device-security SDK (not served by any registry): the gateway address put into the RPC config,
// a name of this project's own. The stand-in gateway (com.alipay.android.phone.mrpc.core.h) answers in-process and
// never connects to it.
package com.alipay.security.mobile.module.a.a;

public final class a {
    private a() {
    }

    public static String a() {
        return "http://device-security.example/rpc";
    }
}
