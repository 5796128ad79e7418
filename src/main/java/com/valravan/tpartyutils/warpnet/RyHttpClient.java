/*
 * A singleton HTTP client that builds requests with the sdk Builder and runs each one as an
 * HttpTask on the executor of its HttpNetClient. Callers pick a public method, and that method
 * picks the callback that turns the response into calls on their HttpCallBack. BytesCallBack
 * decrypts the body with a key chosen by the request headers, then parses a JSON "code" inside a
 * Runnable handed to adPost. StringCallBack reads the body as plain text and parses the same code.
 * ByteCallBackEmptyResponse only checks for status 200. The static instance and mHttpNetClient are
 * shared state: cancelAll clears both, so the next getInstance builds a fresh client.
 */
package com.valravan.tpartyutils.warpnet;

import sdk.core.base.BaseClient;
import sdk.core.base.config.SdkState;
import sdk.core.log.LogUtils;
import sdk.core.storage.ExtHelper;
import sdk.core.net.http.HttpNetClient;
import sdk.core.net.http.message.HttpResponse;
import sdk.core.net.http.message.HttpResponse.Builder;
import sdk.core.net.http.message.header.HttpHeaders;
import sdk.core.net.http.call.GetResponse;
import sdk.core.net.http.call.task.GetCallback;
import sdk.core.net.http.call.task.HttpTask;
import sdk.core.net.http.call.body.ByteBody;
import sdk.core.net.http.call.body.StringBody;
import sdk.core.net.util.store.ConfigStore;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class RyHttpClient extends BaseClient {

  /**
   * Volatile so that the double-checked locking in getInstance publishes a fully built client;
   * cancelAll resets it to null.
   */
  public static volatile RyHttpClient instance;
  /**
   * Created by the constructor; every request method submits its task to this client's dispatcher
   * executor, and cancelAll sets it to null.
   */
  public HttpNetClient mHttpNetClient;

  private HttpResponse getLogRequest(String url, Map<String, String> params) {
    Map<String, String> map = ExtHelper.newParamMap();
    Builder builder = new Builder();
    builder = builder.url(url);
    if (params != null && params.size() > 0) {
      map.putAll(params);
    }
    Set<Map.Entry<String, String>> entrys = map.entrySet();
    for (Map.Entry<String, String> item : entrys) {
    }
    return builder.build();
  }

  /**
   * 取消http请求
   */
  public void cancelAll() {
    // shutdownNow interrupts running tasks and drops queued ones, per ExecutorService. Both
    // references are then cleared, so the next getInstance constructs a new client with a new
    // HttpNetClient.
    if (mHttpNetClient != null) {
      mHttpNetClient.dispatcher.executorService.shutdownNow();
      mHttpNetClient = null;
      instance = null;
    }
  }

  /**
   * get单例
   */
  public static RyHttpClient getInstance() {
    // The outer check skips locking once a client exists; the inner check under the class lock
    // stops two racing threads from each constructing one.
    if (instance == null) {
      synchronized (RyHttpClient.class) {
        if (instance == null) {
          instance = new RyHttpClient();
        }
      }
    }
    return instance;
  }

  /**
   * 构造函数初始化 mHttpNetClient
   */
  public RyHttpClient() {
    initHttpClient();
  }

  private void initHttpClient() {
    mHttpNetClient = new HttpNetClient();
  }

  /**
   * Used for responses that arrive unencrypted (httpRsaPost, the String httpPost, and the httpGet
   * that takes requestData); it never calls decrypt and never goes through adPost.
   */
  public static class StringCallBack extends BytesCallBack {
    public StringCallBack(HttpResponse request, HttpCallBack callBack) {
      super(request, callBack);
    }

    @Override
    public void onFailure(Exception e) {
      if (httpCallBack != null) {
        httpCallBack.onError(request, e);
      }
    }

    @Override
    public void onResponse(GetResponse rsp) {

      String jsonStr = null;
      // When no body string was filled in, the raw stream is drained one byte at a time and
      // decoded with the response charset. A read that fails is reported as a failure; the finally
      // block closes the response either way.
      if (null == rsp.body) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
          int i;
          while ((i = rsp.stream.read()) != -1) {
            byteArrayOutputStream.write(i);
          }
          rsp.body = new String(byteArrayOutputStream.toByteArray(), rsp.charset);
        } catch (IOException e) {
          e.printStackTrace();
          onFailure(e);
          return;
        } finally {
          rsp.close();
        }
      }
      // code stays -1 when the body is not JSON or has no "code" key, and onSuccess is still
      // called. For example, {"code":0} gives onSuccess(request, body, 0), while "abc" prints the
      // JSONException and gives code -1.
      jsonStr = rsp.body;
      // 解析数据code
      int code = -1;
      JSONObject jsonObject;
      if (notEmpty(httpCallBack)) {
        try {
          jsonObject = new JSONObject(jsonStr);
          if (jsonObject.opt("code") != null) {
            code = (Integer) jsonObject.opt("code");
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
        if (httpCallBack != null) {
          httpCallBack.onSuccess(request, jsonStr, code);
        }
      }
    }
  }

  /**
   * Base callback holding the built request and the caller's HttpCallBack. Its onResponse decrypts
   * the body before reporting the JSON code.
   */
  public static class BytesCallBack implements GetCallback {
    public HttpResponse request;
    public HttpCallBack httpCallBack;

    public BytesCallBack(HttpResponse request, HttpCallBack httpCallBackIn) {
      this.request = request;
      this.httpCallBack = httpCallBackIn;
    }

    @Override
    public void onFailure(Exception e) {
      if (notEmpty(httpCallBack)) {
        httpCallBack.onError(request, e);
      }
    }

    public boolean notEmpty(HttpCallBack httpCallBackIn) {
      return httpCallBackIn != null;
    }

    @Override
    public void onResponse(GetResponse rsp) {
      // A null response reaches neither onSuccess nor onError.
      if (null == rsp) {
        return;
      }

      byte[] mBytes = null;
      String key;

      // A request that carries an X-Splash header uses the fixed literal key. Every other request
      // uses the string stored under "encrypt" in ConfigStore.
      if (null != request.headers.values && request.headers.values.containsKey("X-Splash")) {
        key = "YOUR_SPLASH_KEY";
        LogUtils.info("开屏解密使用的公钥随机数 ：");
      } else {
        key = ConfigStore.getString("encrypt", "");
        LogUtils.info("解密使用的公钥随机数 ：");
      }
      byte[] bytes = rsp.bytes();
      // UTF-8 is a charset every Java platform must support; if the catch ever ran, mBytes would
      // stay null.
      try {
        mBytes = ExtHelper.decrypt(bytes, key.getBytes("UTF-8"));
      } catch (UnsupportedEncodingException e) {
        LogUtils.error("decrypt exception");
      }

      // Decryption returned null although the body had bytes: the shared redirectCache is reset
      // and onError is called, but only when a consumer exists. If the body itself was null, the
      // posted Runnable below reports the "解析数据失败" error instead.
      if (mBytes == null && rsp.bytes() != null) {
        if (httpCallBack != null) {
          if (SdkState.redirectCache != null) {
            SdkState.redirectCache = null;
          }
          LogUtils.info("重定向或配比请求 返回二进制有数据 秘钥解析失败");
          httpCallBack.onError(request, new Exception());
        }
      } else {
        // A final copy is needed so the anonymous Runnable can capture it.
        byte[] finalMBytes = mBytes;
        // getInstance is called here rather than using an outer reference, so it creates a new
        // client if cancelAll cleared the old one.
        RyHttpClient.getInstance().adPost(new Runnable() {
          @Override
          public void run() {
            // 解析数据code
            if (notEmpty(httpCallBack)) {
              if (finalMBytes != null) {
                try {
                  String jsonStr = new String(finalMBytes, "UTF-8");
                  int code = -1;
                  // An empty decrypted string is an error. Any exception while decoding or
                  // parsing, including a "code" that is not an integral JSON number, is caught and
                  // passed to onError. For example, {"code":200} gives onSuccess(request, json,
                  // 200).
                  if (!TextUtils.isEmpty(jsonStr)) {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    if (jsonObject.opt("code") != null) {
                      code = (Integer) jsonObject.opt("code");
                    }
                    httpCallBack.onSuccess(request, jsonStr, code);
                  } else {
                    httpCallBack.onError(request, new Exception());
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                  httpCallBack.onError(request, e);
                }
              } else {
                httpCallBack.onError(request, new Exception("解析数据失败"));
              }
            }
          }
        });
      }
    }
  }

  /**
   * Ignores the body entirely. Status 200 gives onSuccess with a null string and code 200; any
   * other status, for example 404, gives onError with "net work exception code 404".
   */
  public static class ByteCallBackEmptyResponse extends BytesCallBack {

    public ByteCallBackEmptyResponse(HttpResponse request, HttpCallBack httpCallBack) {
      super(request, httpCallBack);
    }

    @Override
    public void onResponse(GetResponse rsp) {
      if (null == rsp) {
        return;
      }
      RyHttpClient.getInstance().adPost(new Runnable() {
        @Override
        public void run() {
          if (notEmpty(httpCallBack)) {
            try {
              if (rsp.statusCode == 200) {
                if (httpCallBack != null) {
                  httpCallBack.onSuccess(request, null, rsp.statusCode);
                }
              } else {
                if (httpCallBack != null) {
                  httpCallBack.onError(request, new Exception("net work exception code " + rsp.statusCode));
                }
              }
            } catch (Exception e) {
              if (httpCallBack != null) {
                httpCallBack.onError(request, e);
              }
            }
          }
        }
      });
    }
  }

  /**
   * get请求消息体
   */

  public void httpGet(String url, GetCallback callback) {
    // The caller's GetCallback receives the raw GetResponse, with no decryption. A failure while
    // building or submitting, including a null mHttpNetClient on a reference kept past cancelAll,
    // is only printed, and the callback is never invoked.
    try {
      Builder builder = new Builder();
      builder = builder.url(url);
      HttpHeaders headers = new HttpHeaders().add("Connection", "keep-alive").add("X-Request-Version", "1");
      builder.headers = headers;
      HttpResponse request = builder.timeout(6000).url(url).build();
      HttpTask task = new HttpTask(mHttpNetClient, request, callback, null);
      mHttpNetClient.dispatcher.executorService.submit(task);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * get请求消息体
   */

  public void httpDownPatch(String url, GetCallback callback) {
    // Builds exactly the same keep-alive GET as httpGet(String, GetCallback) and hands the raw
    // response to the caller's callback.
    try {
      Builder builder = new Builder();
      builder = builder.url(url);
      HttpHeaders headers = new HttpHeaders().add("Connection", "keep-alive").add("X-Request-Version", "1");
      builder.headers = headers;
      HttpResponse request = builder.timeout(6000).url(url).build();
      HttpTask task = new HttpTask(mHttpNetClient, request, callback, null);
      mHttpNetClient.dispatcher.executorService.submit(task);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 发送异步请求并返回带Header请求
   */
  public void httpPostTrack(final String url, byte[] postData, HttpHeaders headers,
      HttpCallBack httpCallBack) {
    // Uses the caller's headers and sets the track flag on the builder. The timeout is 1500 * 10 =
    // 15000, and only the status code matters to the reply. A null postData fails at the length
    // log, so only "http error" is logged and nothing is sent.
    try {
      Builder builder = new Builder();
      builder.headers = headers;
      Builder trackBuilder = builder.charset("UTF-8").method("POST").body(new ByteBody(postData))
          .timeout(1500 * 10);
      trackBuilder.track = true;
      HttpResponse request = trackBuilder.url(url).build();
      Log.e("RYSDK", postData.length + "");
      ByteCallBackEmptyResponse callBack = new ByteCallBackEmptyResponse(request, httpCallBack);
      HttpTask task = new HttpTask(mHttpNetClient, request, callBack, null);
      mHttpNetClient.dispatcher.executorService.submit(task);
    } catch (Exception e) {
      LogUtils.error("http error");
      e.printStackTrace();
    }
  }

  /**
   * 发送异步请求并返回原始数据
   */
  public void httpRsaPost(String url, byte[] postData, HttpCallBack httpCallBack) {
    // Sends no caller headers. The reply is treated as plain text through StringCallBack, not
    // decrypted.
    try {
      Builder builder = new Builder();
      HttpResponse request = builder.charset("UTF-8").method("POST").body(new ByteBody(postData))
          .timeout(1500 * 10).url(url).build();
      Log.e("RYSDK", postData.length + "");
      StringCallBack callBackStr = new StringCallBack(request, httpCallBack);
      HttpTask task = new HttpTask(mHttpNetClient, request, callBackStr, null);
      mHttpNetClient.dispatcher.executorService.submit(task);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The byte POST whose reply is decrypted and parsed by BytesCallBack, using the caller's headers
   * and a 15000 timeout.
   */
  public void httpPost(String url, byte[] postData, HttpHeaders headers,
      HttpCallBack httpCallBack) {
    try {
      Builder builder = new Builder();
      builder.headers = headers;
      HttpResponse request = builder.charset("UTF-8").method("POST").body(new ByteBody(postData))
          .timeout(1500 * 10).url(url).build();
      Log.e("RYSDK", postData.length + "");
      BytesCallBack callBack = new BytesCallBack(request, httpCallBack);
      HttpTask task = new HttpTask(mHttpNetClient, request, callBack, null);
      mHttpNetClient.dispatcher.executorService.submit(task);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Sends a StringBody with a timeout of 200 * 10 = 2000, well below the 15000 of the byte posts.
   * The reply is read as plain text.
   */
  public void httpPost(String url, String postString, final HttpCallBack httpCallBack) {
    try {
      Builder builder = new Builder();

      HttpResponse request =
          builder.charset("UTF-8").method("POST").body(new StringBody(postString)).timeout(200 * 10)
              .url(url).build();
      StringCallBack callBackStr = new StringCallBack(request, httpCallBack);
      HttpTask task = new HttpTask(mHttpNetClient, request, callBackStr, null);
      mHttpNetClient.dispatcher.executorService.submit(task);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Carries requestData in the X-Request-Data header rather than in a body, and parses the reply
   * through StringCallBack.
   */
  public void httpGet(String url, String requestData, final HttpCallBack httpCallBack) {
    try {
      Builder builder = new Builder();
      builder = builder.url(url);
      HttpHeaders headers =
          new HttpHeaders().add("Connection", "keep-alive").add("X-Request-Data", requestData)
              .add("X-Request-Version", "1");
      builder.headers = headers;
      HttpResponse request = builder.timeout(6000).url(url).build();
      StringCallBack callBackStr = new StringCallBack(request, httpCallBack);
      HttpTask task = new HttpTask(mHttpNetClient, request, callBackStr, null);
      mHttpNetClient.dispatcher.executorService.submit(task);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
