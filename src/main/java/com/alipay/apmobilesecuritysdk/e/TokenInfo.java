/*
 * Immutable holder for four strings: apdid, token, secret and deviceId, each read through a
 * getter. It is built either from a c value, copying that value's a, b and e fields plus a
 * separate token, or from four strings passed in directly.
 */
package com.alipay.apmobilesecuritysdk.e;

import com.alipay.security.mobile.module.a.b.c;

public final class TokenInfo {
    /**
     * Every constructor overwrites these "" initializers, so a null argument is stored as null.
     */
    private String apdid = "";
    private String token = "";
    private String secret = "";
    private String deviceId = "";

    public TokenInfo(c apdidResult, String token) {
        this.apdid = apdidResult.a;
        this.token = token;
        this.secret = apdidResult.b;
        this.deviceId = apdidResult.e;
    }

    public TokenInfo(String apdid, String token, String secret, String deviceId) {
        this.apdid = apdid;
        this.token = token;
        this.secret = secret;
        this.deviceId = deviceId;
    }

    public final String getApdid() {
        return this.apdid;
    }

    public final String getToken() {
        return this.token;
    }

    public final String getSecret() {
        return this.secret;
    }

    public final String getDeviceId() {
        return this.deviceId;
    }
}
