package com.valravan.plugin;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.valravan.adcallback.ABDispatchAdCallback;
import com.valravan.databean.nor.WarpDirec;

/**
 * Splash needs a container ViewGroup; it takes no ExpSold, unlike the others.
 */
public interface InterSplashModel {
    void initSDK(Context context, String... args);

    /**
     * Order of timeSpan and positionWarp differs from the other models' signatures; match it exactly.
     */
    void loadSplash(Activity activity, ViewGroup viewGroup, String adsParam,
                    ABDispatchAdCallback adCallback, long timeSpan, WarpDirec positionWarp);
}
