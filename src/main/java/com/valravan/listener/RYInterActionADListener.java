/*
 * Load callback whose success result is a list of InterActAd items.
 */
package com.valravan.listener;

import com.valravan.databean.cusview.InterActAd;

import java.util.List;

public interface RYInterActionADListener extends ADListener<List<InterActAd>> {


}
