/*
 * Keeps one rewarded video ad loaded and shows it on demand, reporting each load and playback
 * event through the native onAdsShowRespone callback. Loading runs as a retry cycle: preLoad marks
 * a load in progress and resets the counter, then requestRewardAD checks the cache and, while
 * nothing is cached, re-posts itself every 30 seconds up to ten times. requestRewardAD,
 * tryReloadAds and showAds share m_hIsAtLoadProcess and m_hLastReloadTimeCode, so no new cycle
 * starts while one runs or within five minutes after one ends. init must be called with an
 * Activity before any loading, since requests are posted through it to the UI thread.
 */
package com.welderex.of.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.valravan.VALRAVAN;
import com.valravan.listener.obj.RewardVideo;

import org.dalvaria.IF.IF;

public class RewardedVideoAdManager
{
    private static RewardedVideoAdManager _instance;
    private Activity m_activity;

    /**
     * Set only by init; until then requestRewardAD and preLoadImpl return at once.
     */
    private boolean m_inited;
    private boolean m_isAdsReady;
    private int m_reloadCountMax;
    private int m_reloadCount;
    /**
     * True from preLoad until requestRewardAD finds an ad cached or uses up its retries; while it
     * is set, tryReloadAds and showAds start no new load.
     */
    private boolean m_hIsAtLoadProcess;
    /**
     * Time in ms when the last cycle ended; it starts at 0, so the first tryReloadAds sees a huge
     * delta and preloads.
     */
    private long m_hLastReloadTimeCode;
    private int m_reloadDelay;
    /**
     * Bound to the main looper, so delayed retries run on the UI thread, the same thread that
     * preLoadImpl posts its first request to.
     */
    private final Handler m_reloadHandler = new Handler(Looper.getMainLooper());
    private final Runnable m_reloadRequest = new Runnable() {
        @Override
        public void run() {
            requestRewardAD();
        }
    };

    private static String  m_RewardADId = "YOUR_REWARD_AD_ID";
    private static String  m_RewardADIdDebug = "YOUR_REWARD_AD_ID_DEBUG";

    public static RewardedVideoAdManager getInstance()
    {
        if(_instance == null)
        {
            _instance = new RewardedVideoAdManager();
        }
        return _instance;
    }

    public RewardedVideoAdManager()
    {
        m_inited = false;
        m_isAdsReady = false;
        m_reloadCountMax = 10;
        m_reloadCount = 0;
        m_reloadDelay = 30 * 1000;

        m_hIsAtLoadProcess = false;
        m_hLastReloadTimeCode = 0;
    }

    public void init(Activity activity)
    {
        m_activity = activity;
        m_inited = true;
    }

    public void requestRewardAD()
    {
        if(!m_inited)
        {
            return;
        }
        // isAdsReady re-queries the cache on each call and refreshes m_isAdsReady.
        if(isAdsReady())
        {
            // Found: the cycle ends and the time is stamped, so tryReloadAds waits five minutes
            // before the next preload.
            m_hIsAtLoadProcess  = false;
            m_hLastReloadTimeCode = System.currentTimeMillis();
            IF.getInstance().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    onAdsShowRespone(AdsType.ADS_FULLSREEN_REWARD.getValue(), AdsBase.AdsInfoType.LOG_LOADED.getValue(), "AdsModReward is loaded and ready to be displayed!" + m_RewardADId);
                }
            });
        }
        else
        {

            // A cycle allows up to m_reloadCountMax (10) requests, each m_reloadDelay after the last
            // one that found nothing cached. tryReloadAds inside it does not start another preload
            // while m_hIsAtLoadProcess is set.
            if(m_reloadCount < m_reloadCountMax)
            {
                tryReloadAds();
                m_reloadCount++;
                // Removing first keeps at most one retry pending, even when requestRewardAD is
                // also called from elsewhere.
                m_reloadHandler.removeCallbacks(m_reloadRequest);
                m_reloadHandler.postDelayed(m_reloadRequest, m_reloadDelay);
                // Copied to a final local so the posted report shows this call's count.
                final int reloadCount = m_reloadCount;
                IF.getInstance().runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        onAdsShowRespone(AdsType.ADS_FULLSREEN_REWARD.getValue(), AdsBase.AdsInfoType.LOG_Error.getValue(), "AdsModReward Video ReloadCount: " + reloadCount);
                    }
                });
            }
            else
            {
                // Worked example: after preLoad the count is 0, and calls one to ten each raise it
                // and post a retry. The eleventh call, 300 s after the first, lands here, ends the
                // cycle and stamps the time.
                m_hIsAtLoadProcess = false;
                m_hLastReloadTimeCode = System.currentTimeMillis();
            }
            // Reached on every uncached call, whether or not a retry was scheduled.
            IF.getInstance().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    onAdsShowRespone(AdsType.ADS_FULLSREEN_REWARD.getValue(), AdsBase.AdsInfoType.LOG_Error.getValue(), String.format("AdsModReward Video Error！"));
                }
            });
        }

    }

    public boolean isAdsReady()
    {
        m_isAdsReady = VALRAVAN.isRewardVideoAdCached(m_RewardADId);
        return m_isAdsReady;
    }

    public boolean showAds()
    {
        if(isAdsReady())
        {
            // The show call is posted to the UI thread, and each listener event is handed to
            // runOnGLThread before it is reported.
            m_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    VALRAVAN.showRewardVideoAd(m_activity, m_RewardADId, new RewardVideo.RewardListener() {
                        @Override
                        public void onRewardVerify(boolean b, int i, String s) {

                        }

                        @Override
                        public void onAdShow() {
                            IF.getInstance().runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    onAdsShowRespone(AdsType.ADS_FULLSREEN_REWARD.getValue(), AdsBase.AdsInfoType.LOG_Display.getValue(), "AdsModReward OPened!");
                                }
                            });
                        }

                        @Override
                        public void onAdVideoClick() {
                            IF.getInstance().runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    onAdsShowRespone(AdsType.ADS_FULLSREEN_REWARD.getValue(), AdsBase.AdsInfoType.LOG_Click.getValue(), "AdsModReward Click!");
                                }
                            });
                        }

                        @Override
                        public void onAdClose() {
                            IF.getInstance().runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    onAdsShowRespone(AdsType.ADS_FULLSREEN_REWARD.getValue(), AdsBase.AdsInfoType.LOG_Dismiss.getValue(), "AdsModReward Video Closed!");
                                    // Clearing readiness and calling preLoad starts a fresh retry
                                    // cycle, so another ad begins loading right after this one
                                    // closes.
                                    m_isAdsReady = false;
                                    preLoad();
                                }
                            });


                        }

                        @Override
                        public void onVideoError() {
                            IF.getInstance().runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    onAdsShowRespone(AdsType.ADS_FULLSREEN_REWARD.getValue(), AdsBase.AdsInfoType.LOG_Error.getValue(), "AdsModReward Video Error!");
                                }
                            });
                        }

                        @Override
                        public void onVideoComplete() {
                            IF.getInstance().runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    onAdsShowRespone(AdsType.ADS_FULLSREEN_REWARD.getValue(), AdsBase.AdsInfoType.LOG_VIDEO_Reward.getValue(), "AdsModReward Video Rewardeds!");
                                }
                            });

                        }
                    });
                }
            });

            // True means the show was posted, not that the ad played or granted a reward.
            return true;
        }
        else
        {
            // With no cycle running, forceLoad starts one; during a cycle, the pending retries are
            // left to find the ad.
            if(false == m_hIsAtLoadProcess) {

                forceLoad();
            }
            return false;
        }
    }

    public void tryReloadAds()
    {
        long now = System.currentTimeMillis();

        long delta = now - m_hLastReloadTimeCode;

        if(!m_hIsAtLoadProcess) {
            // 5 * 60 * 1000 = 300000 ms, so calls within five minutes of the last cycle's end are
            // ignored.
            if(delta > 5 * 60 * 1000) {
                preLoad();
            }
        }
    }

    public void preLoad()
    {
        m_hIsAtLoadProcess = true;
        // Resetting the count gives the new cycle its full ten retries.
        m_reloadCount = 0;
        preLoadImpl();
    }

    public void preLoadImpl()
    {
        if(!m_inited)
        {
            return;
        }
        // Cleared before the request; the cache check in requestRewardAD sets it again.
        m_isAdsReady = false;
        // The first request is deferred to the UI thread rather than run on the calling thread.
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                requestRewardAD();
            }
        });


    }

    public void forceLoad()
    {
        // Unlike preLoad, this leaves m_hIsAtLoadProcess unchanged; showAds calls it only when
        // that flag is false, so this cycle's retries may still call tryReloadAds and preload once
        // five minutes have passed.
        m_reloadCount = 0;
        preLoadImpl();
    }

    /**
     * adsType is not read, so every ad type maps to this one rewarded manager.
     */
    public static boolean static_openAds(int adsType)
    {
        return RewardedVideoAdManager.getInstance().showAds();
    }

    public static boolean static_adsReady(int adsType)
    {
        return RewardedVideoAdManager.getInstance().isAdsReady();
    }

    public static void static_load(int adsType)
    {
        // Always starts a new cycle, even while one is running, because preLoad does not check
        // m_hIsAtLoadProcess.
        RewardedVideoAdManager.getInstance().preLoad();
    }

    public static void static_tryReloadAds(int adsType)
    {
        // Unlike static_load, this respects the in-progress flag and the five-minute gap.
        RewardedVideoAdManager.getInstance().tryReloadAds();
    }

    // Reports ad events back to the native game code.
    private native static void onAdsShowRespone(int adType, int respone, String msg);
}
