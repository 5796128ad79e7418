/*
 * Three independent load flags for one ad position: preload, cyclic load and play-time load.
 */
package com.valravan.ownassist.data;

public class ADPositionCofig {
    /**
     * All three flags are false until set. The setters write these public fields directly, so a
     * setter call and a direct field write have the same effect.
     */
    public boolean isPreloadAd;
    public boolean isCyclicLoad;
    public boolean isPlaytimeLoad;

    public boolean isCyclicLoad() {
        return isCyclicLoad;
    }

    public boolean isPlaytimeLoad() {
        return isPlaytimeLoad;
    }

    public boolean isPreloadAd() {
        return isPreloadAd;
    }

    public void setCyclicLoad(boolean cyclicLoad) {
        isCyclicLoad = cyclicLoad;
    }

    public void setPlaytimeLoad(boolean playtimeLoad) {
        isPlaytimeLoad = playtimeLoad;
    }

    public void setPreloadAd(boolean preloadAd) {
        this.isPreloadAd = preloadAd;
    }
}
