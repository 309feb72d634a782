/*
 * Plain mutable holder with a getter and a setter per field. The loaders read codeId for the SDK
 * request, showType to choose reward or full-screen video, imageSizeX as the feed ad's width, and
 * uniquenessStr and adId for callbacks. AdCacheInfo.copyValue copies every field by hand, so a new
 * field must be added there too, or cache entries keep its old value.
 */
package com.quavafen.ad.chuanshanjia.bean;

/**
 * One ad of an ad space as the ad-source server describes it, with the size and render type the
 * request gives it.
 */
public class AdInfoBean {

    /**
     * Compared with AdCacheManager.TYPE_FULL_SCREEN_VIDEO; any other value, including null, means
     * reward video.
     */
    private String showType;
    /**
     * The SDK code id each AdSlot is built with.
     */
    private String codeId;
    /**
     * Narrowed to int when passed to onCached.
     */
    private long adId;
    /**
     * An int here, while AdCacheInfo keeps its own spaceId as a String.
     */
    private int spaceId;
    private String comeId;
    /**
     * Used as the accepted width of the feed ad's express view, paired with the caller's adHeight.
     */
    private int imageSizeX;
    private int imageSizeY;
    private String renderType;
    private String adName;
    private String ownId;
    private String adSpacename;
    /**
     * Sent as the request id in the video callbacks: cachedReqId in onCached, and reqId in onError
     * for the first bean.
     */
    private String uniquenessStr;
    private double widthRatio;
    private String renderAdType;

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getCodeId() {
        return codeId;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public long getAdId() {
        return adId;
    }

    public void setAdId(long adId) {
        this.adId = adId;
    }

    public int getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(int spaceId) {
        this.spaceId = spaceId;
    }

    public String getComeId() {
        return comeId;
    }

    public void setComeId(String comeId) {
        this.comeId = comeId;
    }

    public int getImageSizeX() {
        return imageSizeX;
    }

    public void setImageSizeX(int imageSizeX) {
        this.imageSizeX = imageSizeX;
    }

    public int getImageSizeY() {
        return imageSizeY;
    }

    public void setImageSizeY(int imageSizeY) {
        this.imageSizeY = imageSizeY;
    }

    public String getRenderType() {
        return renderType;
    }

    public void setRenderType(String renderType) {
        this.renderType = renderType;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public String getOwnId() {
        return ownId;
    }

    public void setOwnId(String ownId) {
        this.ownId = ownId;
    }

    public String getAdSpacename() {
        return adSpacename;
    }

    public void setAdSpacename(String adSpacename) {
        this.adSpacename = adSpacename;
    }

    public String getUniquenessStr() {
        return uniquenessStr;
    }

    public void setUniquenessStr(String uniquenessStr) {
        this.uniquenessStr = uniquenessStr;
    }

    public double getWidthRatio() {
        return widthRatio;
    }

    public void setWidthRatio(double widthRatio) {
        this.widthRatio = widthRatio;
    }

    public String getRenderAdType() {
        return renderAdType;
    }

    public void setRenderAdType(String renderAdType) {
        this.renderAdType = renderAdType;
    }
}
