/*
 * Contract for a native ad provider: initSDK takes string arguments, and loadNative takes a plain
 * Context rather than an Activity.
 */
package com.valravan.plugin;

import android.content.Context;

import com.valravan.adcallback.ABDispatchAdCallback;
import com.valravan.databean.ExpSold;
import com.valravan.databean.nor.WarpDirec;

public interface InterNativeModel {
    void initSDK(Context context, String... args);

    void loadNative(Context context,WarpDirec positionWarp,
                    ABDispatchAdCallback adCallback, ExpSold expSold);
}
