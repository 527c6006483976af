// Replacement for com.zhy okhttputils (not served by any registry), written from its callers:
// the entry point of a thin layer on okhttp3. get(), post() and postString() start a request
// builder; build() gives a RequestCall whose execute(callback) sends it on okhttp's dispatcher.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;

public class OkHttpUtils {

    private OkHttpUtils() {
    }

    /** A GET request; the url carries its own query string. */
    public static GetBuilder get() {
        return new GetBuilder();
    }

    /** A form POST; with addFile it becomes a multipart form. */
    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /** A POST whose body is the given content in the given media type. */
    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }
}
