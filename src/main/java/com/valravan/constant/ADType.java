/*
 * Integer codes grouped by purpose: ad placement type (1 to 7), creative style (1 to 3),
 * orientation (1 to 2) and action status (1 to 4). The groups reuse the same numbers, so a value
 * such as 1 means SPLASH, IMAGE_TEXT, VERTICAL or NORMAL_STATUS depending on which field it is
 * compared with.
 */
package com.valravan.constant;

/**
 * 广告类型
 */
public class ADType {
    public final static int AD_TYPE_SPLASH = 1;
    public final static int AD_TYPE_NATIVE = 2;
    public final static int AD_TYPE_BANNER = 3;
    public final static int AD_TYPE_REWARD = 4;
    public final static int AD_TYPE_FULLSCREEN = 5;
    public final static int AD_TYPE_INTERACTION = 6;
    public final static int AD_TYPE_INTERACTIVE = 7;
    //图文样式
    public final static int ADTYPE_IMAGE_TEXT = 1;
    //视频样式
    public final static int ADTYPE_VIDEO = 2;
    //多图样式
    public final static int ADTYPE_3IMAGE = 3;
    //竖版
    public final static int AD_ORIENTATION_VERTICAL = 1;
    //横板
    public final static int AD_ORIENTATION_HORIZONTAL = 2;
    //正常状态
    public final static int AD_ACTION_NORMAL_STATUS = 1;
    //补偿状态
    public final static int AD_ACTION_SUPPLEMENT_STATUS = 2;
    //默认状态
    public final static int AD_ACTION_DEFAULT_STATUS = 3;
    //最后状态
    public final static int AD_ACTION_LAST_STATUS = 4;
}
