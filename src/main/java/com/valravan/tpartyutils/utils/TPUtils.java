/*
 * Static helpers for display metrics, request headers, URL macros, random strings, elapsed-time
 * checks and stream and file handling. The display helpers and the px/dip conversions read the
 * density from the Context stored by init, and they return 0 until init has received a non-null
 * Context. replaceRequestHeader uses getDomainName to test each URL against adDomains, and builds
 * DeviceState.userAgent lazily so later matching calls reuse it. The two macro methods rewrite a
 * DirectBean's resource, impression and click URL lists in place through its setters, filling
 * placeholders from its macro map and an optional AdBuyerInfo.
 */
package com.valravan.tpartyutils.utils;

import sdk.core.storage.ExtHelper;
import sdk.core.net.util.DeviceState;
import sdk.core.net.util.JsonUtils;
import sdk.core.net.util.store.ConfigStore;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.valravan.databean.nor.AdBuyerInfo;
import com.valravan.databean.nor.DirectBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.SneakyThrows;

public class TPUtils {
    /**
     * Static and set only by init; each display helper checks it for null and returns 0 instead of
     * throwing.
     */
    public static Context appContext;

    public static void init(Context context) {
        appContext = context;
    }

    /**
     * Hosts compared against getDomainName(url) in replaceRequestHeader; the loop there stops at
     * the first one that matches.
     */
    public static final String[] adDomains = {"first-host.example", "second-host.example"};

    /**
     * 将px值转换为dip或dp值，保证尺寸大小不变
     */
    public static int px2dip(float pxValue) {
        if (appContext != null) {
            float scale = appContext.getResources().getDisplayMetrics().density;
            // Adding 0.5 before the int cast rounds positive results to the nearest integer: at
            // density 2.0, 3px gives 1.5 + 0.5 = 2.0, so 2dp.
            return (int) (pxValue / scale + 0.5f);
        }
        return 0;
    }

    /**
     * 根据手机的分辨率从 dip 的单位 转成为 px(像素)
     */
    public static int dip2px(float dipValue) {
        if (appContext != null) {
            float scale = appContext.getResources().getDisplayMetrics().density;
            // Same rounding in the other direction: at density 1.5, 3dp gives 4.5 + 0.5 = 5.0, so
            // 5px.
            return (int) (dipValue * scale + 0.5f);
        }
        return 0;
    }

    /**
     * Sets the User-Agent entry only when the URL's root domain matches a listed host and leaves
     * headers untouched otherwise. headers must accept put.
     */
    public static void replaceRequestHeader(String url, Map<String, String> headers) {
        for (String domain : adDomains) {
            // Matches when the URL's root domain equals a listed host or is a substring of one. An
            // unparsable URL or an unlisted suffix gives "", which matches no host.
            if (!getDomainName(url).isEmpty() && (domain.equals(getDomainName(url)) || domain.contains(getDomainName(url)))) {
                // User-Agent 只生成一次并缓存
                if (TextUtils.isEmpty(DeviceState.userAgent)) {
                    // Package info is loaded on demand. If it is still null after the load call,
                    // no value is built, and the put below stores whatever empty or null userAgent
                    // is already there.
                    if (DeviceState.packageInfo == null)
                        DeviceState.loadPackageInfo();
                    if (DeviceState.packageInfo != null) {
                        if (!TextUtils.isEmpty(DeviceState.packageInfo.packageName)) {
                            // Format is packageName/versionName/model, for example
                            // "com.example.app/1.2.0/ModelX".
                            DeviceState.userAgent = DeviceState.packageInfo.packageName + "/" + DeviceState.getVersionName() + "/" + DeviceState.getModel();
                        } else
                            DeviceState.userAgent = "okhttp/3.10.0";
                    }
                }
                headers.put("User-Agent", DeviceState.userAgent);
                // Stops after the first matching host so the header is written once.
                break;
            }
        }
    }

    public static int ScreenHeightDp() {
        if (appContext != null) {
            // Pixel height divided by density, truncated by the int cast rather than rounded:
            // 2340px at density 3.0 gives 780dp, and 2341px gives 780.33, still 780.
            return (int) (appContext.getResources().getDisplayMetrics().heightPixels / appContext.getResources().getDisplayMetrics().density);
        }
        return 0;

    }

    public static int ScreenWidthDp() {
        if (appContext != null) {
            // Truncates like ScreenHeightDp: 1080px at density 2.75 gives 392.73, so 392, where
            // px2dip would round to 393.
            return (int) (appContext.getResources().getDisplayMetrics().widthPixels / appContext.getResources().getDisplayMetrics().density);
        }
        return 0;
    }

    public static int ScreenHeightPx() {
        if (appContext != null) {
            // Raw pixel count with no density scaling.
            return appContext.getResources().getDisplayMetrics().heightPixels;
        }
        return 0;
    }

    public static int ScreenWidthPx() {
        if (appContext != null) {
            return appContext.getResources().getDisplayMetrics().widthPixels;
        }
        return 0;
    }

    public static void adDataReplace(DirectBean bean) {
        // With no buyer info, the four buyer macros keep their placeholders in the URLs.
        adDataReplace(bean, null);
    }

    /**
     * 替换宏
     */
    public static void adDataReplace(DirectBean bean, AdBuyerInfo adBuyerInfo) {
        // For each resource, impression and click URL, applies every macro entry with
        // String.replace, which replaces all occurrences. The results go into new lists that
        // replace the bean's lists through its setters. Nothing changes when the macro map is null
        // or empty, and a null or empty URL list keeps its old value.
        Map<String, String> macro = bean.getMacro();
        List<String> imp = bean.getImpUrl();
        List<String> click = bean.getClkUrl();
        List<String> res = bean.getResUrl();
        List<String> impList = new ArrayList<>();
        List<String> clickList = new ArrayList<>();
        List<String> resList = new ArrayList<>();
        if (macro != null && macro.size() > 0) {
            if (res != null && res.size() > 0) {
                for (int i = 0; i < res.size(); i++) {
                    String url = res.get(i);
                    // Entries are applied in the map's iteration order, so if one macro's value
                    // contains another macro key, whether that key gets expanded depends on the
                    // order.
                    for (Map.Entry<String, String> map : macro.entrySet()) {
                        if (adBuyerInfo != null) {
                            // With buyer info, three buyer macros take values from adBuyerInfo,
                            // __HOT_SSP_ST__ becomes the literal "1", and every other key uses its
                            // map value. For example, position code "P9" turns
                            // "x?p=__HOT_SSP_BP__" into "x?p=P9".
                            switch (map.getKey()) {
                                case "__HOT_SSP_BM__":
                                    // String.replace throws NullPointerException if a getter here,
                                    // or a map value below, returns null.
                                    url = url.replace(map.getKey(), adBuyerInfo.getBuyerMediaCode());
                                    break;
                                case "__HOT_SSP_BP__":
                                    url = url.replace(map.getKey(), adBuyerInfo.getBuyerPositionCode());
                                    break;
                                case "__HOT_SSP_BBID__":
                                    url = url.replace(map.getKey(), adBuyerInfo.getBid());
                                    break;
                                case "__HOT_SSP_ST__":
                                    url = url.replace(map.getKey(), "1");
                                    break;
                                default:
                                    url = url.replace(map.getKey(), map.getValue());
                                    break;
                            }
                        } else {
                            // Without buyer info these four keys are skipped, so their
                            // placeholders stay in the URL text.
                            if (map.getKey().equals("__HOT_SSP_BM__") || map.getKey().equals("__HOT_SSP_BP__") || map.getKey().equals("__HOT_SSP_BBID__") || map.getKey().equals("__HOT_SSP_ST__")) {
                                continue;
                            } else {
                                url = url.replace(map.getKey(), map.getValue());
                            }
                        }
                    }
                    // One output per input index, so the new list keeps the input's order and
                    // size.
                    resList.add(url);
                }
                bean.setResUrl(resList);
            }
            // Impression URLs get the same per-entry substitution as resource URLs.
            if (imp != null && imp.size() > 0) {
                for (int i = 0; i < imp.size(); i++) {
                    String url = imp.get(i);
                    for (Map.Entry<String, String> map : macro.entrySet()) {
                        if (adBuyerInfo != null) {
                            switch (map.getKey()) {
                                case "__HOT_SSP_BM__":
                                    url = url.replace(map.getKey(), adBuyerInfo.getBuyerMediaCode());
                                    break;
                                case "__HOT_SSP_BP__":
                                    url = url.replace(map.getKey(), adBuyerInfo.getBuyerPositionCode());
                                    break;
                                case "__HOT_SSP_BBID__":
                                    url = url.replace(map.getKey(), adBuyerInfo.getBid());
                                    break;
                                case "__HOT_SSP_ST__":
                                    url = url.replace(map.getKey(), "1");
                                    break;
                                default:
                                    url = url.replace(map.getKey(), map.getValue());
                                    break;
                            }
                        } else {
                            if (map.getKey().equals("__HOT_SSP_BM__") || map.getKey().equals("__HOT_SSP_BP__") || map.getKey().equals("__HOT_SSP_BBID__") || map.getKey().equals("__HOT_SSP_ST__")) {
                                continue;
                            } else {
                                url = url.replace(map.getKey(), map.getValue());
                            }
                        }
                    }
                    impList.add(url);
                }
                bean.setImpUrl(impList);
            }
            // Click URLs get the same substitution; each list is handled on its own, so a null
            // click list does not stop the others from being rewritten.
            if (click != null && click.size() > 0) {
                for (int i = 0; i < click.size(); i++) {
                    String url = click.get(i);
                    for (Map.Entry<String, String> map : macro.entrySet()) {
                        if (adBuyerInfo != null) {
                            switch (map.getKey()) {
                                case "__HOT_SSP_BM__":
                                    url = url.replace(map.getKey(), adBuyerInfo.getBuyerMediaCode());
                                    break;
                                case "__HOT_SSP_BP__":
                                    url = url.replace(map.getKey(), adBuyerInfo.getBuyerPositionCode());
                                    break;
                                case "__HOT_SSP_BBID__":
                                    url = url.replace(map.getKey(), adBuyerInfo.getBid());
                                    break;
                                case "__HOT_SSP_ST__":
                                    url = url.replace(map.getKey(), "1");
                                    break;
                                default:
                                    url = url.replace(map.getKey(), map.getValue());
                                    break;
                            }
                        } else {
                            if (map.getKey().equals("__HOT_SSP_BM__") || map.getKey().equals("__HOT_SSP_BP__") || map.getKey().equals("__HOT_SSP_BBID__") || map.getKey().equals("__HOT_SSP_ST__")) {
                                continue;
                            } else {
                                url = url.replace(map.getKey(), map.getValue());
                            }
                        }
                    }
                    clickList.add(url);
                }
                bean.setClkUrl(clickList);
            }
        }
    }

    /**
     * Same substitution as adDataReplace, but it reads the bean's Original lists and writes the
     * working lists. The originals keep their placeholders, so the method can run again with
     * different buyer info. A null or empty original list leaves the matching working list as it
     * was.
     */
    public static void adDataReplaceWaterfall(DirectBean bean, AdBuyerInfo adBuyerInfo) {
        Map<String, String> macro = bean.getMacro();
        List<String> imp = bean.getImpUrlOriginal();
        List<String> click = bean.getClkUrlOriginal();
        List<String> res = bean.getResUrlOriginal();
        List<String> impList = new ArrayList<>();
        List<String> clickList = new ArrayList<>();
        List<String> resList = new ArrayList<>();
        // Only the macro map is checked here, so with no macros the originals are not copied into
        // the working lists at all.
        if (macro != null && macro.size() > 0) {
            if (res != null && res.size() > 0) {
                for (int i = 0; i < res.size(); i++) {
                    String url = res.get(i);
                    for (Map.Entry<String, String> map : macro.entrySet()) {
                        if (adBuyerInfo != null) {
                            switch (map.getKey()) {
                                case "__HOT_SSP_BM__":
                                    url = url.replace(map.getKey(), adBuyerInfo.getBuyerMediaCode());
                                    break;
                                case "__HOT_SSP_BP__":
                                    url = url.replace(map.getKey(), adBuyerInfo.getBuyerPositionCode());
                                    break;
                                case "__HOT_SSP_BBID__":
                                    url = url.replace(map.getKey(), adBuyerInfo.getBid());
                                    break;
                                case "__HOT_SSP_ST__":
                                    url = url.replace(map.getKey(), "1");
                                    break;
                                default:
                                    url = url.replace(map.getKey(), map.getValue());
                                    break;
                            }
                        } else {
                            if (map.getKey().equals("__HOT_SSP_BM__") || map.getKey().equals("__HOT_SSP_BP__") || map.getKey().equals("__HOT_SSP_BBID__") || map.getKey().equals("__HOT_SSP_ST__")) {
                                continue;
                            } else {
                                url = url.replace(map.getKey(), map.getValue());
                            }
                        }
                    }
                    resList.add(url);
                }
                // The result goes to the working list, never back into the Original list it was
                // read from.
                bean.setResUrl(resList);
            }
            if (imp != null && imp.size() > 0) {
                for (int i = 0; i < imp.size(); i++) {
                    String url = imp.get(i);
                    for (Map.Entry<String, String> map : macro.entrySet()) {
                        if (adBuyerInfo != null) {
                            switch (map.getKey()) {
                                case "__HOT_SSP_BM__":
                                    url = url.replace(map.getKey(), adBuyerInfo.getBuyerMediaCode());
                                    break;
                                case "__HOT_SSP_BP__":
                                    url = url.replace(map.getKey(), adBuyerInfo.getBuyerPositionCode());
                                    break;
                                case "__HOT_SSP_BBID__":
                                    url = url.replace(map.getKey(), adBuyerInfo.getBid());
                                    break;
                                case "__HOT_SSP_ST__":
                                    url = url.replace(map.getKey(), "1");
                                    break;
                                default:
                                    url = url.replace(map.getKey(), map.getValue());
                                    break;
                            }
                        } else {
                            if (map.getKey().equals("__HOT_SSP_BM__") || map.getKey().equals("__HOT_SSP_BP__") || map.getKey().equals("__HOT_SSP_BBID__") || map.getKey().equals("__HOT_SSP_ST__")) {
                                continue;
                            } else {
                                url = url.replace(map.getKey(), map.getValue());
                            }
                        }
                    }
                    impList.add(url);
                }
                bean.setImpUrl(impList);
            }
            if (click != null && click.size() > 0) {
                for (int i = 0; i < click.size(); i++) {
                    String url = click.get(i);
                    for (Map.Entry<String, String> map : macro.entrySet()) {
                        if (adBuyerInfo != null) {
                            switch (map.getKey()) {
                                case "__HOT_SSP_BM__":
                                    url = url.replace(map.getKey(), adBuyerInfo.getBuyerMediaCode());
                                    break;
                                case "__HOT_SSP_BP__":
                                    url = url.replace(map.getKey(), adBuyerInfo.getBuyerPositionCode());
                                    break;
                                case "__HOT_SSP_BBID__":
                                    url = url.replace(map.getKey(), adBuyerInfo.getBid());
                                    break;
                                case "__HOT_SSP_ST__":
                                    url = url.replace(map.getKey(), "1");
                                    break;
                                default:
                                    url = url.replace(map.getKey(), map.getValue());
                                    break;
                            }
                        } else {
                            if (map.getKey().equals("__HOT_SSP_BM__") || map.getKey().equals("__HOT_SSP_BP__") || map.getKey().equals("__HOT_SSP_BBID__") || map.getKey().equals("__HOT_SSP_ST__")) {
                                continue;
                            } else {
                                url = url.replace(map.getKey(), map.getValue());
                            }
                        }
                    }
                    clickList.add(url);
                }
                bean.setClkUrl(clickList);
            }
        }
    }

    /**
     * 生成由可见 ASCII 字符（33~126）组成的随机字符串
     *
     * @param count 长度
     * @return the random string
     */
    public static String randomGraph(int count) {
        // Draws code points 33 to 125: end is exclusive in random, so gap is 93 and 126 is never
        // chosen.
        return random(count, 33, 126, false, false);
    }

    public static String random(int count, int start, int end, boolean letters, boolean numbers) {
        // A fresh Random on every call and no character pool; the full overload applies the range
        // rules.
        return random(count, start, end, letters, numbers, null, new Random());
    }

    /**
     * 生成随机字符串，chars 为空时在 [start, end) 的码点范围内取值
     */
    public static String random(int count, int start, int end, boolean letters, boolean numbers, char[] chars, Random random) {
        // The checks run in this order, so a count of 0 returns "" before the negative-count and
        // empty-pool checks can throw.
        if (count == 0) {
            return "";
        }
        if (count < 0) {
            throw new IllegalArgumentException("Requested random string length " + count + " is less than 0.");
        }
        if ((chars != null) && (chars.length == 0)) {
            throw new IllegalArgumentException("The chars array must not be empty");
        }

        // When start and end are both 0, defaults are chosen: the pool length when chars is given,
        // all code points when neither letters nor numbers is set, otherwise ' ' (32) up to 'z' +
        // 1 (123).
        if ((start == 0) && (end == 0)) {
            if (chars != null) {
                end = chars.length;
            } else {
                if ((!letters) && (!numbers)) {
                    end = Character.MAX_CODE_POINT;
                } else {
                    end = 'z' + 1;
                    start = ' ';
                }
            }
        } else if (end <= start) {
            throw new IllegalArgumentException("Parameter end (" + end + ") must be greater than start (" + start + ")");
        }

        // Without a pool, digits need end above 48 ('0') and letters need end above 65 ('A').
        // Otherwise the range holds no acceptable code point and the retry loop below could never
        // finish.
        if ((chars == null) && ((numbers && end <= 48) || (letters && end <= 65))) {
            throw new IllegalArgumentException("Parameter end (" + end + ") must be greater then (" + 48 + ") for generating digits " + "or greater then (" + 65 + ") for generating letters.");
        }

        StringBuilder builder = new StringBuilder(count);
        // Width of the half-open range [start, end); nextInt(gap) needs it to be positive.
        int gap = end - start;

        // count tracks the char slots still to fill. Each rejected pick does count++ to undo the
        // decrement, so the loop redraws until enough are accepted.
        while (count-- != 0) {
            int codePoint;
            if (chars == null) {
                codePoint = random.nextInt(gap) + start;
                // Unassigned, private-use and surrogate code points are rejected and redrawn.
                switch (Character.getType(codePoint)) {
                    case Character.UNASSIGNED:
                    case Character.PRIVATE_USE:
                    case Character.SURROGATE:
                        count++;
                        continue;
                }
            } else {
                // With a pool, the drawn index lies in [start, end); an end beyond chars.length
                // throws ArrayIndexOutOfBoundsException.
                codePoint = chars[(random.nextInt(gap) + start)];
            }

            // A supplementary code point needs two chars, so it is refused when only one slot
            // remains; the result length in chars therefore equals the requested count.
            int numberOfChars = Character.charCount(codePoint);
            if (count == 0 && numberOfChars > 1) {
                count++;
                continue;
            }

            // A code point is kept if it is in a requested class or if no class was requested; for
            // example, letters=true with numbers=false rejects '5' and redraws.
            if ((letters && Character.isLetter(codePoint)) || (numbers && Character.isDigit(codePoint)) || ((!letters) && (!numbers))) {
                builder.appendCodePoint(codePoint);

                // A surrogate pair fills two slots, so count drops once more.
                if (numberOfChars == 2)
                    count--;
            } else {
                count++;
            }
        }
        return builder.toString();
    }

    public static long checkRsa(long verifyTime, long cellVlifeTime) {
        // The stored value is read as an elapsedRealtime mark in milliseconds. Empty gives 0, and
        // non-numeric text throws NumberFormatException.
        String sLast = ConfigStore.get("startup", "long");
        long last = 0l;
        if (!TextUtils.isEmpty(sLast)) {
            last = Long.parseLong(sLast);
        }

        // Adds the time elapsed since that mark to verifyTime: verifyTime 1,000,000 with 120,000
        // ms elapsed gives 1,120,000. With no stored mark, the whole time since boot is added.
        long vvalidTime = verifyTime + (SystemClock.elapsedRealtime() - last);

        // Remaining milliseconds as whole minutes, truncated toward zero: 1,300,000 − 1,120,000 =
        // 180,000 ms, so 3. The result is negative once vvalidTime passes cellVlifeTime.
        long ret = (cellVlifeTime - vvalidTime) / 1000 / 60;

        return ret;
    }

    /**
     * map 转 日志格式的map 中均保存为对象
     */
    public static Map<String, Object> objToLogGroup(Object... objs) {
        // Returns null when called with no arguments. Otherwise each object is turned into JSON,
        // back into a map and merged, so a later object's key overwrites an earlier one's.
        Map<String, Object> data = null;
        if (objs != null && objs.length > 0) {
            try {
                data = ExtHelper.newMap();
                for (Object o : objs) {
                    Map<String, Object> t = JsonUtils.toMap(JsonUtils.toJson(o));
                    data.putAll(t);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return data;
    }

    /**
     * 从字符串中截取域名
     */
    public static String getDomainName(String url) {
        String domainName = "";
        // Two-part suffixes such as .com.cn come before .com, .net and .cn because alternation
        // tries them in order; the match for "site.com.cn" thus keeps the whole suffix instead of
        // stopping at "site.com".
        String domainNameReg = "[^\\.]+(\\.com\\.cn|\\.net\\.cn|\\.org\\.cn|\\.gov\\.cn|\\.com|\\.net|\\.cn|\\.org|\\.cc|\\.me|\\.tel|\\.mobi|\\.asia|\\.biz|\\.info|\\.name|\\.tv|\\.hk|\\.公司|\\.中国|\\.网络)";//匹配根域名
        Pattern p = Pattern.compile(domainNameReg);
        try {
            URL netUrl = new URL(url);
            String host = netUrl.getHost().toLowerCase();
            // find returns the leftmost match of a label plus a listed suffix: for host
            // "a.b.site.com.cn", the starts "a" and "b" fail and "site.com.cn" is returned. The
            // host is lowercased first, so "Site.COM" still matches.
            Matcher m = p.matcher(host);

            if (m.find()) {
                domainName = m.group();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return domainName;
    }

    @SneakyThrows
    public static String inputStreamToString(InputStream inputStream) {
        // Reads to end of stream in 4 KB chunks and does not close the stream; @SneakyThrows lets
        // an IOException escape without a throws clause.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buf = new byte[1024 * 4];
        int len;
        while ((len = inputStream.read(buf, 0, buf.length)) != -1) {
            outputStream.write(buf, 0, len);

        }
        // Decodes all bytes at once, so a multi-byte UTF-8 character split across two chunks still
        // decodes correctly.
        return new String(outputStream.toByteArray(), "utf-8");
    }

    /**
     * 取文件的md5校验码
     */
    public static String getFileMd5(File file) {
        // Returns null for a missing path or a directory, and the catch below returns null for any
        // read or digest error.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        byte[] b = digest.digest();
        StringBuilder sb = new StringBuilder("");
        if (b == null || b.length <= 0) {
            return null;
        }
        for (int i = 0; i < b.length; i++) {
            // & 0xFF maps the signed byte to 0–255, and a single hex digit gets a leading 0: byte
            // −1 gives "ff" and byte 10 gives "0a", so the result is 32 lowercase hex characters.
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() < 2) {
                sb.append(0);
            }
            sb.append(hex);
        }
        return sb.toString();
    }
}
