// Replacement for com.zhy okhttputils (not served by any registry), written from its callers:
// what every request builder has: the url, the id handed back to the callbacks, and build().
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Request;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {

    protected String url;
    protected int id;

    public T url(String url) {
        this.url = url;
        return self();
    }

    public T id(int id) {
        this.id = id;
        return self();
    }

    public RequestCall build() {
        return new RequestCall(buildRequest(), id);
    }

    /** The okhttp request this builder describes. */
    protected abstract Request buildRequest();

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }
}
