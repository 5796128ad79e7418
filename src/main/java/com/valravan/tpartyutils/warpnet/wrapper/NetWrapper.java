/*
 * Builds the request bodies the SDK sends (SDK, media, device, user and log records) from the
 * shared DeviceState, AdConfig and ConfigStore state, and sends the HTTP calls that use them.
 * getRsaPubKey RSA-encrypts a random session key for the server. On a 20000 reply it stores that
 * key under "encrypt" in ConfigStore and the parsed reply in SdkState.adEncrypt. The config, init,
 * ad-request and log uploads encrypt their JSON with that stored key through ExtHelper.encrypt.
 * Log uploads are skipped while SdkState.adEncrypt is null, because its domain forms the log URL.
 * Every result arrives asynchronously through InternetResult or HttpCallBack.
 */
package com.valravan.tpartyutils.warpnet.wrapper;

import sdk.core.base.config.AdConfig;
import sdk.core.base.config.SdkState;
import sdk.core.log.LogUtils;
import sdk.core.manager.config.ConfigFlags;
import sdk.core.manager.config.ConfigManager;
import sdk.core.storage.ExtHelper;
import sdk.core.net.RsaKeyCallback;
import sdk.core.net.RsaRefreshTask;
import sdk.core.net.callback.RsaCallback;
import sdk.core.net.data.link.bean.LinkConstant;
import sdk.core.net.http.message.HttpResponse;
import sdk.core.net.http.message.header.HttpHeaders;
import sdk.core.net.http.call.GetResponse;
import sdk.core.net.http.call.task.GetCallback;
import sdk.core.net.util.DeviceState;
import sdk.core.net.util.JsonUtils;
import sdk.core.net.util.OaidCallback;
import sdk.core.net.util.store.ConfigStore;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.valravan.databean.nor.LogEventBean;
import com.valravan.ownassist.data.ADEncrypt;
import com.valravan.tpartyutils.error.TPADError;
import com.valravan.tpartyutils.error.TPError;
import com.valravan.tpartyutils.loghub.bean.link.LinkData;
import com.valravan.tpartyutils.loghub.bean.link.LinkRequest;
import com.valravan.tpartyutils.utils.TPUtils;
import com.valravan.tpartyutils.warpnet.HttpCallBack;
import com.valravan.tpartyutils.warpnet.RyHttpClient;
import com.valravan.tpartyutils.warpnet.req.BuyType;
import com.valravan.tpartyutils.warpnet.req.CMRedicReqBody;
import com.valravan.tpartyutils.warpnet.req.CMRequestBody;
import com.valravan.tpartyutils.warpnet.req.LogInfo;
import com.valravan.tpartyutils.warpnet.req.MediaInfo;
import com.valravan.tpartyutils.warpnet.req.RyDevice;
import com.valravan.tpartyutils.warpnet.req.SdkInfo;
import com.valravan.tpartyutils.warpnet.req.User;

import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;

import org.json.JSONObject;

public class NetWrapper {

    /**
     * Body for both the /s/cfg and /s/init requests. Each part is rebuilt from the current global
     * state on every call, so changes to DeviceState or AdConfig show up in the next request
     * without any cache reset.
     */
    public static CMRequestBody createConfigBody(String mediaId) {
        SdkInfo sdkinfo = createSDK();
        MediaInfo mediaInfo = createMedia(mediaId);
        RyDevice device = createDevice();
        User user = createUser();

        CMRequestBody.Builder builder  = new CMRequestBody.Builder();
        builder.sdkinfo(sdkinfo)
                .mediainfo(mediaInfo)
                .device(device)
                .user(user)
                .ext(ExtHelper.getExt());

        return builder.build();
    }


    /**
     * Reads and may update the DeviceState caches and the ConfigStore keys "ssp_imei" and
     * "ssp_oaid". It calls DeviceState.init() lazily whenever telephonyManager is still null, so
     * it can run before any explicit init.
     */
    public static RyDevice createDevice() {
        RyDevice device = new RyDevice();
        device.setAdid(DeviceState.getAdid());

        // 获取 IMEI
        String imei = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android Q 及以上只使用已缓存的 IMEI，不再读取
            imei = DeviceState.imei;
        } else {
            // Android Q以下版本的逻辑处理
            if (!TextUtils.isEmpty(DeviceState.imei)) {
                imei = DeviceState.imei;
            } else {
                // Below Q the lookup order is memory, then ConfigStore "ssp_imei", then the
                // telephony service. A value found in storage is copied back to memory so the next
                // call stops at the first check.
                imei = ConfigStore.get("ssp_imei", "");
                if (!TextUtils.isEmpty(imei)) {
                    DeviceState.imei = imei;
                } else {
                    if (DeviceState.telephonyManager == null) {
                        DeviceState.init();
                    }
                    if (DeviceState.telephonyManager != null && DeviceState.context != null) {
                        // getDeviceId is read only when READ_PHONE_STATE is granted. Without it
                        // imei stays "", and the whole lookup, storage read included, runs again
                        // on the next call because the empty value fails the isEmpty checks.
                        if (ActivityCompat.checkSelfPermission(DeviceState.context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                            imei = DeviceState.telephonyManager.getDeviceId();
                        }
                    }
                    // Only a non-empty IMEI is persisted. The write is synchronized on
                    // ConfigStore.class, like every other ConfigStore.put in this class.
                    if (!TextUtils.isEmpty(imei)) {
                        synchronized (ConfigStore.class) {
                            ConfigStore.put("ssp_imei", imei);
                        }
                    }
                    // An empty result is written to memory as well, but that doesn't stop a later
                    // retry, since the cache hit test is isEmpty rather than null.
                    DeviceState.imei = imei;
                }
            }
        }
        device.setImei(imei);

        // 获取 MAC 地址
        String mac = "02:00:00:00:00:00";
        if (DeviceState.context != null) {
            WifiManager wifiManager = (WifiManager) DeviceState.context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // When WifiInfo reports the fixed placeholder address, DeviceState.readMacAddress is
            // tried instead. A null result or an exception leaves the placeholder in mac.
            if (wifiInfo != null && "02:00:00:00:00:00".equals(wifiInfo.getMacAddress())) {
                try {
                    mac = DeviceState.readMacAddress();
                    if (mac == null) {
                        mac = "02:00:00:00:00:00";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (wifiInfo != null && wifiInfo.getMacAddress() != null) {
                mac = wifiInfo.getMacAddress();
            } else {
                // A null WifiInfo or a null address gives "", not the placeholder. The placeholder
                // is sent only when there is no context, or after a failed readMacAddress.
                mac = "";
            }
        }
        device.setMac(mac);

        device.setNet(DeviceState.getNetType());
        device.setOsv(android.os.Build.VERSION.RELEASE);
        device.setSh(TPUtils.ScreenHeightPx());
        device.setSw(TPUtils.ScreenWidthPx());
        device.setVendor(android.os.Build.MANUFACTURER);
        device.setBrand(android.os.Build.BRAND);
        device.setModel(android.os.Build.MODEL);
        // Vendor and manufacturer both take Build.MANUFACTURER, and phone name and model both take
        // Build.MODEL.
        device.setManufacturer(android.os.Build.MANUFACTURER);
        device.setPhoneName(android.os.Build.MODEL);

        // 获取屏幕 PPI
        int ppi = 0;
        // ppi stays 0 without a context or on any exception. densityDpi is Android's generalized
        // density bucket (for example 480), not a measured physical PPI.
        if (DeviceState.context != null) {
            try {
                Resources resources = DeviceState.context.getResources();
                DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                ppi = displayMetrics.densityDpi;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        device.setPpi(ppi);

        // 获取运营商
        String operator = "";
        if (DeviceState.telephonyManager == null) {
            DeviceState.init();
        }
        if (DeviceState.telephonyManager != null) {
            // getSimOperator gives the MCC+MNC digits of the SIM. carrier stays "" when the
            // telephony service can't be obtained even after init.
            operator = DeviceState.telephonyManager.getSimOperator();
        }
        device.setCarrier(operator);

        // Android API 等级
        device.setOsApiLevel(Build.VERSION.SDK_INT + "");

        // 获取 OAID
        String oaid = "";
        // OAID lookup order is memory, then ConfigStore "ssp_oaid", then a request to the MSA SDK
        // through MdidSdkHelper.InitSdk with an OaidCallback.
        if (!TextUtils.isEmpty(DeviceState.oaid)) {
            oaid = DeviceState.oaid;
        } else {
            // The stored value, empty or not, replaces DeviceState.oaid before it is checked.
            DeviceState.oaid = ConfigStore.get("ssp_oaid", "");
            if (!TextUtils.isEmpty(DeviceState.oaid)) {
                oaid = DeviceState.oaid;
            } else {
                // 没有 sp 缓存就继续发起请求
                if (DeviceState.context != null) {
                    try {
                        // The Class.forName probe turns a missing MSA library into a
                        // ClassNotFoundException, which this catch handles and logs. Without it,
                        // the reference to MdidSdkHelper would fail with an Error that catch
                        // (Exception) doesn't cover.
                        Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
                        MdidSdkHelper.InitSdk(DeviceState.context, true, new OaidCallback());
                    } catch (Exception e) {
                        LogUtils.error("移动安全联盟 OAID 未引入");
                    }
                }
                // This check finds a value only if DeviceState.oaid is already set when InitSdk
                // returns. Otherwise this call sends "", and the next call repeats the storage
                // read and the SDK request.
                if (!TextUtils.isEmpty(DeviceState.oaid)) {
                    oaid = DeviceState.oaid;
                    synchronized (ConfigStore.class) {
                        ConfigStore.put("ssp_oaid", oaid);
                    }
                } else {
                    oaid = "";
                    DeviceState.oaid = oaid;
                }
            }
        }
        device.setOaid(oaid);

        return device;
    }

    /**
     * Wraps exactly one LogInfo.Data in the list. Media version fields come from createMedia, SDK
     * type and version from createSDK, and uid from createUser, so each log call rebuilds those
     * objects from global state.
     */
    public static LogInfo createLogInfo(String name, String mediaId, String requestId,
                                        String positionId, String buyerCode, String buyer_id,
                                        String media_uid, String channel_id, int frequency,
                                        String errcode, String errmsg, String success,
                                        String title, String content, String iconurl,
                                        String imgurl, String bid, String buyerMediaCode,
                                        String buyerPositionCode, String serverId ) {
        LogInfo logInfo = new LogInfo();
        User user = createUser();
        MediaInfo mediaInfo = createMedia(mediaId);
        logInfo.setName(name);

        LogInfo.Data data = new LogInfo.Data();
        data.setApp(DeviceState.getApp());
        data.setBuyerCode(buyerCode);
        data.setBuyerId(buyer_id);
        data.setFrequency(frequency);
        data.setChannelId(channel_id);
        data.setMediaId(mediaInfo.getMediaId());
        data.setMediaUid(media_uid);
        data.setMediaVersion(mediaInfo.getVersion());
        data.setMediaVersionCode(mediaInfo.getVersionCode());
        data.setPositionId(positionId);
        data.setRequestId(requestId);
        SdkInfo sdkinfo = createSDK();
        data.setSdkType(sdkinfo.getType());
        data.setSdkVersionCode(sdkinfo.getVersionCode());
        // createUser always sets tkioId to "", so this field is always empty in the log.
        data.setTkioId(user.getTkioId());
        // 取第一个非回环的 IPv4 地址
        String ip = "";
        // The labeled break leaves both loops at the first non-loopback IPv4 address, in the order
        // the interfaces are enumerated. With none found, or on any exception, ip stays "".
        // toUpperCase leaves a dotted-decimal string unchanged.
        try {
            search:
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress inetAddress : Collections.list(networkInterface.getInetAddresses())) {
                    if (!inetAddress.isLoopbackAddress()) {
                        if (inetAddress instanceof Inet4Address) {
                            ip = inetAddress.getHostAddress().toUpperCase();
                            break search;
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        data.setIp(ip);
        data.setUid(user.getUid());
        data.setBid(bid);
        data.setBuyerMediaCode(buyerMediaCode);
        data.setBuyerPositionCode(buyerPositionCode);
        data.setServerId(serverId);
        data.setErrCode(errcode);
        data.setErrMsg(errmsg);
        data.setSuccess(success);
        data.setTitle(title);
        data.setContent(content);
        data.setIconUrl(iconurl);
        data.setImgUrl(imgurl);
        ArrayList<LogInfo.Data> list = new ArrayList<>();
        list.add(data);
        logInfo.setData(list);
        return logInfo;
    }


    /**
     * os is fixed to "Android". DeviceState.init() is called when packageInfo is missing, and
     * versionName falls back to "unknow" if it is still null afterwards.
     */
    public static MediaInfo createMedia(String mediaId) {
        MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.setMediaId(mediaId);
        mediaInfo.setApp(DeviceState.getApp());
        mediaInfo.setOs("Android");
        if(DeviceState.packageInfo == null) {
            DeviceState.init();
        }
        String versionName = DeviceState.packageInfo != null ? DeviceState.packageInfo.versionName : "unknow";
        mediaInfo.setVersion(versionName);
        mediaInfo.setVersionCode(DeviceState.getAppVersionCode());
        mediaInfo.setChannelId(AdConfig.channelId);
        return mediaInfo;
    }

    /**
     * Ad-request body. Unlike the config body it carries no device object, and it adds the
     * position and request ids.
     */
    public static CMRedicReqBody createRedicBody(String requestId, String positionId, String mediaId) {
        SdkInfo sdkinfo = createSDK();
        MediaInfo mediaInfo = createMedia(mediaId);
        User user = createUser();
        CMRedicReqBody.Builder builder = new CMRedicReqBody.Builder();
        builder.sdkinfo(sdkinfo)
                .mediainfo(mediaInfo)
                .positionid(positionId)
                .requestid(requestId)
                .user(user)
                .ext(ExtHelper.getExt());

        return builder.build();
    }

    /**
     * DeviceState.getBuyers() supplies both the raw buyer codes and the per-buyer list. Each buyer
     * gets buy types [0, 2], except "applovin", which gets [2]. For example, buyers ["a",
     * "applovin"] give a:[0,2] and applovin:[2]. All non-applovin entries share one list instance,
     * so changing it changes every one of them.
     */
    public static SdkInfo createSDK() {
        SdkInfo sdkinfo = new SdkInfo();
        sdkinfo.setVersionCode(DeviceState.getSdkVersionCode());
        sdkinfo.setType("app");
        sdkinfo.setBuyerCode(DeviceState.getBuyers());
        ArrayList<BuyType> buyers = new ArrayList<>();
        List<String> listBuyers = DeviceState.getBuyers();

        ArrayList<Integer> buyTypes = new ArrayList<>();
        ArrayList<Integer> applovinBuyTypes = new ArrayList<>();
        buyTypes.add(0);
        buyTypes.add(2);
        applovinBuyTypes.add(2);
       for(String buy : listBuyers) {
           BuyType type = new BuyType();
           type.setBuyer(buy);
           if(buy.equals("applovin")) {
               type.setBuyType(applovinBuyTypes);
           } else {
               type.setBuyType(buyTypes);
           }
           buyers.add(type);
       }


        sdkinfo.setBuyers(buyers);
        return sdkinfo;
    }

    /**
     * tkioId is always "". uid comes from DeviceState, and mediaUid and serverId come from
     * AdConfig when the user is built.
     */
    public static User createUser() {
        User user = new User();
        user.setUid(DeviceState.getUid());
        user.setTkioId("");
        user.setMediaUid(AdConfig.mediaUid);
        user.setServerId(AdConfig.serverId);
        return user;
    }

    //拉取公钥
    public synchronized static void getRsaPubKey(String address, String mediaId, RsaCallback rsaCallback) {
        // The fetching flag is set before any work and cleared on every exit path: the error
        // callback, the caught throwable and the end of the success callback, whatever its code
        // or body.
        SdkState.fetching = true;
        // The synchronized modifier only serializes building and sending the request. The reply is
        // handled later in the callback. rsaCallback must be an RsaKeyCallback, because the
        // success path casts it without a check.
        try {
            // The 16-character session key is captured by the callback and saved under "encrypt"
            // only on success. This keeps the stored key equal to the one the server decrypted
            // from this request.
            String sessionKey = TPUtils.randomGraph(16);
             JSONObject json  = new JSONObject();
            json.put("uid", DeviceState.getUid());
            json.put("mid", mediaId);
            json.put("key", sessionKey);
            json.put("ts", System.currentTimeMillis());
            // getBytes() uses the platform default charset, which is UTF-8 on Android.
            byte[] rawBytes= json.toString().getBytes();

            // The public key is held as a base-36 number, and toByteArray gives its big-endian
            // two's-complement bytes.
            byte[] keyBytes = new BigInteger("yefw0sj1v66akh3ejbced5owf77dyi1990wij1y8xsnt2oweowy9vq9igr69kolhf6czj"
                    + "46qkmumtxoas03btuk5q5v23ovs921wuylksmm45allh550aosim6al277h4ozttdy3i76geglydseqdwq0ubofijummfnyogi90f5pus3ct8k9rxjc51f2964d188fnq7zbw"
                    + "7o51v8fc4bnpcjukvqx4jzaqc0pr6269uygm9rq2yl2sc47g0gxks3v5ordbyyabecdjaptiogcpxo1lltyqqqm207sf62z79m0vw7e3sspl4dhx8rh9gqr9e8etwyhclt2ekye6d3hm0"
                    + "8lddhgae9rqnibebeijyywtik0u9cji2jhlc4dvyz3am177koi7mqbtc9tvq51epqv5d0evbn7xvwyk22rkgy2h77yrynndrvh8xqadsin5b9r0h", 36)
                    .toByteArray();

            // The first byte is dropped before the remaining bytes are parsed as an X.509
            // SubjectPublicKeyInfo.
            byte[] keyBytesTrip = Arrays.copyOfRange(keyBytes, 1, keyBytes.length);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(keyBytesTrip));
            // With PKCS#1 v1.5 padding the plaintext must be at most the key size in bytes minus
            // 11. A larger JSON makes doFinal throw, which the Throwable catch handles by clearing
            // the fetching flag.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);
            byte[] encryptedData = cipher.doFinal(rawBytes);

            String url = address + "/s/ts";
            LogUtils.debug("拉取公钥..");
            RyHttpClient.getInstance().httpRsaPost(url, encryptedData, new HttpCallBack() {
                @Override
                public void onError(HttpResponse response, Exception error) {
                    SdkState.fetching = false;
                    LogUtils.info("拉取公钥失败");
                }

                @Override
                public void onSuccess(HttpResponse response, String body, int resultCode) {
                    // Only result code 20000 with a non-empty body counts as success. Any other
                    // outcome leaves the previous adEncrypt and stored keys untouched and just
                    // falls through to clear the flag.
                    if (resultCode == 20000) {
                        if (!TextUtils.isEmpty(body)) {
                            // adEncrypt is replaced before the session key is stored. From this
                            // point track() builds its URL from the new domain.
                            SdkState.adEncrypt = JsonUtils.fromJson(ADEncrypt.class, body);
                            LogUtils.info("拉取公钥成功 并存储相关数据" + body);
                            synchronized (ConfigStore.class) {
                                ConfigStore.put("encrypt", sessionKey);
                            }
                            synchronized (ConfigStore.class) {
                                ConfigStore.put("startup", System.currentTimeMillis());
                            }
                            LogUtils.info("SP存储的 公钥随机数已更新");
                            // When the key was flagged invalid, the config is refreshed now with
                            // the new key and the flag is cleared, so later replies don't trigger
                            // another refresh.
                            if(ConfigFlags.keyInvalid) {
                                LogUtils.info("公钥无效 配比信息 更新");
                                ConfigManager.refresher.refresh(true);
                                ConfigFlags.keyInvalid = false;
                            }
                            synchronized (ConfigStore.class) {
                                ConfigStore.put("rsa_pubkey", body);
                            }
                            long pub_time_out;
                            // Refresh delay in milliseconds: ttl seconds minus a 60-second margin.
                            // For example, ttl 3600 gives (3600 - 60) * 1000 = 3,540,000 ms, and
                            // ttl 0 gives the fixed 300,000 ms.
                            if(SdkState.adEncrypt.getTtl() == 0) {
                                pub_time_out = 300*1000;
                            } else {
                                pub_time_out = (SdkState.adEncrypt.getTtl() - 60)*1000;
                            }
                            LogUtils.info("有效期是：" + pub_time_out);
                            RsaKeyCallback keyCallback = (RsaKeyCallback) rsaCallback;
                            // Only callbacks of type 1 schedule an RsaRefreshTask. Nothing is
                            // scheduled when ExtHelper.context or ConfigManager's handler is null.
                            if (keyCallback.type == 1) {
                                if (ExtHelper.context != null) {
                                    Handler handler = ConfigManager.getInstance(ExtHelper.context).handler;
                                    if (handler != null) handler.postDelayed(new RsaRefreshTask(keyCallback), pub_time_out);
                                }
                            }
                        }
                    }
                    // Reached after every onSuccess outcome, whether or not the code was 20000.
                    SdkState.fetching = false;
                }
            });
        } catch (Throwable e) {
            SdkState.fetching = false;
            e.printStackTrace();
        }
    }


    /**
     * Shared POST helper. Every transport error maps to HTTP_NET_CONFIG_REDIC_ERROR, whatever the
     * endpoint. On success the raw body and code go to the caller unchanged, and the caller
     * interprets them.
     */
    public static void load(String url, byte[]req, HttpHeaders headers, InternetResult internetResult) {
        RyHttpClient.getInstance().httpPost(url, req, headers, new HttpCallBack() {
            @Override
            public void onError(HttpResponse response, Exception e) {
                internetResult.requestErrorCode(new TPADError(
                        TPError.HTTP_NET_CONFIG_REDIC_ERROR
                ));
            }

            @Override
            public void onSuccess(HttpResponse response, String body, int code) {
                internetResult.requestResult(body, code);
            }
        });

    }


    /**
     * Asynchronous GET with "" as the second argument. Failures map to
     * HTTP_NET_CHANNEL_LOGO_ERROR.
     */
    public static void loadChannelUrlConfig(String realPath, InternetResult interCmNet) {
        //请求异步
        RyHttpClient.getInstance().httpGet(realPath, "", new HttpCallBack() {
            @Override
            public void onError(HttpResponse response, Exception e) {
                interCmNet.requestErrorCode(new TPADError(
                        TPError.HTTP_NET_CHANNEL_LOGO_ERROR
                ));
            }

            @Override
            public void onSuccess(HttpResponse response, String body, int resultCode) {
                interCmNet.requestResult(body, resultCode);
            }
        });
    }

    /**
     * For address A and app P the URL is "A/s/cfg?debug=0&app=P". The app value is appended
     * without URL encoding.
     */
    public static void loadDisConfig(String address, InternetResult result) {
        String configUrl = address + "/s/cfg?";
        configUrl += "debug=0&";
        configUrl += "app=" + DeviceState.getApp();

        CMRequestBody requestBody = createConfigBody(AdConfig.mediaId);

        String requestJson = JsonUtils.toJson(requestBody);
        LogUtils.info("配比接口请求json:" + requestJson);

        // Logs only whether a session key is stored, never the key itself.
        LogUtils.info(" 配比请求加密公钥值已设置 ：" + !TextUtils.isEmpty(ConfigStore.get("encrypt", "")));
        // Encrypted with the session key from ConfigStore "encrypt". It is "" if getRsaPubKey has
        // never stored one.
        byte[] req = ExtHelper.encrypt(requestJson, ConfigStore.get("encrypt", ""));
        HttpHeaders headers = new HttpHeaders();
        headers.add("uid", DeviceState.getUid());
        load(configUrl, req, headers, result);
    }

    /**
     * Same body, encryption and headers as loadDisConfig, sent to "A/s/init?debug=0&app=P".
     */
    public static void loadInitConfig(String address, InternetResult result) {
        String initUrl = address + "/s/init?";
        initUrl += "debug=0&";
        initUrl += "app=" + DeviceState.getApp();

        CMRequestBody configBody = createConfigBody(AdConfig.mediaId);
        String requestJson = JsonUtils.toJson(configBody);
        LogUtils.info("Init请求json:" + requestJson);

        LogUtils.info("Init配置请求加密公钥值已设置 ：" + !TextUtils.isEmpty(ConfigStore.get("encrypt", "")));
        byte[] req = ExtHelper.encrypt(requestJson, ConfigStore.get("encrypt", ""));
        HttpHeaders headers = new HttpHeaders();
        headers.add("uid", DeviceState.getUid());
        load(initUrl, req, headers, result);
    }


    public static void loadRedicInfo(String address, InternetResult result, String request_id, String position_id,
                                     int isloadLocal) {
        String redicUrl ;
        // isloadLocal 3 selects the backup endpoint, which has no debug parameter:
        // "A/s/backup?app=P". Any other value gives "A/s/req?debug=0&app=P".
        if(isloadLocal == 3) {
            redicUrl = address + "/s/backup?";
        } else {
            redicUrl = address + "/s/req?";
            redicUrl += "debug=0&";
        }
        redicUrl += "app=" + DeviceState.getApp();

        CMRedicReqBody redicBody = createRedicBody(request_id, position_id, AdConfig.mediaId);
        String requestJson = JsonUtils.toJson(redicBody);
        LogUtils.info("请求广告数据:" + requestJson);

        byte[] req = ExtHelper.encrypt(requestJson, ConfigStore.get("encrypt", ""));

        HttpHeaders headers = new HttpHeaders();
        headers.add("uid", DeviceState.getUid());
        load(redicUrl, req, headers, result);
    }


    /**
     * Same URLs as loadRedicInfo, but the body is encrypted with a fixed string instead of the
     * stored session key and carries an X-Splash: 1 header. This request therefore doesn't depend
     * on getRsaPubKey having stored a key. The JSON isn't logged.
     */
    public static void loadSplashRedicInfo(String address, InternetResult result, String request_id,
                                           String position_id, int isloadLocal) {
        String redicUrl ;
        if(isloadLocal == 3) {
            redicUrl = address + "/s/backup?";
        } else {
            redicUrl = address + "/s/req?";
            redicUrl += "debug=0&";
        }
        redicUrl += "app=" + DeviceState.getApp();

        CMRedicReqBody redicBody = createRedicBody(request_id, position_id, AdConfig.mediaId);
        String requestJson = JsonUtils.toJson(redicBody);
        byte[] req = ExtHelper.encrypt(requestJson, "Q3Uc5YyBpYGZ4403");

        HttpHeaders headers = new HttpHeaders();
        headers.add("uid", DeviceState.getUid());
        headers.add("X-Splash", "1");
        load(redicUrl, req, headers, result);
    }

    /**
     * This overload sends "" for bid, buyerMediaCode and buyerPositionCode. Nothing is uploaded
     * until getRsaPubKey has set SdkState.adEncrypt.
     */
    public static void track(String eventName, String mediaId, String requestId, String positionId, String buyerCode,
                             String buyer_id, String media_uid, String channel_id, int frequency, String errcode,
                             String errmsg, String success, String title, String content, String iconurl, String imgurl,
                             String serverId) {
        //请求异步

        if(SdkState.adEncrypt == null) {
            LogUtils.info("log address error upload fail");
            return;
        }
        // The log host comes from the key-exchange reply, not from any address argument.
        String ssDomain = SdkState.adEncrypt.getDomain();
        String trackUrl = ssDomain + "/s/log?";
        trackUrl += "app=" + DeviceState.getApp();
        LogInfo info = createLogInfo(eventName, mediaId, requestId, positionId, buyerCode,
                buyer_id, media_uid, channel_id, frequency, errcode, errmsg, success, title,
                content, iconurl, imgurl, "", "", "", serverId);
        String logJson = JsonUtils.toJson(info);
        LogUtils.info("请求数据" + logJson);
        byte[] bytes = ExtHelper.encrypt(logJson, ConfigStore.get("encrypt", ""));
        HttpHeaders headers = new HttpHeaders();
        headers.add("uid", DeviceState.getUid());

        // Both outcomes are only logged. There is no retry and no report back to the caller.
        HttpCallBack httpCallBack =  new HttpCallBack() {
            @Override
            public void onError(HttpResponse response, Exception e) {
                // The inner try guards against e being null, because e.getMessage() would then
                // throw inside the error callback.
                try {
                    LogUtils.error("log info :" + logJson + " 日志上报失败! error msg: " + e.getMessage());
                } catch (Exception e1) {
                    LogUtils.error("http response error");
                    e1.printStackTrace();
                }
            }
            @Override public void onSuccess(HttpResponse response, String body, int resultCode) {
                LogUtils.error( "log info :" + logJson + " 日志上报成功");
            }

        };

        RyHttpClient.getInstance().httpPostTrack(trackUrl, bytes, headers, httpCallBack);
    }

    /**
     * Same as the other overload, except that bid and the buyer media and position codes are
     * passed through.
     */
    public static void track(String eventName, String mediaId, String requestId, String positionId, String buyerCode,
                             String buyer_id, String media_uid, String channel_id, int frequency, String errcode,
                             String errmsg, String success, String title, String content, String iconurl, String imgurl,
                             String bid, String buyerMediaCode, String buyerPositionCode, String serverId) {
        if(SdkState.adEncrypt == null) {
            LogUtils.info("log address error upload fail");
            return;
        }
        String ssDomain = SdkState.adEncrypt.getDomain();
        String trackUrl = ssDomain + "/s/log?";
        trackUrl += "app=" + DeviceState.getApp();
        LogInfo info = createLogInfo(eventName, mediaId, requestId, positionId, buyerCode,
                buyer_id, media_uid, channel_id, frequency, errcode, errmsg, success, title,
                content, iconurl, imgurl, bid, buyerMediaCode, buyerPositionCode, serverId);
        String logJson = JsonUtils.toJson(info);
        LogUtils.info("请求数据" + logJson);
        byte[] bytes = ExtHelper.encrypt(logJson, ConfigStore.get("encrypt", ""));
        HttpHeaders headers = new HttpHeaders();
        headers.add("uid", DeviceState.getUid());

        HttpCallBack httpCallBack =  new HttpCallBack() {
            @Override
            public void onError(HttpResponse response, Exception e) {
                try {
                    LogUtils.error("log info :" + logJson + " 日志上报失败! error msg: " + e.getMessage());
                } catch (Exception e1) {
                    LogUtils.error("http response error");
                    e1.printStackTrace();
                }
            }
            @Override public void onSuccess(HttpResponse response, String body, int resultCode) {
                LogUtils.error( "log info :" + logJson + " 日志上报成功");
            }

        };

        RyHttpClient.getInstance().httpPostTrack(trackUrl, bytes, headers, httpCallBack);
    }

    /**
     * "mt" event. linkData, its constant and its request must all be non-null, otherwise only an
     * error is logged. frequency is the request's supplement count, and the error and success
     * fields are null.
     */
    public static void trackExposureLog(LinkData linkData, String title, String content, String icon, String img) {
        if (null != linkData && null != linkData.getLinkConstant() && null != linkData.getLinkRequest()) {
            LinkConstant linkConstant = linkData.getLinkConstant();
            int frequency = linkData.getLinkRequest().getRequestSuppCount();
            track("mt", AdConfig.mediaId, linkConstant.requestId, linkConstant.positionId, linkConstant.buyerCode,
                    String.valueOf(linkConstant.buyerId), linkConstant.mediaUid,
                    linkConstant.channelId, frequency, null,
                    null, null, title, content, icon,
                    img, linkConstant.bid, linkConstant.buyerMediaCode, linkConstant.buyerPositionCode,
                    linkConstant.serverId);
        } else {
            LogUtils.error("linkData constant or request is null");
        }
    }


    public static void trackAccessPlatformLog(LinkData linkData, String success) {
        String eventName = "req";
        if (null != linkData && null != linkData.getLinkConstant() && null != linkData.getLinkRequest()) {
            LinkConstant linkConstant = linkData.getLinkConstant();
            int frequency = linkData.getLinkRequest().getRequestSuppCount();
            String errcode = null, errmsg = null ;
            LinkRequest request = linkData.getLinkRequest();
            // Error fields are filled only when success is exactly "0" and the request holds an
            // error. For example, error code 5 gives errcode "5".
            if (!TextUtils.isEmpty(success) && null != request.getRequestError() && success.equals("0")) {
                errcode = request.getRequestError().getErrorCode() + "";
                errmsg = request.getRequestError().getErrorMessage();
            }
            // Sends the constant's bid, with null buyer media and position codes.
            track(eventName, AdConfig.mediaId, linkConstant.requestId, linkConstant.positionId, linkConstant.buyerCode,
                    String.valueOf(linkConstant.buyerId), linkConstant.mediaUid,
                    linkConstant.channelId, frequency, errcode,
                    errmsg, success, null, null, null,
                    null, linkConstant.bid, null, null, linkConstant.serverId);
        } else {
            LogUtils.error("linkData constant or request is null");
        }
    }



    public static void trackAccessPlatformLogReqFail(LinkData linkData, String success) {
        String eventName = "req_fail";
        if (null != linkData && null != linkData.getLinkConstant() && null != linkData.getLinkRequest()) {
            LinkConstant linkConstant = linkData.getLinkConstant();
            int frequency = linkData.getLinkRequest().getRequestSuppCount();
            String errcode = null, errmsg = null ;
            LinkRequest request = linkData.getLinkRequest();
            if (!TextUtils.isEmpty(success) && null != request.getRequestError() && success.equals("0")) {
                errcode = request.getRequestError().getErrorCode() + "";
                errmsg = request.getRequestError().getErrorMessage();
            }
            // Uses the shorter track overload, so bid and the buyer media and position codes go
            // out as "".
            track(eventName, AdConfig.mediaId, linkConstant.requestId, linkConstant.positionId, linkConstant.buyerCode,
                    String.valueOf(linkConstant.buyerId), linkConstant.mediaUid,
                    linkConstant.channelId, frequency, errcode,
                    errmsg, success, null, null, null,
                    null, linkConstant.serverId);
        } else {
            LogUtils.error("linkData constant or request is null");
        }
    }


    /**
     * "res_fail" takes bid from the argument, while the buyer media and position codes come from
     * the link constant.
     */
    public static void trackAccessPlatformLogResFail(LinkData linkData, String success, String bid) {
        String eventName = "res_fail";
        if (null != linkData && null != linkData.getLinkConstant() && null != linkData.getLinkRequest()) {
            LinkConstant linkConstant = linkData.getLinkConstant();
            int frequency = linkData.getLinkRequest().getRequestSuppCount();
            String errcode = null, errmsg = null ;
            LinkRequest request = linkData.getLinkRequest();
            if (!TextUtils.isEmpty(success) && null != request.getRequestError() && success.equals("0")) {
                errcode = request.getRequestError().getErrorCode() + "";
                errmsg = request.getRequestError().getErrorMessage();
            }
            track(eventName, AdConfig.mediaId, linkConstant.requestId, linkConstant.positionId, linkConstant.buyerCode,
                    String.valueOf(linkConstant.buyerId), linkConstant.mediaUid,
                    linkConstant.channelId, frequency, errcode,
                    errmsg, success, null, null, null,
                    null, bid, linkConstant.buyerMediaCode, linkConstant.buyerPositionCode, linkConstant.serverId);
        } else {
            LogUtils.error("linkData constant or request is null");
        }
    }


    /**
     * Needs no LinkData. Ids and buyer codes come from eventBean, which must be non-null.
     * channelId is null, frequency is 0, and serverId comes from AdConfig.
     */
    public static void trackAccessPlatformLogImpFail(String success, String positionId, String mediaUid,
                                                     String errCode, String errMsg, String bid,
                                                     LogEventBean eventBean) {
        String eventName = "imp_fail";
        LogUtils.error("track access platform log imp fail ");
        track(eventName, AdConfig.mediaId, eventBean.getRequestId(), positionId, eventBean.getBuyerCode(),
                String.valueOf(eventBean.getBuyerId()), mediaUid, null, 0, errCode,
                errMsg, success, null, null, null,
                null, bid, eventBean.getBuyerMediaCode(), eventBean.getBuyerPositionCode(), AdConfig.serverId);
    }


    /**
     * Unlike the first exposure overload, bid comes from the argument and the buyer media and
     * position codes are sent as null.
     */
    public static void trackExposureLog(LinkData linkData, String title, String content, String icon, String img, String bid) {
        if (null != linkData && null != linkData.getLinkConstant() && null != linkData.getLinkRequest()) {
            LinkConstant linkConstant = linkData.getLinkConstant();
            int frequency = linkData.getLinkRequest().getRequestSuppCount();
            track("mt", AdConfig.mediaId, linkConstant.requestId, linkConstant.positionId, linkConstant.buyerCode,
                    String.valueOf(linkConstant.buyerId), linkConstant.mediaUid,
                    linkConstant.channelId, frequency, null,
                    null, null, title, content, icon,
                    img, bid, null, null, linkConstant.serverId);
        } else {
            LogUtils.error("linkData constant or request is null");
        }
    }

    /**
     * Sends one independent GET per URL, in list order. The order they complete in isn't fixed.
     * Outcomes are only logged under the "UPLOAD" tag, and a null or empty list sends nothing.
     */
    public static void upTosspAdStatus(List<String> upStatisticsLst) {
        if (upStatisticsLst != null && upStatisticsLst.size() > 0) {
            for (int i = 0; i < upStatisticsLst.size(); i++) {
                LogUtils.info("上报的url ：" + upStatisticsLst.get(i));
                RyHttpClient.getInstance().httpGet(upStatisticsLst.get(i), new GetCallback() {
                    @Override
                    public void onFailure(Exception error) {
                        Log.e("UPLOAD", "FAILE");
                    }

                    @Override
                    public void onResponse(GetResponse response) {
                        Log.e("UPLOAD", "SUCCESS");
                    }
                });
            }
        }
    }
}
