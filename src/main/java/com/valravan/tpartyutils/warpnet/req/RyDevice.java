/*
 * Device description carried by CMRequestBody: identifiers, make and model, OS, network, screen
 * and user agent, each a public field with a plain getter and setter. All values are text except
 * ppi, sw and sh. Because ppi is a boxed Integer, an unset density stays null, while the int width
 * and height fall back to 0 when never set. As Serializable with only String, Integer and int
 * fields, an instance can be serialized as is.
 */
package com.valravan.tpartyutils.warpnet.req;

import java.io.Serializable;

public class RyDevice implements Serializable {
    public String imei;

    public String adid;

    public String brand;//品牌 oppo vivo 等

    public String manufacturer;//制造厂商

    public String model;//手机型号

    public String oaid;

    /**
     * API level is held as text, not a number, so numeric comparisons require the reader to parse
     * it first.
     */
    public String osApiLevel;

    public String osv;//操作系统版本

    /**
     * Boxed, so it can be null; unboxing getPpi() into an int while it is unset throws
     * NullPointerException.
     */
    public Integer ppi;

    public String carrier;// 运营商

    public String sid;

    public String ua;

    public String phoneName;

    public String mac;

    public String ip;

    /**
     * An int, so 0 means either a reported zero width or a value never set; the same holds for sh.
     */
    public int sw;//屏幕宽度

    public int sh;//屏幕高度

    public String vendor;

    public String net;

    public String getAdid() {
        return adid;
    }

    public String getBrand() {
        return brand;
    }

    public String getCarrier() {
        return carrier;
    }

    public String getImei() {
        return imei;
    }

    public String getIp() {
        return ip;
    }

    public String getMac() {
        return mac;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public String getNet() {
        return net;
    }

    public String getOaid() {
        return oaid;
    }

    public String getOsApiLevel() {
        return osApiLevel;
    }

    public String getOsv() {
        return osv;
    }

    public String getPhoneName() {
        return phoneName;
    }

    /**
     * Returns null when setPpi was never called or was given null.
     */
    public Integer getPpi() {
        return ppi;
    }

    public int getSh() {
        return sh;
    }

    public String getSid() {
        return sid;
    }

    public int getSw() {
        return sw;
    }

    public String getUa() {
        return ua;
    }

    public String getVendor() {
        return vendor;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setNet(String net) {
        this.net = net;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setOsApiLevel(String osApiLevel) {
        this.osApiLevel = osApiLevel;
    }

    public void setOsv(String osv) {
        this.osv = osv;
    }

    public void setPhoneName(String phoneName) {
        this.phoneName = phoneName;
    }

    public void setPpi(Integer ppi) {
        this.ppi = ppi;
    }

    public void setSh(int sh) {
        this.sh = sh;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    /**
     * Stores any int; nothing checks that width and height are positive.
     */
    public void setSw(int sw) {
        this.sw = sw;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }
}
