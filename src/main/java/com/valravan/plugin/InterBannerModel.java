/*
 * Contract for a banner ad provider: initSDK takes a Context and string arguments, and loadBanner
 * takes an Activity and reports through ABDispatchAdCallback.
 */
package com.valravan.plugin;

import android.app.Activity;
import android.content.Context;

import com.valravan.adcallback.ABDispatchAdCallback;
import com.valravan.databean.ExpSold;
import com.valravan.databean.nor.WarpDirec;

public interface InterBannerModel {
    void initSDK(Context context, String... args);

    void loadBanner(Activity activity, WarpDirec positionWarp,
                    ABDispatchAdCallback adCallback,ExpSold expSold);
}
