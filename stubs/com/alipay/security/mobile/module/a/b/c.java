// Stand-in for the Alipay device-security SDK (not served by any registry): a device identity result: a = apdid, b = secret, e = device id.
package com.alipay.security.mobile.module.a.b;

public final class c {
    public String a;
    public String b;
    public String e;

    public c(String apdid, String secret, String deviceId) {
        this.a = apdid;
        this.b = secret;
        this.e = deviceId;
    }
}
