/*
 * Receives video playback events for a native ad: loading, progress as current position against
 * total, errors, retry clicks, and start, resume, pause and completion.
 */
package com.valravan.listener.event;

import com.valravan.error.ADError;

public interface NativeVideoEventListener{

    void onVideoLoad();

    void onProgressUpdate(long current, long total);

    void onVideoError(ADError adError);

    void onClickRetry();

    void onVideoAdStartPlay();

    void onVideoAdContinuePlay();

    void onVideoAdPaused();

    void onVideoAdComplete();

}
