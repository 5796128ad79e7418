/*
 * Request description built through Builder. Its fields are final and are copied from the builder
 * once, so later builder changes do not reach a built request. The defaults are GET, UTF-8 and
 * 15000 ms.
 */
package sdk.core.net.http.message;

import sdk.core.net.http.call.body.ByteBody;
import sdk.core.net.http.message.header.HttpHeaders;

/**
 * An HTTP request (the name is the SDK's own): url, method, headers, body and timeout.
 */
public class HttpResponse {
    public final String url;
    public final String method;
    public final String charset;
    public final HttpHeaders headers;
    public final ByteBody body;
    public final int timeout;
    /** A tracking call: only its status counts. */
    public final boolean track;

    private HttpResponse(Builder builder) {
        url = builder.url;
        method = builder.method;
        charset = builder.charset;
        // Null headers become an empty HttpHeaders, so HttpTask can iterate them without a check.
        headers = builder.headers != null ? builder.headers : new HttpHeaders();
        body = builder.body;
        timeout = builder.timeout;
        track = builder.track;
    }

    public static class Builder {
        public String url;
        public String method = "GET";
        public String charset = "UTF-8";
        public HttpHeaders headers;
        public ByteBody body;
        /**
         * The timeout is in milliseconds, and HttpTask applies it to both connecting and reading.
         */
        public int timeout = 15000;
        public boolean track;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder charset(String charset) {
            this.charset = charset;
            return this;
        }

        public Builder body(ByteBody body) {
            this.body = body;
            return this;
        }

        public Builder timeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        /**
         * An unset url stays null, and HttpTask then fails in new URL and reports onFailure.
         */
        public HttpResponse build() {
            return new HttpResponse(this);
        }
    }
}
