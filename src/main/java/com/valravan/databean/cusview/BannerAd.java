/*
 * Contract for a banner ad that reports events to a listener, supplies its view, and is torn down
 * with adDestory.
 */
package com.valravan.databean.cusview;

import android.view.View;

import com.valravan.listener.event.BannerEventListener;

public interface BannerAd
{
    void setBannerEventListener(BannerEventListener p0);
    
    void adDestory();
    
    View getBannerView();
}
