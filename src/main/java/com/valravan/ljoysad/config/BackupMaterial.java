/*
 * Carries one fallback reward ad's creative between components: image URL, click-through URL, skip
 * flag and display time in seconds, plus an optional bitmap. It implements Parcelable so
 * RewardData can put it in an Intent extra and AdBackupActivity can read it back, with CREATOR
 * rebuilding it through the Parcel constructor. The fields are public and are also reachable
 * through getters and setters.
 */
package com.valravan.ljoysad.config;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class BackupMaterial implements Parcelable {

    //缓存图片资源
    public Bitmap mBitmap;

    //图片资源网址
    public String imageUrl;

    //点击事件
    public String clickUrl;

    //跳过设置
    public boolean skipRewardAd;

    //自渲染激励展示时间
    public int rewardAdTime;

    public BackupMaterial() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them (bitmap, image URL, click
     * URL, skip byte, time), so changing one side without the other shifts every later value.
     */
    public BackupMaterial(Parcel in) {
        mBitmap = in.readParcelable(Bitmap.class.getClassLoader());
        imageUrl = in.readString();
        clickUrl = in.readString();
        // The boolean travels as a byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        skipRewardAd = in.readByte() != 0;
        rewardAdTime = in.readInt();
    }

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

    public String getImageUrl() {
        return imageUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public boolean isSkipRewardAd() {
        return skipRewardAd;
    }

    public int getRewardAdTime() {
        return rewardAdTime;
    }

    public void setmBitmap(Bitmap mBitmap) {
        this.mBitmap = mBitmap;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setSkipRewardAd(boolean skipRewardAd) {
        this.skipRewardAd = skipRewardAd;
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
