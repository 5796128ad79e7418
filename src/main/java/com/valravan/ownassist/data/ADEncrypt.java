/*
 * Holds a response's status code, message, ttl, timestamp and a protocol plus domain pair, which
 * getDomain joins into one address string.
 */
package com.valravan.ownassist.data;

import android.text.TextUtils;

public class ADEncrypt {
    public int code;
    public String protocol;
    public String msg;
    public long ttl;
    public long ts;
    public String domain;

    public int getCode() {
        return code;
    }

    public String getDomain() {
        if(TextUtils.isEmpty(domain))
            domain = "";

        if(TextUtils.isEmpty(protocol))
            protocol = "";

        return protocol + "://" + domain;
    }

    /**
     * A null or empty msg is stored back as an empty string, so this getter never returns null.
     */
    public String getMsg() {
        if(TextUtils.isEmpty(msg))
            msg = "";

        return msg;
    }

    public long getTs() {
        return ts;
    }

    public long getTtl() {
        return ttl;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public void setTtl(long ttl) {
        this.ttl = ttl;
    }
}
