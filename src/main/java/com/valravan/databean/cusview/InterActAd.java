/*
 * Contract for an interstitial-style ad with separate plain and video event listeners, shown on an
 * Activity either normally or as a popup window.
 */
package com.valravan.databean.cusview;

import android.app.Activity;

import com.valravan.listener.event.InterActEventListener;
import com.valravan.listener.event.InterActVideoEventListener;

public interface InterActAd
{
    void setInterActEventListener(InterActEventListener p0);
    
    void setInterActVideoEventListener(InterActVideoEventListener p0);
    
    void showAd(Activity p0);
    
    void showAsPopupWindow(Activity p0);
}
