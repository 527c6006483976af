package com.alipay.apmobilesecuritysdk.e;

import com.alipay.security.mobile.module.a.b.c;

public final class b {
    // apdid
    private String a = "";

    // token
    private String b = "";
    // secret
    private String c = "";
    // device id
    private String d = "";

    public b(c apdidResult, String token) {
        this.a = apdidResult.a;
        this.b = token;
        this.c = apdidResult.b;
        this.d = apdidResult.e;
    }

    public b(String apdid, String token, String secret, String deviceId) {
        this.a = apdid;
        this.b = token;
        this.c = secret;
        this.d = deviceId;
    }

    public final String a() {
        return this.a;
    }

    public final String b() {
        return this.b;
    }

    public final String c() {
        return this.c;
    }

    public final String d() {
        return this.d;
    }
}
