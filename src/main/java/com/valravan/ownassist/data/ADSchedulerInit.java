/*
 * Response wrapper that carries a status code, a message and a SchedInit payload, plus an init
 * flag.
 */
package com.valravan.ownassist.data;

public class ADSchedulerInit {
    public int code;
    public SchedInit configs;
    public String msg;
    /**
     * Starts true when the object is built, while the other fields default to zero or null. Only
     * setInit or a direct write changes it.
     */
    public boolean init = true;

    public int getCode() {
        return code;
    }

    public SchedInit getConfigs() {
        return configs;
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

    public void setConfigs(SchedInit configs) {
        this.configs = configs;
    }

    public void setInit(boolean init) {
        this.init = init;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
