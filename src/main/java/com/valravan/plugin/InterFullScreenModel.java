/*
 * Contract for a full-screen video ad provider: initSDK takes a Context and string arguments, and
 * loadFullScreenVideo takes an Activity and reports through ABDispatchAdCallback.
 */
package com.valravan.plugin;

import android.app.Activity;
import android.content.Context;

import com.valravan.adcallback.ABDispatchAdCallback;
import com.valravan.databean.ExpSold;
import com.valravan.databean.nor.WarpDirec;

public interface InterFullScreenModel {

    void initSDK(Context context, String... args);

    void loadFullScreenVideo(Activity activity, WarpDirec positionWarp,
                             ABDispatchAdCallback adCallback, ExpSold expSold);
}
