/*
 * Response wrapper that carries a status code, a message and a SchedConfig, plus an init flag.
 */
package com.valravan.ownassist.data;

public class ADScheduler {
    public int code;
    public SchedConfig config;
    public String msg;
    /**
     * Starts true when the object is built, while the other fields default to zero or null. Only
     * setInit or a direct write changes it.
     */
    public boolean init = true;

    public int getCode() {
        return code;
    }

    public SchedConfig getConfig() {
        return config;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isInit() {
        return init;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setConfig(SchedConfig config) {
        this.config = config;
    }

    public void setInit(boolean init) {
        this.init = init;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
