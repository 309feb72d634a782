/*
 * Loads one video ad from a list of candidate beans, choosing the reward or full-screen SDK call
 * by each bean's show type. An SDK error moves on to the next bean. When every bean fails, onError
 * is reported for the first bean. One listener class serves both video kinds, so their load events
 * share one path and their cache events share another. loaded hands the ad to the callback and, in
 * cache mode, stores it in the cache entry; cached marks the entry finished and reports onCached.
 * Both flags are captured when loadAd starts.
 */
package base.ad;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.gardetor.bearbill.bean.AdCacheInfo;
import com.gardetor.bearbill.bean.CacheStatus;
import com.quavafen.ad.chuanshanjia.bean.AdInfoBean;

import java.util.List;

import app.ad.AdCacheManager;
import k.app.core.ad.AdManager;

/**
 * Loads a reward or a full-screen video (by the bean's show type) through the ad SDK, trying the
 * beans in order. In cache mode the loaded video goes into the AdCacheManager entry of its bean;
 * a preload ends in one AdCacheManager.onRequestFinished().
 */
public class RewardVideoLoader {

    /**
     * These values are passed to the callback as adShowType; showType maps each bean to one of
     * them.
     */
    public static final int SHOW_TYPE_REWARD_VIDEO = 1;
    public static final int SHOW_TYPE_FULL_SCREEN_VIDEO = 2;

    /**
     * Shared instance, replaced when a different activity asks for the loader.
     */
    private static RewardVideoLoader instance;

    private final Activity activity;
    private boolean preload;
    private boolean cacheMode;

    private RewardVideoLoader(Activity activity) {
        this.activity = activity;
    }

    public static RewardVideoLoader getInstance(Activity activity) {
        if (instance == null || instance.activity != activity) {
            instance = new RewardVideoLoader(activity);
        }
        return instance;
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    /**
     * In cache mode the loaded video is kept in the ad cache.
     */
    public void setCacheMode(boolean cacheMode) {
        this.cacheMode = cacheMode;
    }

    /**
     * showNow: the caller shows the video as soon as it is loaded, told by onReady().
     */
    public void loadAd(List<AdInfoBean> beans, boolean showNow, RewardVideoCallback callback) {
        // Always starts at the first bean, using the preload and cacheMode values current at this
        // call.
        load(beans, 0, showNow, callback, preload, cacheMode);
    }

    private void load(final List<AdInfoBean> beans, final int index, final boolean showNow, final RewardVideoCallback callback,
                      final boolean preload, final boolean cacheMode) {
        // The error names the first bean's request id and show type, even when a later bean failed
        // last; with beans A and B both failing, A is reported.
        if (index >= beans.size()) {
            AdInfoBean first = beans.get(0);
            callback.onError(first.getUniquenessStr(), showType(first), "no video loaded");
            if (preload) {
                // The cache entry of the first bean is removed and the preload is counted as
                // finished.
                AdCacheManager.getInstance().removeAdOnError(first);
                AdCacheManager.getInstance().onRequestFinished();
            }
            return;
        }
        final AdInfoBean bean = beans.get(index);
        // A local class, so the listener methods of both video kinds share the captured bean and
        // index; each attempt gets its own instance.
        class VideoListener implements TTAdNative.RewardVideoAdListener, TTAdNative.FullScreenVideoAdListener {
            @Override
            public void onError(int code, String message) {
                // Any error code moves on to the next bean; the code and message are not reported.
                load(beans, index + 1, showNow, callback, preload, cacheMode);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                loaded(bean, ad, showNow, callback, cacheMode);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                loaded(bean, ad, showNow, callback, cacheMode);
            }

            @Override
            public void onRewardVideoCached() {
                cached(bean, callback, preload, cacheMode);
            }

            @Override
            public void onFullScreenVideoCached() {
                cached(bean, callback, preload, cacheMode);
            }
        }
        // Only the code id is set; video slots get no size.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(bean.getCodeId()).build();
        TTAdNative adNative = AdManager.get().createAdNative(activity);
        // Any show type other than full-screen, including null, loads a reward video.
        if (showType(bean) == SHOW_TYPE_FULL_SCREEN_VIDEO) {
            adNative.loadFullScreenVideoAd(adSlot, new VideoListener());
        } else {
            adNative.loadRewardVideoAd(adSlot, new VideoListener());
        }
    }

    private static int showType(AdInfoBean bean) {
        // The constant is compared first, so a null show type yields the reward type without
        // throwing.
        return AdCacheManager.TYPE_FULL_SCREEN_VIDEO.equals(bean.getShowType()) ? SHOW_TYPE_FULL_SCREEN_VIDEO : SHOW_TYPE_REWARD_VIDEO;
    }

    private void loaded(AdInfoBean bean, Object ad, boolean showNow, RewardVideoCallback callback, boolean cacheMode) {
        // The entry is looked up in both modes but used only in cache mode.
        AdCacheInfo cacheInfo = AdCacheManager.getInstance().getCacheInfo(bean);
        if (cacheMode && cacheInfo != null) {
            cacheInfo.setAdSlot(ad);
        }
        // onLoaded always comes before onReady, so the caller holds the ad by the time it is told
        // to show it.
        callback.onLoaded(ad);
        if (showNow) {
            callback.onReady();
        }
    }

    private void cached(AdInfoBean bean, RewardVideoCallback callback, boolean preload, boolean cacheMode) {
        AdCacheInfo cacheInfo = AdCacheManager.getInstance().getCacheInfo(bean);
        if (cacheMode && cacheInfo != null) {
            // The entry becomes CACHE_FINISH only when the SDK reports the video cached, not when
            // it loads.
            cacheInfo.setStatus(CacheStatus.CACHE_FINISH);
        }
        // The long adId is narrowed to int, so ids outside int range wrap around.
        callback.onCached(bean.getUniquenessStr(), (int) bean.getAdId());
        if (preload) {
            // A successful preload ends here.
            AdCacheManager.getInstance().onRequestFinished();
        }
    }

    /**
     * What happens to a video: loaded, cached, shown, rewarded, closed or failed.
     */
    public interface RewardVideoCallback {
        void onStart(int showThirdCodeId);

        void onReady();

        void onLoad(String cachedReqId, int showThirdCodeId);

        /**
         * cachedReqId is the bean's uniqueness string and showThirdCodeId its adId narrowed to
         * int.
         */
        void onCached(String cachedReqId, int showThirdCodeId);

        /**
         * ad is a TTRewardVideoAd or a TTFullScreenVideoAd, depending on the bean's show type.
         */
        void onLoaded(Object ad);

        void onReward(String codeId, int type);

        void onComplete();

        void onClose(String reqId, int adShowType, boolean errAd);

        /**
         * reqId is the first bean's uniqueness string and adShowType one of the SHOW_TYPE values.
         */
        void onError(String reqId, int adShowType, String msg);
    }
}
