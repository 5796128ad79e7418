/*
 * A loaded full-screen video that is shown from an Activity; its show, completion, close,
 * bar-click and skip events go to the FullListener passed to setFullScreenListener.
 */
package com.valravan.listener.obj;

import android.app.Activity;

public interface FullScreenVideo extends BaseVideoData {

    void showFullVideo(Activity activity);

    void setFullScreenListener(FullListener fullScreenListener);

    interface FullListener {

        void onAdShow();

        void onVideoComplete();

        void onAdClose();

        void onAdVideoBarClick();

        void onSkippedVideo();
    }


}
