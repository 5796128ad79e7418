package com.valravan.listener;

import com.valravan.databean.MateAd;

import java.util.List;

/**
 * 内部回调
 */
public interface RYNativeADListener extends ADListener<List<MateAd>> {

}
