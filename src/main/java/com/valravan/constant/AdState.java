/*
 * Event codes 100 to 107 reported over an ad's life: load success or failure, exposure, click,
 * dismiss, countdown tick, cache done and timeout.
 */
package com.valravan.constant;

public class AdState {

	//广告加载完成
	public final static int AD_SUCCESS =  100;
	//广告加载失败
	public final static int AD_FAIL =  101;
	//广告曝光
	public final static int AD_EXPOSURE =  102;
	//广告点击
	public final static int AD_CLICKED =  103;
	//广告关闭
	public final static int AD_DISMISS =  104;
	//广告时间跳动
	public final static int AD_TICK =  105;
	//广告缓存成功
	public final static int AD_CACHED =  106;
	//广告超时
	public final static int AD_OUT_TIME =  107;

}
