/*
 * Integer codes for ad creative layouts.
 */
package com.valravan.constant;

/**
 * The first two codes are the bit values 1 and 2, and video is 3, their bitwise OR.
 */
public class ADCreateType {

    //文本3图
    public final static int AD_CREATE_TYPE_TEXT_IMAGE        = 0x0001 << 0;
    //组图
    public final static int AD_CREATE_TYPE_GROUP_IMAGE        = 0x0001 << 1;
    //视频
    public final static int AD_CREATE_TYPE_NATIVE_VIDEO        = 3;

}
