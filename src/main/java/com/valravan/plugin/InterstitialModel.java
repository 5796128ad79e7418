/*
 * Contract for an interstitial ad provider: initSDK takes string arguments, and loadInteractive
 * takes a plain Context and reports through ABDispatchAdCallback.
 */
package com.valravan.plugin;

import android.content.Context;

import com.valravan.adcallback.ABDispatchAdCallback;
import com.valravan.databean.ExpSold;
import com.valravan.databean.nor.WarpDirec;

public interface InterstitialModel {
    void initSDK(Context context, String... args);

    void loadInteractive(Context context,WarpDirec positionWarp,
                    ABDispatchAdCallback adCallback, ExpSold expSold);
}
