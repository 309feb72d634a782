/*
 * Loads one native express ad from a list of candidate beans. It moves on to the next bean when
 * the SDK reports an error, returns no ad, or fails to render. When the list runs out or the
 * loader is disabled, it calls onCallBackView(null). Every preload run ends in
 * AdCacheManager.onRequestFinished(), either after the view is cached or after failure. The
 * preload flag is captured when loadAd starts, so changing it later does not affect a load already
 * running.
 */
package app.core.ad.loader;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.gardetor.bearbill.bean.AdCacheInfo;
import com.gardetor.bearbill.bean.CacheStatus;
import com.quavafen.ad.chuanshanjia.bean.AdInfoBean;

import java.util.List;

import app.ad.AdCacheManager;
import k.app.core.ad.AdManager;
import lib.log.core.AppLogger;

/**
 * Loads a feed (native express) ad through the ad SDK, trying the beans in order, and renders it.
 * Shown at once, the view goes into the container; preloaded, it goes into the AdCacheManager
 * entry of its bean, and into that entry's slot if an "open" is waiting for it.
 */
public class FeedAdLoader {

    /**
     * Shared instance; a call from a different activity replaces it, so a loader is never reused
     * across activities.
     */
    private static FeedAdLoader instance;

    private final Activity activity;
    /**
     * Checked before each bean is tried. Disabling during a load stops the fallback to further
     * beans and reports failure, but an ad already requested can still show.
     */
    private boolean enabled = true;
    private boolean preload;

    private FeedAdLoader(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns a loader separate from the shared one, with its own enabled and preload flags.
     */
    public static FeedAdLoader create(Activity activity) {
        return new FeedAdLoader(activity);
    }

    /**
     * The loader shared by the callers of this activity.
     */
    public static FeedAdLoader getInstance(Activity activity) {
        // Compares activities by identity, not equality.
        if (instance == null || instance.activity != activity) {
            instance = new FeedAdLoader(activity);
        }
        return instance;
    }

    /**
     * A disabled loader loads nothing.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Preloaded ads go into the ad cache instead of the container.
     */
    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    /**
     * adHeight is the express view's height in dp; the width is each bean's image width.
     */
    public void loadAd(List<AdInfoBean> beans, int adHeight, ViewGroup container, AdViewListener listener) {
        // Always starts at the first bean.
        load(beans, 0, adHeight, container, listener, preload);
    }

    private void load(final List<AdInfoBean> beans, final int index, final int adHeight, final ViewGroup container,
                      final AdViewListener listener, final boolean preload) {
        // An empty list, a disabled loader, or running past the last bean all end the chain here.
        if (!enabled || index >= beans.size()) {
            failed(beans, listener, preload);
            return;
        }
        final AdInfoBean bean = beans.get(index);
        // The ad is requested at the bean's imageSizeX as width and the caller's adHeight as
        // height, one ad per request.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(bean.getCodeId())
                .setExpressViewAcceptedSize(bean.getImageSizeX(), adHeight)
                .setAdCount(1)
                .build();
        // Each attempt creates a new ad-native object for the loader's activity.
        AdManager.get().createAdNative(activity).loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                AppLogger.error("feed ad " + bean.getCodeId() + ": " + code + " " + message);
                // Falls back to the next bean: with three beans, errors on the first two try the
                // third, and an error there reaches index 3, which ends in failed.
                load(beans, index + 1, adHeight, container, listener, preload);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty answer counts as this bean's failure.
                if (ads == null || ads.isEmpty()) {
                    load(beans, index + 1, adHeight, container, listener, preload);
                    return;
                }
                // Only the first ad is used, since one was requested.
                final TTNativeExpressAd ad = ads.get(0);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        listener.onAdClicked();
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        listener.onShow();
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        AppLogger.error("feed ad render " + bean.getCodeId() + ": " + code + " " + msg);
                        // A render failure also falls back to the next bean; the ad that loaded is
                        // dropped.
                        load(beans, index + 1, adHeight, container, listener, preload);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        if (preload) {
                            // Uses the flag captured at the start of this load, not the current
                            // field.
                            cached(bean, ad, view, listener);
                        } else {
                            show(container, view, listener);
                        }
                    }
                });
                // Nothing is shown before rendering finishes; the outcome arrives in
                // onRenderSuccess or onRenderFail.
                ad.render();
            }
        });
    }

    private void show(ViewGroup container, View view, AdViewListener listener) {
        // Clears the container so it holds only this ad, and makes it visible in case it was
        // hidden.
        container.removeAllViews();
        container.setVisibility(View.VISIBLE);
        container.addView(view);
        // The listener receives the view only after it has been added to the container.
        listener.onCallBackView(view);
    }

    private void cached(AdInfoBean bean, TTNativeExpressAd ad, View view, AdViewListener listener) {
        // When the bean has no cache entry, the view is not kept, but the request still counts as
        // finished below.
        AdCacheInfo cacheInfo = AdCacheManager.getInstance().getCacheInfo(bean);
        if (cacheInfo != null) {
            cacheInfo.setAdView(view);
            cacheInfo.setAdSlot(ad);
            // REQUEST_AND_SHOW means a show was asked for while loading, so the view goes straight
            // into the entry's container and the status becomes SHOWING. Otherwise the entry
            // becomes CACHE_FINISH and waits to be shown.
            if (cacheInfo.getStatus() == CacheStatus.REQUEST_AND_SHOW) {
                cacheInfo.setStatus(CacheStatus.SHOWING);
                show(cacheInfo.getAdContainer(), view, listener);
            } else {
                cacheInfo.setStatus(CacheStatus.CACHE_FINISH);
            }
        }
        AdCacheManager.getInstance().onRequestFinished();
    }

    private void failed(List<AdInfoBean> beans, AdViewListener listener, boolean preload) {
        // null tells the listener that nothing loaded.
        listener.onCallBackView(null);
        if (preload) {
            // The cache entry is keyed by the first bean of the list, whichever bean failed last.
            AdCacheManager.getInstance().removeAdOnError(beans.get(0));
            AdCacheManager.getInstance().onRequestFinished();
        }
    }

    public interface AdViewListener {
        void onShow();

        void onAdClicked();

        /**
         * The view shown, or null when nothing loaded.
         */
        void onCallBackView(View view);
    }
}
