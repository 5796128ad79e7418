/*
 * Executes one HttpResponse request when run and reports once to the GetCallback, if there is one.
 * run opens the connection and applies method, timeout, headers and body. It then buffers the
 * whole reply in memory, disconnects and calls onResponse. Any thrown exception calls onFailure
 * instead.
 */
package sdk.core.net.http.call.task;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import sdk.core.net.http.HttpNetClient;
import sdk.core.net.http.call.GetResponse;
import sdk.core.net.http.message.HttpResponse;

/**
 * One HTTP exchange over HttpURLConnection; the whole body is read before the callback runs.
 */
public class HttpTask implements Runnable {
    public final HttpNetClient client;
    public final HttpResponse request;
    public final GetCallback callback;
    public final Object tag;

    public HttpTask(HttpNetClient client, HttpResponse request, GetCallback callback, Object tag) {
        this.client = client;
        this.request = request;
        this.callback = callback;
        this.tag = tag;
    }

    @Override
    public void run() {
        GetResponse response;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setRequestMethod(request.method);
            // The same timeout, in milliseconds, bounds both connecting and each read.
            connection.setConnectTimeout(request.timeout);
            connection.setReadTimeout(request.timeout);
            for (Map.Entry<String, String> header : request.headers.values.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (request.body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.body.bytes);
                }
            }
            int status = connection.getResponseCode();
            // Statuses of 400 and above read the error stream, so a 404, for example, still
            // arrives as a response with its body. A missing error stream leaves the body empty.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    data.write(buffer, 0, n);
                }
                in.close();
            }
            response = new GetResponse(status, request.charset, data.toByteArray());
        } catch (Exception e) {
            // This covers any exception thrown before the response is built, such as a bad URL or
            // a dropped connection. The finally block still disconnects afterwards.
            if (callback != null) callback.onFailure(e);
            return;
        } finally {
            if (connection != null) connection.disconnect();
        }
        // This call sits outside the try and runs after disconnect, so an exception thrown by
        // onResponse is not turned into onFailure.
        if (callback != null) callback.onResponse(response);
    }
}
