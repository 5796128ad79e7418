/*
 * Codes for the ad model, render or template, usable as bit flags.
 */
package com.valravan.constant;

/**
 * 广告类型
 */
public class ADModel {
    public final static int AD_MODEL_RENDER_TYPE = 1;
    public final static int AD_MODEL_TEMPLATE_TYPE = 2;
    /**
     * Equals 1 | 2 = 3, with both bits set.
     */
    public final static int AD_MODEL_ALL_TYPE = AD_MODEL_RENDER_TYPE | AD_MODEL_TEMPLATE_TYPE;
}
