/*
 * Mutable record of one cached ad, which the ad loaders fill in after looking it up through
 * AdCacheManager. They store the loaded SDK ad object and the rendered view and move the status
 * along. adContainer is the slot a waiting show targets. copyValue refreshes the held bean in
 * place, field by field, so any code that holds the same bean object sees the new values.
 */
package com.gardetor.bearbill.bean;

import android.view.View;
import android.view.ViewGroup;

import com.quavafen.ad.chuanshanjia.bean.AdInfoBean;

/**
 * One entry of the ad cache: the request's bean, its status, the loaded ad and its view, the slot
 * it shows in, and the page's callbacks.
 */
public class AdCacheInfo {

    private String spaceId;
    private AdInfoBean adInfoBean;
    /**
     * FeedAdLoader moves REQUEST_AND_SHOW to SHOWING and any other status to CACHE_FINISH;
     * RewardVideoLoader sets CACHE_FINISH in cache mode.
     */
    private CacheStatus status;
    /**
     * FeedAdLoader puts the rendered view here when the status is REQUEST_AND_SHOW.
     */
    private ViewGroup adContainer;
    /**
     * Set by FeedAdLoader after rendering; the video loader does not set it.
     */
    private View adView;
    /**
     * Holds a TTNativeExpressAd for feed ads, or a TTRewardVideoAd or TTFullScreenVideoAd for
     * videos. The field is typed Object so one field fits every kind.
     */
    private Object adSlot;
    private Object videoCallBack;
    private String showJsCallBack;
    private String clickJsCallBack;
    private String callBackJs;
    private String callBackJsTwo;

    /**
     * Takes a newer request's values into this entry's bean.
     */
    public void copyValue(AdInfoBean bean) {
        // setAdInfoBean must have run first; copyValue writes into that object and throws
        // NullPointerException while it is null.
        adInfoBean.setShowType(bean.getShowType());
        adInfoBean.setCodeId(bean.getCodeId());
        adInfoBean.setAdId(bean.getAdId());
        adInfoBean.setSpaceId(bean.getSpaceId());
        adInfoBean.setComeId(bean.getComeId());
        adInfoBean.setImageSizeX(bean.getImageSizeX());
        adInfoBean.setImageSizeY(bean.getImageSizeY());
        adInfoBean.setRenderType(bean.getRenderType());
        adInfoBean.setAdName(bean.getAdName());
        adInfoBean.setOwnId(bean.getOwnId());
        adInfoBean.setAdSpacename(bean.getAdSpacename());
        adInfoBean.setUniquenessStr(bean.getUniquenessStr());
        adInfoBean.setWidthRatio(bean.getWidthRatio());
        adInfoBean.setRenderAdType(bean.getRenderAdType());
    }

    public String getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public AdInfoBean getAdInfoBean() {
        return adInfoBean;
    }

    public void setAdInfoBean(AdInfoBean adInfoBean) {
        this.adInfoBean = adInfoBean;
    }

    public CacheStatus getStatus() {
        return status;
    }

    public void setStatus(CacheStatus status) {
        this.status = status;
    }

    public ViewGroup getAdContainer() {
        return adContainer;
    }

    public void setAdContainer(ViewGroup adContainer) {
        this.adContainer = adContainer;
    }

    public View getAdView() {
        return adView;
    }

    public void setAdView(View adView) {
        this.adView = adView;
    }

    public Object getAdSlot() {
        return adSlot;
    }

    public void setAdSlot(Object adSlot) {
        this.adSlot = adSlot;
    }

    public void setVideoCallBack(Object videoCallBack) {
        this.videoCallBack = videoCallBack;
    }

    public String getShowJsCallBack() {
        return showJsCallBack;
    }

    public void setShowJsCallBack(String showJsCallBack) {
        this.showJsCallBack = showJsCallBack;
    }

    public String getClickJsCallBack() {
        return clickJsCallBack;
    }

    public void setClickJsCallBack(String clickJsCallBack) {
        this.clickJsCallBack = clickJsCallBack;
    }

    public String getCallBackJs() {
        return callBackJs;
    }

    public String getCallBackJsTwo() {
        return callBackJsTwo;
    }
}
