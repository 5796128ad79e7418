/*
 * Tracks one ad position's fallback ("supplement") requests: the request context, a per-request
 * attempt counter and the stage those attempts have reached. grandTotal reads its limit from the
 * shared scheduler config the first time it runs, counts each attempt, copies the count into the
 * link data and moves currentStage from 2 to 3 to 4 as the limit is passed. The ad plugins read
 * getCurrentStage after a failed load to choose between another supplement call (stages 2 and 3)
 * and reporting failure. appendLinkInfo and getLinkInfo build one readable trace of the channels
 * tried.
 */
package com.valravan.databean.supp;

import sdk.core.manager.config.ConfigManager;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.valravan.databean.ExpSold;
import com.valravan.ownassist.data.ADScheduler;
import com.valravan.ownassist.data.SchedConfig;
import com.valravan.tpartyutils.loghub.bean.link.LinkData;

public class SuppleBean {

    public Context context;
    public Activity activity;
    public ViewGroup viewGroup;
    public ExpSold expSold;
    public String positionId;
    public  LinkData   linkData;
    public String  requestId;
    public  volatile int  supplyCount;

    public  int  supplyMaxCount=0;

    // stage 2 is the first supplement stage
    public  int  currentStage=2;

    public  long   adTikeTime;

    public StringBuilder linkInfo;


    /**
     * The first call creates the builder and writes the type prefix; later calls ignore type and
     * add one segment each. For example, ("A",1,"x") then ("B",2,"y") gives the prefix for A
     * followed by two segments, count 1 with code x and count 2 with code y.
     */
    public void appendLinkInfo(String type,int   requestSupplCount,String  channelCode) {
        if(linkInfo==null) {
            linkInfo=new StringBuilder();
            linkInfo.append(type+" ->链路标记：");
        }

        linkInfo.append(" ||==>> 请求次数："+requestSupplCount+" 渠道Code："+channelCode);


    }

    /**
     * A limit of 0 means "not loaded yet", so the config lookup repeats on each call until it
     * gives a non-zero value. If the scheduler or its config is missing, or it reports 0, the
     * default of 2 is used.
     */
    public  void   grandTotal(){

        if(supplyMaxCount==0) {
            ADScheduler  mScheduler = ConfigManager.scheduler;
            if (mScheduler != null) {
                SchedConfig config = mScheduler.getConfig();
                if (config != null) {
                    supplyMaxCount=config.getComplementMaxCount();
                }
            }

            if(supplyMaxCount==0) {
                supplyMaxCount=2;
            }

        }

        // The counter is never reset here, so once it passes the limit, each further call moves
        // the stage on by one.
        supplyCount++;

        if(linkData!=null) {
            linkData.getLinkRequest().setRequestSuppCount(supplyCount);
        }

        // With a limit of 2, calls 1 and 2 keep stage 2, call 3 sets stage 3, call 4 sets stage 4,
        // and later calls leave it at 4.
        if(supplyCount>supplyMaxCount) {

            if(currentStage==2) {
                // 请求阶段3的请求
                currentStage=3;
            }else  if(currentStage==3) {
                // 请求阶段4的请求
                currentStage=4;
            }
        }

    }


    public int getCurrentSupplyCount() {
        return supplyCount;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public ViewGroup getViewGroup() {
        return viewGroup;
    }

    public void setViewGroup(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    public ExpSold getExpSold() {
        return expSold;
    }

    public void setExpSold(ExpSold expSold) {
        this.expSold = expSold;
    }

    public String getPositionId() {
        return positionId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public int getSupplyMaxCount() {
        return supplyMaxCount;
    }

    public int getCurrentStage() {
        return currentStage;
    }

    public void setCurrentStage(int index) {
        this.currentStage=index;
    }

    public void setmLinkData(LinkData mLinkData) {
        this.linkData = mLinkData;
    }

    public LinkData getmLinkData() {
        return linkData;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public long getAdTikeTime() {
        return adTikeTime;
    }

    public void setAdTikeTime(long adTikeTime) {
        this.adTikeTime = adTikeTime;
    }

    /**
     * Returns an empty string when appendLinkInfo has never been called.
     */
    public String getLinkInfo() {
        if(linkInfo!=null) {
            return linkInfo.toString();
        }

        return "";
    }


}
