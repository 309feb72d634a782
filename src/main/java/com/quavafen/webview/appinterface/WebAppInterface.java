/*
 * Runs the page's ad commands and reports their results back to it. The page calls openAdDialog
 * with a JSON command, which is moved to the UI thread as an AdDialogCommand. The command places
 * the slot over the page and asks for the ads of the space. It then shows a cached ad view, hands
 * the slot to a cache load already running, loads a feed ad into the slot, or starts a cache load.
 * Results reach the page through callbackResult, which evaluates a script in the WebView. Ad
 * events from the "AD_CALLBACK" bus are run as page callbacks too, and a REFRESH event replays the
 * last command of that space that found ads.
 */
package com.quavafen.webview.appinterface;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.gardetor.bearbill.bean.AdCacheInfo;
import com.gardetor.bearbill.bean.AdCallbackInfo;
import com.gardetor.bearbill.bean.CacheStatus;
import com.gardetor.bearbill.bean.CallBackType;
import com.quavafen.ad.chuanshanjia.bean.AdInfoBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ad.AdCacheManager;
import app.core.ad.loader.AdSourceLoader;
import app.core.ad.loader.FeedAdLoader;
import app.core.request.RequestIdUtils;
import app.util.ScreenUtil;
import app.util.StringUtil;
import lib.app.event.bus.AdEventBus;
import lib.log.core.AppLogger;

/**
 * The page's JavaScript interface. The page asks for ads in slots over it with openAdDialog, and
 * the ad events of the bus are run in the page as its callbacks.
 */
public class WebAppInterface {

    /**
     * Once true, queued commands and the delayed height callbacks do nothing.
     */
    public boolean mIsDestory;
    /**
     * The application context outlives the activity, so the delayed callbacks can still convert px
     * to dp.
     */
    public Context mContext;
    /**
     * Held weakly so that pending commands and callbacks do not keep a finished activity alive.
     */
    public WeakReference<Activity> mActivityWeakReference;
    /**
     * Refers to the same object as mActivityWeakReference, seen as the screen that owns the slots.
     */
    public WeakReference<BaseWebInterface> mBaseWebInterfaceWeakReference;
    /**
     * Held strongly. Every page callback is evaluated here.
     */
    public WebView mWebView;
    /**
     * The last request of each space that found ads, so that a REFRESH can ask again.
     */
    public Map<String, String> mapSpaceIds = new HashMap<>();

    /**
     * The activity shows the page in webView and its ad slots; it must be a BaseWebInterface and
     * a LifecycleOwner.
     */
    public WebAppInterface(Activity activity, WebView webView) {
        mContext = activity.getApplicationContext();
        mActivityWeakReference = new WeakReference<>(activity);
        // Throws ClassCastException unless the activity also implements BaseWebInterface.
        mBaseWebInterfaceWeakReference = new WeakReference<>((BaseWebInterface) activity);
        mWebView = webView;
        // The cache manager is shared, so the activity is registered with it here.
        AdCacheManager.getInstance().setActivity(activity);
        // With the activity as lifecycle owner, LiveData delivers events on the main thread only
        // while the activity is active, and removes the observer when the activity is destroyed.
        AdEventBus.getInstance().with("AD_CALLBACK").observe((LifecycleOwner) activity, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object value) {
                // Values of any other type on the channel are ignored.
                if (!(value instanceof AdCallbackInfo)) return;
                AdCallbackInfo info = (AdCallbackInfo) value;
                if (info.getType() == CallBackType.REFRESH) {
                    // The stored JSON is the whole last command of the space, so a REFRESH repeats
                    // it with the same type, position and callbacks. A space that never found ads
                    // has no entry, and the event is dropped.
                    String json = mapSpaceIds.get(info.getSpaceId());
                    if (json != null) {
                        // Already on the main thread here, so runOnUiThread runs the command at
                        // once.
                        openAdDialog(json);
                    }
                } else {
                    callbackResult(info.getJs());
                }
            }
        });
    }

    /**
     * The reference itself is never null once constructed, but callers must still check get(),
     * because the activity may have been collected.
     */
    public WeakReference<BaseWebInterface> getBaseWebInterface() {
        return mBaseWebInterfaceWeakReference;
    }

    public Activity getActivity() {
        // Returns null once the activity has been collected, and openAdDialog then drops the
        // command.
        return mActivityWeakReference.get();
    }

    /**
     * Runs the page's callback with the params put into its "()"; a blank callback runs nothing.
     */
    public void callbackResult(String js, Object... params) {
        // Building the script is left to AdCacheManager, which puts the params inside the
        // callback's "()".
        String script = AdCacheManager.formatJsCallback(js, params);
        if (!StringUtil.isBlank(script)) {
            // Every caller in this class runs on the UI thread, as evaluateJavascript requires.
            // The script's result is not read.
            mWebView.evaluateJavascript(script, null);
        }
    }

    /**
     * The page's ad command, as JSON: see AdDialogCommand.
     */
    @JavascriptInterface
    public void openAdDialog(String json) {
        // JavascriptInterface methods run on a WebView background thread, so the work is posted to
        // the UI thread, which also touches views.
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new AdDialogCommand(this, json));
        }
    }

    /**
     * One page command, decoded and run on the UI thread. A bad command ends without any callback
     * to the page.
     */
    public static class AdDialogCommand implements Runnable {

        public final WebAppInterface webAppInterface;
        public final String json;

        public AdDialogCommand(WebAppInterface webAppInterface, String str) {
            this.webAppInterface = webAppInterface;
            this.json = str;
        }

        @Override
        public void run() {
            // The screen may have gone between posting and running, so the command is dropped in
            // that case.
            if (this.webAppInterface.mIsDestory || this.webAppInterface.getBaseWebInterface() == null || this.webAppInterface.getBaseWebInterface().get() == null) {
                return;
            }
            try {
                AppLogger.log("广告添加" + this.json);
                // Invalid JSON throws here, and the outer catch ends the command.
                JSONObject jsonObject = new JSONObject(this.json);
                final String spaceId = jsonObject.optString("spaceId");
                final String type = jsonObject.optString("type");
                // left and bottom are fractions of the screen width and of the content height. A
                // missing field counts as 0.
                final double left = jsonObject.optDouble("left", 0d);
                final double bottom = jsonObject.optDouble("bottom", 0d);
                final String callbackClickJs = jsonObject.optString("callback_click_js");
                final String callbackShowJs = jsonObject.optString("callback_show_js");
                final String callbackCacheJs = jsonObject.optString("callback_cache_js");

                final String callbackHeightJs = jsonObject.optString("callback_height_js");
                final String callbackErrorJs = jsonObject.optString("callback_error_js");
                // The slot index on the screen, 0 when absent. getAdContain makes the slot on
                // first use.
                final int position = jsonObject.optInt("position", 0);
                // "clear" only empties and hides the slot. No ad is requested.
                if ("clear".equalsIgnoreCase(type)) {
                    this.webAppInterface.getBaseWebInterface().get().getAdContain(position).removeAllViews();
                    this.webAppInterface.getBaseWebInterface().get().getAdContain(position).setVisibility(View.GONE);
                    return;
                }
                // Screen width and content height are turned into dp, so that the margins below
                // are in dp.
                final int screenWidth = ScreenUtil.px2dip(this.webAppInterface.getActivity(), ScreenUtil.getScreenSize(this.webAppInterface.getActivity())[0]);
                final int contentHeight = ScreenUtil.px2dip(this.webAppInterface.getActivity(), this.webAppInterface.getBaseWebInterface().get().getContentHeight());

                // For example, left 0.03 on a 360 dp screen gives (int) 10.8 = 10 dp per side and
                // an ad width of 340 dp. With bottom 0.25 and a content height of 600 dp, the
                // slot's top sits 450 dp down.
                final int marginLeft = (int) (left * screenWidth);
                final int topMargin = (int) ((1.0d - bottom) * contentHeight);
                final int adWidth = screenWidth - (marginLeft * 2);
                // The cast relies on getAdContain giving margin layout params.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.webAppInterface.getBaseWebInterface().get().getAdContain(position).getLayoutParams();
                layoutParams.topMargin = ScreenUtil.dpToPx(this.webAppInterface.getActivity(), topMargin);
                this.webAppInterface.getBaseWebInterface().get().getAdContain(position).setLayoutParams(layoutParams);

                // Each command gets a new request id, so each one is a separate request.
                final String requestId = RequestIdUtils.create();
                AdSourceLoader.getInstance().requestAdSource(requestId, spaceId, new AdSourceLoader.AdSourceListener() {


                    @Override
                    public void onSuccess(JSONObject response) {
                        AppLogger.log("广告源结束");
                        // Only status 1 goes on. Missing data or adInfo returns without telling
                        // the page.
                        if (response.optJSONObject("result").optInt("status") == 1) {
                            JSONObject data = response.optJSONObject("data");

                            if (data == null) {
                                return;
                            }
                            JSONArray adInfoArray = data.optJSONArray("adInfo");
                            String spaceRequestId = data.optString("spaceRequestId");
                            ArrayList<AdInfoBean> arrayList = new ArrayList<>();
                            if (adInfoArray == null) {
                                return;
                            }
                            for (int i = 0; i < adInfoArray.length(); i++) {
                                AdInfoBean adInfoBean = new AdInfoBean();
                                try {
                                    JSONObject item = adInfoArray.getJSONObject(i);
                                    adInfoBean.setShowType(item.optString("showType"));
                                    adInfoBean.setCodeId(item.optString("codeId"));
                                    adInfoBean.setAdId(item.optLong("adId"));
                                    adInfoBean.setSpaceId(item.optInt("spaceId"));
                                    adInfoBean.setComeId(item.optString("comeId"));

                                    // The width is the computed slot width in dp, not a value sent
                                    // in the response.
                                    adInfoBean.setImageSizeX(adWidth);
                                    adInfoBean.setImageSizeY(item.optInt("imageSizeY"));
                                    adInfoBean.setRenderType(item.optString("renderType"));
                                    adInfoBean.setAdName(item.optString("adName"));
                                    adInfoBean.setOwnId(item.optString("ownId"));
                                    adInfoBean.setAdSpacename(item.optString("adSpaceName"));
                                    adInfoBean.setUniquenessStr(spaceRequestId);
                                    // A ratio missing from the response becomes 0.94.
                                    adInfoBean.setWidthRatio(item.optDouble("widthRatio", 0.94d));
                                    adInfoBean.setRenderAdType(type);
                                    arrayList.add(adInfoBean);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // No usable item, which includes an empty array, runs the page's error
                            // callback.
                            if (arrayList.size() == 0) {
                                webAppInterface.callbackResult(callbackErrorJs);
                            } else {
                                // Stored only when ads were found, replacing any earlier command
                                // of the space. A type that is not open, open_no_cache or cache
                                // only does this.
                                webAppInterface.mapSpaceIds.put(spaceId, json);
                                // Only the first item decides the cache path. open_no_cache always
                                // skips the cache and loads directly.
                                if ("open".equalsIgnoreCase(type) || "open_no_cache".equalsIgnoreCase(type)) {
                                    final String codeId = arrayList.get(0).getCodeId();

                                    AdInfoBean firstAdInfo = arrayList.get(0);

                                    // A ready cached view is reused with this command's click and
                                    // show callbacks and values, and refreshCache is then told
                                    // that the ad was used.
                                    if ("open".equalsIgnoreCase(type) && AdCacheManager.getInstance().isCached(firstAdInfo)) {
                                        AppLogger.log("有缓存" + codeId);
                                        AdCacheInfo cacheInfo = AdCacheManager.getInstance().getCacheInfo(firstAdInfo);
                                        cacheInfo.setClickJsCallBack(callbackClickJs);
                                        cacheInfo.setShowJsCallBack(callbackShowJs);
                                        cacheInfo.copyValue(arrayList.get(0));
                                        try {
                                            webAppInterface.getBaseWebInterface().get().getAdContain(position).removeAllViews();
                                            webAppInterface.getBaseWebInterface().get().getAdContain(position).setVisibility(View.VISIBLE);
                                            // addView throws if the view still has a parent. The
                                            // catch then logs the slot's child count and that
                                            // parent.
                                            webAppInterface.getBaseWebInterface().get().getAdContain(position).addView(cacheInfo.getAdView());
                                            AdCacheManager.getInstance().refreshCache(arrayList.get(0));
                                        } catch (Exception e2) {
                                            AppLogger.log("报错" + webAppInterface.getBaseWebInterface().get().getAdContain(position).getChildCount() + "---" + cacheInfo.getAdView().getParent());
                                            AppLogger.log(Log.getStackTraceString(e2));
                                        }
                                        // Waiting 1000 ms gives the slot time to be measured. The
                                        // height is sent in dp, so 300 px at density 2 is reported
                                        // as 150.
                                        webAppInterface.getBaseWebInterface().get().getAdContain(position).postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Checked again, because the screen may be gone by
                                                // the time the delay ends.
                                                if (!webAppInterface.mIsDestory && webAppInterface.mContext != null && webAppInterface.getBaseWebInterface() != null && webAppInterface.getBaseWebInterface().get() != null && webAppInterface.getBaseWebInterface().get().getAdContain(position) != null) {
                                                    webAppInterface.callbackResult(callbackHeightJs, ScreenUtil.px2dip(webAppInterface.mContext, webAppInterface.getBaseWebInterface().get().getAdContain(position).getMeasuredHeight()));
                                                }
                                            }
                                        }, 1000L);
                                    } else if ("open".equalsIgnoreCase(type) && AdCacheManager.getInstance().isCaching(firstAdInfo)) {
                                        // A load for this ad is already running. Marking it
                                        // REQUEST_AND_SHOW with this slot lets the cache show it
                                        // there when it finishes, instead of loading it twice. No
                                        // height callback is sent from here.
                                        AppLogger.log("已经在缓存中变请求" + arrayList.get(0).getCodeId());
                                        AdCacheInfo cachingInfo = AdCacheManager.getInstance().getCacheInfo(firstAdInfo);
                                        cachingInfo.setClickJsCallBack(callbackClickJs);
                                        cachingInfo.setShowJsCallBack(callbackShowJs);
                                        cachingInfo.copyValue(arrayList.get(0));
                                        cachingInfo.setStatus(CacheStatus.REQUEST_AND_SHOW);
                                        cachingInfo.setAdContainer(webAppInterface.getBaseWebInterface().get().getAdContain(position));
                                    } else {
                                        // Every item is relabelled "OPEN" before the direct load,
                                        // whatever type the command had.
                                        for (int index = 0; index < arrayList.size(); index++) {
                                            arrayList.get(index).setRenderAdType("OPEN");
                                        }
                                        FeedAdLoader feedAdLoader = FeedAdLoader.create(webAppInterface.mActivityWeakReference.get());
                                        feedAdLoader.setEnabled(true);
                                        feedAdLoader.loadAd(arrayList, 120, webAppInterface.getBaseWebInterface().get().getAdContain(position), new FeedAdLoader.AdViewListener() {


                                            @Override
                                            public void onAdClicked() {
                                                // After the click callback, the same command is sent
                                                // again as "open", so the slot gets a fresh ad,
                                                // taken from the cache when one is ready. An
                                                // open_no_cache slot, for example, reloads as open.
                                                webAppInterface.callbackResult(callbackClickJs);
                                                try {
                                                    JSONObject clickJson = new JSONObject(json);
                                                    clickJson.put("type", "open");
                                                    webAppInterface.openAdDialog(clickJson.toString());
                                                } catch (Exception e) {
                                                }
                                            }

                                            @Override
                                            public void onShow() {
                                                webAppInterface.callbackResult(callbackShowJs);
                                            }

                                            @Override
                                            public void onCallBackView(View view) {
                                                // A null view means the load failed, and only the
                                                // error callback runs. Otherwise the cache callback
                                                // runs, then the height is sent after 1000 ms.
                                                if (!webAppInterface.mIsDestory && webAppInterface.mContext != null && webAppInterface.getBaseWebInterface() != null && webAppInterface.getBaseWebInterface().get() != null && webAppInterface.getBaseWebInterface().get().getAdContain(position) != null) {
                                                    if (view == null) {
                                                        webAppInterface.callbackResult(callbackErrorJs);
                                                        return;
                                                    }
                                                    webAppInterface.callbackResult(callbackCacheJs);
                                                    webAppInterface.getBaseWebInterface().get().getAdContain(position).postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (!webAppInterface.mIsDestory && webAppInterface.mContext != null && webAppInterface.getBaseWebInterface() != null && webAppInterface.getBaseWebInterface().get() != null && webAppInterface.getBaseWebInterface().get().getAdContain(position) != null) {
                                                                webAppInterface.callbackResult(callbackHeightJs, ScreenUtil.px2dip(webAppInterface.mContext, webAppInterface.getBaseWebInterface().get().getAdContain(position).getMeasuredHeight()));
                                                            }
                                                        }
                                                    }, 1000L);
                                                }
                                            }
                                        });
                                    }
                                } else if ("cache".equalsIgnoreCase(type)) {
                                    // Loads the first ad into the cache without touching any slot.
                                    // A later "open" for the same ad then finds it caching or
                                    // cached.
                                    AdCacheInfo adCacheInfo = new AdCacheInfo();
                                    adCacheInfo.setStatus(CacheStatus.REQUEST_AND_CACHE);
                                    adCacheInfo.setAdInfoBean(arrayList.get(0));
                                    adCacheInfo.setSpaceId(spaceId);
                                    AdCacheManager.getInstance().loadAd(arrayList.get(0).getCodeId(), adCacheInfo);
                                }
                            }
                        }
                    }

                    // A failed request gives the page no callback.
                    @Override
                    public void onFailed(String message) {
                    }
                });
            }
            catch (Exception e) { }
        }
    }
}
