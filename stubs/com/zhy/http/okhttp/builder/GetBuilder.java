// Replacement for com.zhy okhttputils (not served by any registry), written from its callers:
// a GET of the url as given (the callers build the query string into it).
package com.zhy.http.okhttp.builder;

import okhttp3.Request;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    protected Request buildRequest() {
        return new Request.Builder().url(url).get().build();
    }
}
