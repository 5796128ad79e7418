/*
 * Full-screen page that shows a fallback reward ad as a still image with a countdown in place of a
 * video. onCreate reads the BackupMaterial from the Intent and the reward listener from
 * CallbackCenter, wires the views, starts the countdown and loads the image. When the countdown
 * ends, the listener receives onVideoComplete and a close button appears, and closing reports
 * onAdClose. The back key is swallowed, so the page ends only through skip, close or an image load
 * failure.
 */
package com.valravan.ljoysad.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.valravan.listener.obj.RewardVideo;
import com.valravan.ljoysad.R;
import com.valravan.ljoysad.config.BackupMaterial;
import com.valravan.ljoysad.config.CallbackCenter;

import java.lang.ref.WeakReference;

public class AdBackupActivity extends Activity {

    /**
     * Default length of 10 seconds, used when the material gives a display time of 0.
     */
    public final long MAX_COUNT_TIME = 10 * 1000;
    public ImageView ivClose;
    public ImageView ivAdContent;
    public CountDownTimerUtils countDownTimer;
    public TextView tvCountTime;
    public String clickUrl;
    public View lineView;
    public TextView tvJump;


    public long countTime = MAX_COUNT_TIME;

    public RewardVideo.RewardListener mRewardListener;

    /**
     * Guards onResume so that onAdShow fires once per activity instead of on every return to the
     * foreground.
     */
    public boolean hasShow = false;

    public boolean isJump = false;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes every back key event, both down and up, so the ad cannot be left early except
        // through the skip button when it is shown.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            //不执行父类点击事件
            return true;
        }
        return super.dispatchKeyEvent(event);//由系统来分发事件
    }

    public interface CountDownListener {
        //回调此接口
        void onFinish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_back_up);
        // getData must run before initView, because initView reads isJump and its click handlers
        // use mRewardListener and clickUrl. initView must in turn run before the timer and image
        // loading, which need its views.
        BackupMaterial mBackupMaterial = getData();
        initView();
        initCountDownTimer();
        showAdResource(mBackupMaterial);
    }

    /**
     * 图片下载失败关闭页面
     * @param mBackupMaterial
     */
    private void showAdResource(BackupMaterial mBackupMaterial) {
        // A null image URL skips loading and leaves the image view empty while the countdown still
        // runs. On load failure the listener gets onVideoError and the page closes, and returning
        // false lets Glide continue its own failure handling.
        if (mBackupMaterial.getImageUrl() != null){
            Glide.with(this).load(mBackupMaterial.getImageUrl()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    mRewardListener.onVideoError();
                    finish();
                    return false;
                }
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).into(ivAdContent);
        }
    }

    private void initCountDownTimer() {
        // Integer division turns the default 10000 ms into "10s"; the timer's ticks update the
        // text after that.
        tvCountTime.setText(countTime / 1000 + "s");
        countDownTimer = new CountDownTimerUtils(tvCountTime, countTime, 1000);
        countDownTimer.setCountDownListener(new CountDownListener() {
            @Override
            public void onFinish() {
                changeViewState();
                // Completion is reported when the countdown finishes, whether or not the image
                // ever loaded.
                mRewardListener.onVideoComplete();
            }
        });
        countDownTimer.start();
    }

    /**
     * 视频播放完后切换视图
     */
    private void changeViewState() {
        tvCountTime.setVisibility(View.GONE);
        ivClose.setVisibility(View.VISIBLE);
        tvJump.setVisibility(View.GONE);
        lineView.setVisibility(View.GONE);
    }

    private void initView() {
        ivClose = findViewById(R.id.iv_ad_close);
        ivAdContent = findViewById(R.id.iv_ad_content);
        tvCountTime = findViewById(R.id.tv_countdown_timer);
        lineView = findViewById(R.id.view_line);
        tvJump = findViewById(R.id.tv_jump);
        tvJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip only finishes the page; no listener method is called here.
                finish();
            }
        });
        ivAdContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is reported before the URL check, so it counts even with no click URL.
                // When a URL is present, it is opened with ACTION_VIEW in whichever app handles
                // it.
                mRewardListener.onAdVideoClick();
                if (clickUrl != null && !clickUrl.isEmpty()){
                    Uri uri = Uri.parse(clickUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRewardListener.onAdClose();
                finish();
            }
        });
        //处理跳过按钮显示
        lineView.setVisibility(isJump ? View.VISIBLE : View.GONE);
        tvJump.setVisibility(isJump ? View.VISIBLE : View.GONE);
    }

    private BackupMaterial getData() {
        BackupMaterial mBackupMaterial = getIntent().getParcelableExtra("data");
        clickUrl = mBackupMaterial.getClickUrl();
        mRewardListener = (RewardVideo.RewardListener) CallbackCenter.INSTANCE.get(4);
        // Seconds from the material become milliseconds: 15 gives 15000, and 0 falls back to
        // MAX_COUNT_TIME.
        countTime = mBackupMaterial.getRewardAdTime() * 1000L;
        if (countTime == 0) {
            countTime = MAX_COUNT_TIME;
        }
        isJump = mBackupMaterial.isSkipRewardAd();
        return mBackupMaterial;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the registry's hold on the listener once the page is gone, and cancels the timer
        // so that no tick touches views after destruction.
        CallbackCenter.INSTANCE.remove(4);
        countDownTimer.doCancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!hasShow) {
            mRewardListener.onAdShow();
            hasShow = true;
        }
    }

    /**
     * CountDownTimer that writes the whole seconds left into a TextView it holds weakly and calls
     * a CountDownListener at the end. Once that view has been collected, it cancels itself without
     * notifying the listener.
     */
    public static class CountDownTimerUtils extends CountDownTimer {
        public WeakReference<TextView> mTextView;
        public CountDownListener countDownListener;

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            mTextView = new WeakReference<>(textView);
        }

        public void doCancel() {
            this.cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (mTextView.get() == null) {
                doCancel();
                return;
            }
            mTextView.get().setClickable(false);
            // The last second is cut short: at 1000 ms or less remaining, the listener fires at
            // once and the timer is cancelled. For example, a 10000 ms countdown ticks down in
            // whole seconds and completes when about one second is still left, not at zero.
            if (millisUntilFinished <= 1 * 1000) {
                onFinish();
                doCancel();
            } else {
                mTextView.get().setText(millisUntilFinished / 1000 + "s");
            }
        }

        @Override
        public void onFinish() {
            // Once the text view has been collected, onFinish only cancels, so the listener is not
            // called for a page whose views are gone.
            if (mTextView.get() == null) {
                doCancel();
                return;
            }
            if (countDownListener != null) {
                countDownListener.onFinish();
            }
        }

        public void setCountDownListener(CountDownListener countDownListener) {
            this.countDownListener = countDownListener;
        }
    }
}
