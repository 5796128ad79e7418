/*
 * Shows a fallback reward ad as a full-screen image with a countdown. onCreate reads the
 * BackupMaterial and the orientation from the launching Intent, pulls the reward and event
 * callbacks from CallbackCenter, and starts a timer. When the timer ends, the countdown is swapped
 * for a close button and completion is reported. Clicking the image reports AD_CLICKED and opens
 * the click URL, while the close and skip buttons report onAdClose and finish. Exposure is
 * reported once on first resume, and onDestroy removes both callbacks from CallbackCenter and
 * stops the timer.
 */
package com.valravan.ljoyads.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.valravan.constant.AdState;
import com.valravan.listener.obj.RewardVideo;
import com.valravan.ljoyads.R;
import com.valravan.ljoyads.config.BackupMaterial;
import com.valravan.ljoyads.config.CallbackCenter;

import java.lang.ref.WeakReference;

public class AdBackupActivity extends Activity {

    /**
     * Default countdown of ten seconds, used when the material gives a reward time of zero.
     */
    public final long MAX_COUNT_TIME = 10 * 1000;
    public static final String AD_EVENT_CALLBACK_KEY = "event_callback";//广告事件回调唯一key

    public long countTime = MAX_COUNT_TIME;
    public TextView tvCountTime, tvJump;
    public CountDownTimerUtils countDownTimer;
    public ImageView ivClose, ivAdContent;
    public View lineView;
    public int lastActivityOri = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    public String clickUrl;//点击广告跳转地址
    public RewardVideo.RewardListener mRewardListener;
    public UserActionEventCallback userActionEventCallback;
    /**
     * Guards onResume so exposure is reported once per activity instance, not on every return to
     * the foreground.
     */
    public boolean hasShow = false;
    /**
     * Whether the skip button and its separator are shown; set by getData and read by initView.
     */
    public boolean isJump = false;


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is consumed, so the ad can be left only through the skip or close buttons
        // or a failed image load.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is requested before the layout is set. getData must run before initView and
        // initCountDownTimer, because they read isJump and countTime.
        initOrientation();
        setContentView(R.layout.activity_ad_back_up);

        BackupMaterial backupMaterial = getData();
        initView();
        initCountDownTimer();
        showAdResource(backupMaterial);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Key 4 holds the reward listener read in getData, so clearing both keys releases the
        // callbacks. Cancelling the timer keeps its listener from running after destruction.
        CallbackCenter.INSTANCE.remove(4);
        CallbackCenter.INSTANCE.remove(AD_EVENT_CALLBACK_KEY);
        countDownTimer.doCancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!hasShow && userActionEventCallback != null) {
            userActionEventCallback.onEventTriggered(AdState.AD_EXPOSURE);
            hasShow = true;
        }
    }

    private void changeViewState() {
        tvCountTime.setVisibility(View.GONE);
        ivClose.setVisibility(View.VISIBLE);
        tvJump.setVisibility(View.GONE);
        lineView.setVisibility(View.GONE);
    }

    private BackupMaterial getData() {
        Intent intent = getIntent();
        BackupMaterial backupMaterial = intent.getParcelableExtra("data");
        clickUrl = backupMaterial.getClickUrl();
        mRewardListener = (RewardVideo.RewardListener) CallbackCenter.INSTANCE.get(4);
        userActionEventCallback = (UserActionEventCallback) CallbackCenter.INSTANCE.get(AD_EVENT_CALLBACK_KEY);
        // Reward time arrives in seconds and is kept in milliseconds, e.g. 5 becomes 5000; zero
        // falls back to MAX_COUNT_TIME.
        countTime = backupMaterial.getRewardAdTime() * 1000L;
        if (countTime == 0) {
            countTime = MAX_COUNT_TIME;
        }
        isJump = backupMaterial.isSkipRewardAd();

        return backupMaterial;
    }

    private void initOrientation() {
        Intent intent = getIntent();
        int screenOri = intent.getIntExtra("orientation", Configuration.ORIENTATION_PORTRAIT);
        // Only a landscape extra yields landscape; any other value, or no extra at all, gives
        // portrait.
        lastActivityOri = screenOri == Configuration.ORIENTATION_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        setRequestedOrientation(lastActivityOri);
    }

    private void initView() {
        ivClose = findViewById(R.id.iv_ad_close);
        ivAdContent = findViewById(R.id.iv_ad_content);
        tvCountTime = findViewById(R.id.tv_countdown_timer);
        lineView = findViewById(R.id.view_line);
        tvJump = findViewById(R.id.tv_jump);
        tvJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping reports onAdClose without onVideoComplete.
                finish();
                if (mRewardListener != null) {
                    mRewardListener.onAdClose();
                }
            }
        });

        ivAdContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userActionEventCallback != null) {
                    userActionEventCallback.onEventTriggered(AdState.AD_CLICKED);
                }
                // The click is reported even when there is no URL; only a non-empty URL opens an
                // ACTION_VIEW intent.
                if (clickUrl != null && !clickUrl.isEmpty()) {
                    Uri uri = Uri.parse(clickUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mRewardListener != null) {
                    mRewardListener.onAdClose();
                }
                finish();
            }
        });
        if (isJump){
            lineView.setVisibility(View.VISIBLE);
            tvJump.setVisibility(View.VISIBLE);
        }else {
            lineView.setVisibility(View.GONE);
            tvJump.setVisibility(View.GONE);
        }
    }

    private void initCountDownTimer() {
        // Initial label in whole seconds, e.g. 10000 ms shows "10s" until the first tick.
        tvCountTime.setText(countTime / 1000 + "s");
        countDownTimer = new CountDownTimerUtils(tvCountTime, countTime, 1000);
        countDownTimer.setCountDownListener(new CountDownListener() {
            // Fired by the tick that sees 1000 ms or less left. It hides the countdown and skip
            // views, shows the close button, and then reports completion.
            @Override
            public void onFinish() {
                //播放完成
                changeViewState();
                if (mRewardListener != null) {
                    mRewardListener.onVideoComplete();
                }
            }
        });

        countDownTimer.start();
    }

    private void showAdResource(BackupMaterial backupMaterial) {
        //显示广告资源
        String imageUrl = backupMaterial.getImageUrl();

        // With no image URL nothing is loaded, but the countdown still runs and can complete.
        if (imageUrl != null) {
            Glide.with(this)
                    .load(imageUrl)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // A failed load reports onVideoError and closes the activity;
                            // returning false leaves Glide's own failure handling for the target
                            // in place.
                            if (mRewardListener != null) {
                                mRewardListener.onVideoError();
                            }
                            finish();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(ivAdContent);
        }
    }

    /**
     * Holds the label only through a WeakReference, so the timer does not keep the view alive.
     * Once the reference is cleared, each callback cancels the timer instead of updating the
     * label.
     */
    public static class CountDownTimerUtils extends CountDownTimer {
        public WeakReference<TextView> mTextView;
        public CountDownListener countDownListener;

        /**
         * @param textView          该参数不能为null
         * @param millisInFuture    总计时时长
         * @param countDownInterval 计时的时间间隔
         */
        public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            mTextView = new WeakReference<>(textView);
        }

        public void setCountDownListener(CountDownListener countDownListener) {
            this.countDownListener = countDownListener;
        }

        public void doCancel() {
            this.cancel();
        }

        @Override
        public void onFinish() {
            if (mTextView.get() == null) {
                // 如果mTextView为null，结束计时
                doCancel();
                return;
            }
            if (countDownListener != null) {
                countDownListener.onFinish();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (mTextView.get() == null) {
                // 如果mTextView为null，结束计时
                doCancel();
                return;
            }
            mTextView.get().setClickable(false); //设置不可点击
            // The last second is never shown. With about 1999 ms left the label reads 1s, and the
            // next tick near 999 ms triggers onFinish. The cancel that follows keeps the framework
            // from calling onFinish a second time.
            if (millisUntilFinished <= 1000) {
                onFinish();
                doCancel();
            } else {
                mTextView.get().setText(millisUntilFinished / 1000 + "s");  //设置倒计时时间
            }

        }
    }

    public interface CountDownListener {
        void onFinish();
    }

    /**
     * Receives ad state codes such as AdState.AD_EXPOSURE and AdState.AD_CLICKED.
     */
    public interface UserActionEventCallback {
        void onEventTriggered(int type);
    }
}
