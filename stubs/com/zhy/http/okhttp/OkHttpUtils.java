// Replacement for com.zhy okhttputils (not served by any registry), written from its callers:
// the entry point of a thin layer on okhttp3. get(), post() and postString() start a request
// builder; build() gives a RequestCall whose execute(callback) sends it on okhttp's dispatcher.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class OkHttpUtils {

    private OkHttpUtils() {
    }

    /** A GET request; the url carries its own query string. */
    public static Builder get() {
        return new Builder(false);
    }

    /** A multipart form POST of the added params and files. */
    public static Builder post() {
        return new Builder(true);
    }

    /** A POST whose body is the given content in the given media type. */
    public static Builder postString() {
        return new Builder(true);
    }

    /** One request: its url, the id handed back to the callbacks, and its body. */
    public static final class Builder {
        private final boolean post;
        private final MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        private String url;
        private int id;
        private String content;
        private MediaType mediaType;

        private Builder(boolean post) {
            this.post = post;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder id(int id) {
            this.id = id;
            return this;
        }

        public Builder addParams(String key, String value) {
            form.addFormDataPart(key, String.valueOf(value));
            return this;
        }

        public Builder addFile(String name, String filename, File file) {
            form.addFormDataPart(name, filename, RequestBody.create(null, file));
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public RequestCall build() {
            Request.Builder request = new Request.Builder().url(url);
            if (post) {
                request.post(content != null ? RequestBody.create(mediaType, content) : form.build());
            }
            return new RequestCall(request.build(), id);
        }
    }
}
