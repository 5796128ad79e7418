/*
 * Holds a cached RewardVideo together with a timestamp, a validity window, an optional bid and a
 * copy of log identifiers, and tells whether the entry may still be used. Each constructor fills a
 * larger subset of the fields, and the fields it leaves out keep their defaults of null or 0.
 * isAvailable requires a non-null video and passes only while the current time is before timeStamp
 * minus timeDifference.
 */
package com.valravan.listener.obj;

import com.valravan.databean.nor.LogEventBean;

/**
 * 缓存数据类
 */
public class MemoryCacheData {
    public RewardVideo rewardVideo;
    public long timeStamp;
    public LogEventBean mBean;
    public long timeDifference;//有效时长
    public String bid;//竞价广告

    public MemoryCacheData(RewardVideo rewardVideo, long timeStamp) {
        this.rewardVideo = rewardVideo;
        this.timeStamp = timeStamp;
    }

    public MemoryCacheData(RewardVideo rewardVideo, long timeStamp, long timeDifference) {
        this.rewardVideo = rewardVideo;
        this.timeStamp = timeStamp;
        this.timeDifference = timeDifference;
    }

    public MemoryCacheData(RewardVideo rewardVideo, long timeStamp, long timeDifference, String bid) {
        this.rewardVideo = rewardVideo;
        this.timeStamp = timeStamp;
        this.timeDifference = timeDifference;
        this.bid = bid;
    }

    public MemoryCacheData(RewardVideo rewardVideo, long timeStamp, long timeDifference, String bid,LogEventBean bean) {
        this.rewardVideo = rewardVideo;
        this.timeStamp = timeStamp;
        this.timeDifference = timeDifference;
        this.bid = bid;
        // Only the five identifier fields are copied into a new LogEventBean, so later changes to
        // the caller's bean don't reach this entry; with a null bean, mBean stays null.
        if (bean != null){
            mBean = new LogEventBean();
            mBean.setRequestId(bean.getRequestId());
            mBean.setBuyerId(bean.getBuyerId());
            mBean.setBuyerCode(bean.getBuyerCode());
            mBean.setBuyerMediaCode(bean.getBuyerMediaCode());
            mBean.setBuyerPositionCode(bean.getBuyerPositionCode());
        }
    }

    /**
     * slot缓存 判断广告是否可用 存在且未过期
     */
    public boolean isAvailable() {
        return  rewardVideo != null && checkTimestamp(this);
    }

    /**
     * Example: timeStamp 10,000 and timeDifference 2,000 keep the entry usable only while the
     * clock reads below 8,000 ms; with timeDifference 0 the limit is timeStamp itself. For the
     * entry to be usable at all, timeStamp must lie in the future.
     */
    private boolean checkTimestamp(MemoryCacheData memoryCacheData) {
        long currentTimeMillis = System.currentTimeMillis();
        return currentTimeMillis < memoryCacheData.getTimeStamp() - memoryCacheData.getTimeDifference() ;
    }

    public RewardVideo getRewardVideo() {
        return rewardVideo;
    }

    public void setRewardVideo(RewardVideo rewardVideo) {
        this.rewardVideo = rewardVideo;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public long getTimeDifference() {
        return timeDifference;
    }

    public void setTimeDifference(long timeDifference) {
        this.timeDifference = timeDifference;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    /**
     * Stores the given bean as it is, unlike the five-argument constructor, which copies it.
     */
    public void setBean(LogEventBean bean) {
        mBean = bean;
    }

    public LogEventBean getBean() {
        return mBean;
    }
}
