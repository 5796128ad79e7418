/*
 * Describes one fallback ad creative (its bitmap, image and click URLs, whether the reward ad may
 * be skipped, and its length) and makes it Parcelable so it can travel as an Intent extra.
 * writeToParcel and the Parcel constructor must handle the fields in the same order: bitmap, image
 * URL, click URL, skip flag as one byte, then the time.
 */
package com.valravan.ljoyads.config;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 兜底素材实体
 */
public class BackupMaterial implements Parcelable {
    public Bitmap mBitmap;
    public String imageUrl;
    public String clickUrl;
    public boolean skipRewardAd;//是否允许跳过激励
    public int rewardAdTime;//激励时长 可跳过的话 默认10秒

    public BackupMaterial() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * makes every later field read wrongly.
     */
    public BackupMaterial(Parcel in) {
        mBitmap = in.readParcelable(Bitmap.class.getClassLoader());
        imageUrl = in.readString();
        clickUrl = in.readString();
        // A boolean has no direct Parcel slot here, so it travels as a byte written as 1 or 0; any
        // non-zero byte reads back as true.
        skipRewardAd = in.readByte() != 0;
        rewardAdTime = in.readInt();
    }

    /**
     * Required by Parcelable so that Android can rebuild instances, for example when an Intent
     * extra is read back.
     */
    public static final Creator<BackupMaterial> CREATOR = new Creator<BackupMaterial>() {
        @Override
        public BackupMaterial createFromParcel(Parcel in) {
            return new BackupMaterial(in);
        }

        @Override
        public BackupMaterial[] newArray(int size) {
            return new BackupMaterial[size];
        }
    };

    public Bitmap getmBitmap() {
        return mBitmap;
    }

    public void setmBitmap(Bitmap mBitmap) {
        this.mBitmap = mBitmap;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public boolean isSkipRewardAd() {
        return skipRewardAd;
    }

    public void setSkipRewardAd(boolean skipRewardAd) {
        this.skipRewardAd = skipRewardAd;
    }

    public int getRewardAdTime() {
        return rewardAdTime;
    }

    public void setRewardAdTime(int rewardAdTime) {
        this.rewardAdTime = rewardAdTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mBitmap, flags);
        dest.writeString(imageUrl);
        dest.writeString(clickUrl);
        dest.writeByte((byte) (skipRewardAd ? 1 : 0));
        dest.writeInt(rewardAdTime);
    }
}
