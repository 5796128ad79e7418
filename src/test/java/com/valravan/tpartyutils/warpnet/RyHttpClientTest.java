/*
 * Tests RyHttpClient's encrypted POST against a LocalServer. The request body is encrypted with
 * the key stored under "encrypt" in ConfigStore, and the server always replies with a body
 * encrypted under one fixed key. The callback must see the decrypted text only when the stored key
 * matches that fixed key. The shared callback records its results in AtomicReference fields, which
 * each test reads after post returns from LocalServer.await.
 */
package com.valravan.tpartyutils.warpnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.valravan.LocalServer;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdk.core.net.http.call.GetResponse;
import sdk.core.net.http.message.HttpResponse;
import sdk.core.net.http.message.header.HttpHeaders;
import sdk.core.net.util.store.ConfigStore;
import sdk.core.storage.ExtHelper;

@RunWith(RobolectricTestRunner.class)
public class RyHttpClientTest {
    private final AtomicReference<String> body = new AtomicReference<>();
    private final AtomicReference<Integer> code = new AtomicReference<>();
    private final AtomicReference<Exception> error = new AtomicReference<>();
    private final AtomicReference<Boolean> onMain = new AtomicReference<>();

    private final HttpCallBack callBack = new HttpCallBack() {
        @Override
        public void onSuccess(HttpResponse request, String text, int httpCode) {
            // Records whether the success callback ran on the main looper, so the matching-key
            // test can check that delivery happens there.
            onMain.set(Looper.myLooper() == Looper.getMainLooper());
            code.set(httpCode);
            body.set(text);
        }

        @Override
        public void onError(HttpResponse request, Exception e) {
            error.set(e);
        }
    };

    private void post(String storedKey) throws Exception {
        ExtHelper.context = RuntimeEnvironment.getApplication();
        ExtHelper.cacheRef = null;
        ConfigStore.put("encrypt", storedKey);
        // The reply is always encrypted with this fixed key, so only a stored key equal to it lets
        // the client decrypt; the wrong-key test stores a different one.
        byte[] reply = ExtHelper.encrypt("{\"code\":20000,\"msg\":\"ok\"}", "0123456789abcdef");
        try (LocalServer server = new LocalServer(path -> reply)) {
            RyHttpClient.getInstance().httpPost(server.url("/s/cfg?app=x"),
                    ExtHelper.encrypt("{}", storedKey), new HttpHeaders().add("uid", "u1"), callBack);
            // Returns once either callback has fired, success or error.
            LocalServer.await(() -> body.get() != null || error.get() != null);
            // The single httpPost call must reach the server exactly once.
            assertEquals(1, server.paths.size());
        }
    }

    @Test
    public void decryptsTheReplyWithTheStoredKey() throws Exception {
        post("0123456789abcdef");
        assertEquals("{\"code\":20000,\"msg\":\"ok\"}", body.get());
        // The httpCode handed to onSuccess is 20000, the code field inside the decrypted JSON.
        assertEquals(Integer.valueOf(20000), code.get());
        assertTrue(onMain.get());
        assertNull(error.get());
    }

    @Test
    public void aWrongKeyFails() throws Exception {
        post("fedcba9876543210");
        assertNull(body.get());
        // With a mismatched key the client calls onError and never sets the body.
        assertTrue(error.get() != null);
    }

    @Test
    public void aPlainReplyWhoseBodyCannotBeReadFails() {
        // Calls StringCallBack.onResponse directly with a response whose charset name is unknown.
        // Decoding the bytes then throws UnsupportedEncodingException, which reaches onError
        // instead of onSuccess.
        new RyHttpClient.StringCallBack(null, callBack).onResponse(new GetResponse(200, "no-such-charset",
                "{\"code\":20000}".getBytes(StandardCharsets.UTF_8)));
        assertNull(body.get());
        assertTrue(error.get() instanceof UnsupportedEncodingException);
    }
}
