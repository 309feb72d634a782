/*
 * Keeps a keyed cache of ad requests and limits how many run at once, queueing the rest. Each
 * request is an AdCacheInfo stored under a key built from the bean's code id and width ratio. Its
 * status decides whether callers treat it as cached, still loading, or free to request again.
 * loadAd starts a request through the feed loader or, for the two video show types, the reward
 * video loader, and turns their callbacks into AdCallbackInfo events posted on the AD_CALLBACK
 * channel. onRequestFinished releases a slot and drains the wait queue. Both loaders are obtained
 * with the activity given to setActivity.
 */
package app.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.gardetor.bearbill.bean.AdCacheInfo;
import com.gardetor.bearbill.bean.AdCallbackInfo;
import com.gardetor.bearbill.bean.CacheStatus;
import com.gardetor.bearbill.bean.CallBackType;
import com.quavafen.ad.chuanshanjia.bean.AdInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.ad.loader.FeedAdLoader;
import base.ad.RewardVideoLoader;
import lib.app.event.bus.AdEventBus;
import lib.log.core.AppLogger;

/**
 * 穿山甲缓存管理类
 */
public class AdCacheManager {
    public static final String TYPE_FULL_SCREEN_VIDEO = "FULL_SCREEN_VIDEO";
    public static final String TYPE_REWARD_VIDEO = "REWARD_VIDEO";

    /**
     * Lazily created by getInstance; refreshCache and removeAdOnError reach the map and loader
     * through this shared instance.
     */
    public static AdCacheManager instance;

    public Activity activity;

    /**
     * With the value 1, a second loadAd while one request is running goes to waitQueue instead of
     * starting.
     */
    public int maxConcurrent = 1;// 最大并行请求数量
    /**
     * The key is buildKey of the entry's bean. An entry is added only when its request actually
     * starts, so queued requests are absent until then.
     */
    public Map<String, AdCacheInfo> cacheMap = new HashMap<>();
    /**
     * First-in, first-out list of requests that arrived while loadingCount was at maxConcurrent;
     * onRequestFinished takes them from the front.
     */
    public List<AdCacheInfo> waitQueue = new ArrayList<>();

    /**
     * Raised in loadAd when a request starts and lowered only in onRequestFinished, so every
     * started request needs a matching onRequestFinished call or later requests stay queued.
     */
    public int loadingCount = 0; // 当前并行请求数量

    public AdCacheManager() {

    }

    public static AdCacheManager getInstance() {
        if (instance == null) {
            synchronized (AdCacheManager.class) {
                if (instance == null) {
                    instance = new AdCacheManager();
                }
            }
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public String buildKey(AdInfoBean adInfoBean) {
        // Because the width ratio is part of the key, the same code id at two ratios is cached as
        // two separate entries.
        return adInfoBean.getCodeId() + "-" + adInfoBean.getWidthRatio();
    }

    public boolean isCached(AdInfoBean adInfoBean) {
        return cacheMap.containsKey(buildKey(adInfoBean)) && cacheMap.get(buildKey(adInfoBean)).getStatus() == CacheStatus.CACHE_FINISH;
    }

    public boolean isCaching(AdInfoBean adInfoBean) {
        return cacheMap.containsKey(buildKey(adInfoBean)) && cacheMap.get(buildKey(adInfoBean)).getStatus() == CacheStatus.REQUEST_AND_CACHE;
    }

    public boolean canRequest(AdInfoBean adInfoBean) {
        // True for a key never seen, or for one whose entry is in REQUEST_AND_SHOW; an entry that
        // is caching or cached blocks a new request.
        return !cacheMap.containsKey(buildKey(adInfoBean)) || cacheMap.get(buildKey(adInfoBean)).getStatus() == CacheStatus.REQUEST_AND_SHOW;
    }

    public void removeCache(AdInfoBean adInfoBean) {
        if (cacheMap.containsKey(buildKey(adInfoBean))) {
            cacheMap.remove(buildKey(adInfoBean));
        }
    }

    public void refreshCache(AdInfoBean adInfoBean) {
        if (cacheMap.containsKey(buildKey(adInfoBean))) {
            cacheMap.remove(buildKey(adInfoBean));
        }
        // The old entry must be removed first, because loadAd returns at once while the key is
        // still present. If the concurrency limit is reached, the new REQUEST_AND_CACHE entry
        // waits in the queue instead of loading.
        final AdCacheInfo cacheInfo = new AdCacheInfo();
        cacheInfo.setSpaceId("" + adInfoBean.getSpaceId());
        cacheInfo.setAdInfoBean(adInfoBean);
        cacheInfo.setStatus(CacheStatus.REQUEST_AND_CACHE);
        AdCacheManager.getInstance().loadAd(buildKey(cacheInfo.getAdInfoBean()), cacheInfo);
    }

    public void removeAdOnError(AdInfoBean adInfoBean) {
        AppLogger.debug("移除" + AdCacheManager.getInstance().getCacheInfo(adInfoBean));

        if (AdCacheManager.getInstance().getCacheInfo(adInfoBean) != null) {
            // Both branches drop the entry, after which canRequest returns true for the bean. Only
            // an entry in REQUEST_AND_SHOW also posts a REFRESH event with its space id and an
            // empty script.
            if (AdCacheManager.getInstance().getCacheInfo(adInfoBean).getStatus() == CacheStatus.REQUEST_AND_SHOW) {
                cacheMap.remove(buildKey(adInfoBean));
                AppLogger.debug("删除错误" + adInfoBean.getCodeId());
                AdEventBus.getInstance().with("AD_CALLBACK").postValue(new AdCallbackInfo(adInfoBean.getSpaceId() + "", "", CallBackType.REFRESH));
            } else {
                AppLogger.debug("删除错误" + adInfoBean.getCodeId());
                cacheMap.remove(buildKey(adInfoBean));
            }
        }
    }

    public AdCacheInfo getCacheInfo(AdInfoBean adInfoBean) {
        return cacheMap.get(buildKey(adInfoBean));
    }

    public void putCache(String cacheId, AdCacheInfo cacheInfo) {
        cacheMap.put(cacheId, cacheInfo);
    }

    public void loadAd(final String cacheId, final AdCacheInfo cacheInfo) {
        // The key is rebuilt from the bean rather than taken from cacheId. An entry already
        // present, in any status, makes this call return without queueing. waitQueue is not
        // checked, so the same bean can be queued twice; the copy dequeued later returns here.
        if (cacheMap.containsKey(buildKey(cacheInfo.getAdInfoBean()))) return;
        if (loadingCount >= maxConcurrent) {
            waitQueue.add(cacheInfo);
            AppLogger.debug("最大并列 加入队列");
            return;
        }
        // The entry is stored and counted before the loader is called, so isCaching is true while
        // the request is in flight and a repeated loadAd for the same key is ignored.
        loadingCount++;
        cacheMap.put(buildKey(cacheInfo.getAdInfoBean()), cacheInfo);
        cacheInfo.getAdInfoBean().setRenderAdType("cache");
        List<AdInfoBean> infoBeanList = new ArrayList<>();
        infoBeanList.add(cacheInfo.getAdInfoBean());

        // Any show type other than the two video constants, including null, goes to the feed
        // loader; equals is called on the constants, so a null show type does not throw.
        if (!TYPE_FULL_SCREEN_VIDEO.equals(cacheInfo.getAdInfoBean().getShowType()) && !TYPE_REWARD_VIDEO.equals(cacheInfo.getAdInfoBean().getShowType())) {
            FeedAdLoader feedLoader = FeedAdLoader.getInstance(activity);
            feedLoader.setPreload(true);

            // The feed request is marked preload and renders into the entry's ad container. Each
            // callback posts an event with the entry's space id and its matching script, and
            // onCallBackView posts ADD_VIEW only for a non-null view.
            feedLoader.loadAd(
                    infoBeanList,
                    120,
                    cacheInfo.getAdContainer(),
                    new FeedAdLoader.AdViewListener() {
                        @Override
                        public void onShow() {
                            AdEventBus.getInstance().with("AD_CALLBACK").postValue(new AdCallbackInfo(cacheInfo.getSpaceId(), cacheInfo.getShowJsCallBack(), CallBackType.SHOW));
                        }

                        @Override
                        public void onAdClicked() {
                            AdEventBus.getInstance().with("AD_CALLBACK").postValue(new AdCallbackInfo(cacheInfo.getSpaceId(), cacheInfo.getClickJsCallBack(), CallBackType.CLICK));
                        }

                        @Override
                        public void onCallBackView(View view) {
                            if (view != null) {
                                AdEventBus.getInstance().with("AD_CALLBACK").postValue(new AdCallbackInfo(cacheInfo.getSpaceId(), "", CallBackType.ADD_VIEW));
                            }
                        }
                    });
        } else {
            RewardVideoLoader rewardLoader = RewardVideoLoader.getInstance(activity);
            rewardLoader.setPreload(true);
            rewardLoader.setCacheMode(true);
            // The loader is kept on the entry as its video callback, and preload and cache mode
            // are set on it before the request.
            cacheInfo.setVideoCallBack(rewardLoader);
            rewardLoader.loadAd(
                    infoBeanList,
                    false,
                    new RewardVideoLoader.RewardVideoCallback() {

                        // Reset by onStart and set by onComplete, so onClose reports whether
                        // onComplete ran after the latest onStart.
                        public boolean completed = false;

                        @Override
                        public void onStart(int showThirdCodeId) {
                            completed = false;
                        }

                        @Override
                        public void onReady() {

                        }

                        @Override
                        public void onLoad(String cachedReqId, int showThirdCodeId) {

                        }

                        @Override
                        public void onCached(String cachedReqId, int showThirdCodeId) {

                        }

                        @Override
                        public void onLoaded(Object ad) {

                        }

                        @Override
                        public void onReward(String codeId, int type) {

                        }

                        @Override
                        public void onComplete() {
                            completed = true;
                            // For a second script such as done(), this posts done(1). onClose
                            // passes 2 and onError 3 as the first argument, so one script can tell
                            // the three outcomes apart.
                            AdEventBus.getInstance().with("AD_CALLBACK").postValue(new AdCallbackInfo(cacheInfo.getSpaceId(), formatJsCallback(cacheInfo.getCallBackJsTwo(), 1), CallBackType.COMPLETE));
                        }

                        @Override
                        public void onClose(String reqId, int adShowType, boolean errAd) {
                            // Two CLOSE events are posted. The first script gets only the flag, so
                            // closed() becomes closed(true). The second gets 2 plus the flag, so
                            // done() becomes done(2,false).
                            AdEventBus.getInstance().with("AD_CALLBACK").postValue(new AdCallbackInfo(cacheInfo.getSpaceId(), formatJsCallback(cacheInfo.getCallBackJs(), completed), CallBackType.CLOSE));
                            AdEventBus.getInstance().with("AD_CALLBACK").postValue(new AdCallbackInfo(cacheInfo.getSpaceId(), formatJsCallback(cacheInfo.getCallBackJsTwo(), 2, completed), CallBackType.CLOSE));
                        }

                        @Override
                        public void onError(String reqId, int adShowType, String msg) {
                            AdEventBus.getInstance().with("AD_CALLBACK").postValue(new AdCallbackInfo(cacheInfo.getSpaceId(), formatJsCallback(cacheInfo.getCallBackJsTwo(), 3), CallBackType.ERROR));
                        }
                    });
        }

    }

    public void destroyAd(String spaceId) {
        // Entries in other statuses are skipped. Only the first matching entry with a non-null ad
        // slot is handled: the return ends the scan even when that slot is not a TTNativeExpressAd
        // and is left alone.
        for (String codeId : cacheMap.keySet()) {
            AdCacheInfo cacheInfo = cacheMap.get(codeId);
            if (spaceId.equalsIgnoreCase(cacheInfo.getSpaceId())) {
                if ((cacheInfo.getStatus() == CacheStatus.REQUEST_AND_SHOW || cacheInfo.getStatus() == CacheStatus.SHOWING)) {
                    if (cacheInfo.getAdSlot() != null) {
                        Object ad = cacheInfo.getAdSlot();
                        if (ad instanceof TTNativeExpressAd) {
                            ((TTNativeExpressAd) ad).destroy();
                        }
                        return;
                    }
                }
            }
        }
    }

    public void cacheAds(List<AdInfoBean> infoBeanList) {
        // Each bean gets a new REQUEST_AND_CACHE entry, and beans whose key is already in cacheMap
        // are skipped by loadAd. With maxConcurrent at 1, a list of three starts the first and
        // queues the other two.
        for (int i = 0; i < infoBeanList.size(); ++i) {
            final AdInfoBean infoBean = infoBeanList.get(i);
            final AdCacheInfo cacheInfo = new AdCacheInfo();
            cacheInfo.setSpaceId("" + infoBean.getSpaceId());
            cacheInfo.setStatus(CacheStatus.REQUEST_AND_CACHE);
            cacheInfo.setAdInfoBean(infoBean);
            loadAd(infoBean.getCodeId(), cacheInfo);
        }
    }

    public void onRequestFinished() {
        AppLogger.debug("结束 判断是否还有等待请求数据");
        // Frees one slot, then starts queued requests until one takes it. A queued copy whose key
        // is already in cacheMap returns at once and the next one is tried.
        loadingCount--;
        while (waitQueue.size() > 0 && loadingCount < maxConcurrent) {
            AppLogger.debug("等待的队列 进入请求");
            AdCacheInfo cacheInfo = waitQueue.remove(0);
            loadAd(cacheInfo.getAdInfoBean().getCodeId(), cacheInfo);
        }
    }

    // Inserts the non-null params, comma separated (strings quoted), between the first "()" of the callback
    public static String formatJsCallback(String jsCallback, Object... params) {
        // A null or blank script, or a null params array, is returned as is; a script without ()
        // is also returned unchanged.
        if (jsCallback != null && !TextUtils.isEmpty(jsCallback.trim()) && params != null) {
            int index = jsCallback.indexOf("()");
            if (index != -1) {
                StringBuffer sb = new StringBuffer();
                // Worked example: for show() with params 'a', null and 2, index is 4 and the
                // prefix kept is show(. The null is skipped, and the result is show('a',2);
                // booleans are appended as true or false.
                sb.append(jsCallback.substring(0, index + 1));
                int index2 = 0;
                for (Object param : params) {
                    if (param != null) {
                        if (param instanceof String) {
                            param = "'" + param + "'";
                        }

                        if (index2 == 0) {
                            sb.append(param);
                        } else {
                            sb.append(",").append(param);
                        }
                        ++index2;
                    }
                }

                sb.append(jsCallback.substring(index + 1, jsCallback.length()));
                jsCallback = sb.toString();
            }
        }

        return jsCallback;
    }
}
