/*
 * Uploads a file by streaming its bytes as the body of an octet-stream POST. The request goes to
 * the given address after toServer rewrites it onto the server named by the
 * WebSocketManager.HTTP_SETTING system property. A 200 reply's body, decoded as UTF-8 and trimmed,
 * is returned; any other status or any exception gives null. The connection is closed on every
 * path.
 */
package com.talvidor.chatservicev3.utils;

import com.elex.chatservice.net.WebSocketManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.norvobex.messenger.FileLog;

/**
 * Posts a file to the chat server's file store; the server answers with the stored name.
 */
public class AZUploadUtil {

    /** The address with its scheme and host replaced by the chat server's, when that is set. */
    public static String toServer(String address) {
        String server = System.getProperty(WebSocketManager.HTTP_SETTING);
        // When no server is set, or the address already starts with it, the address is returned
        // unchanged, which also keeps the prefix from being applied twice.
        if (server == null || address.startsWith(server)) {
            return address;
        }
        URI uri = URI.create(address);
        // Keeps only the raw path and query, so percent-encoding survives. Scheme, host, port and
        // any fragment are replaced by the server string.
        return server + uri.getRawPath() + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : "");
    }

    /** The stored name, or null when the upload fails. */
    public static String uploadFile(File file, String address) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(toServer(address)).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            try (OutputStream out = connection.getOutputStream()) {
                Files.copy(file.toPath(), out);
            }
            // Any status other than 200, even another 2xx, counts as a failed upload.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    answer.write(buffer, 0, n);
                }
            }
            // Trims the body so that a trailing newline from the server is not part of the
            // returned name.
            return answer.toString(StandardCharsets.UTF_8.name()).trim();
        } catch (Exception e) {
            FileLog.e("upload failed: " + address, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }
}
