/*
 * Load callback whose success result is a list of banner ads.
 */
package com.valravan.listener;

import com.valravan.databean.cusview.BannerAd;

import java.util.List;

public interface RYBannerADListener extends ADListener<List<BannerAd>> {

}
