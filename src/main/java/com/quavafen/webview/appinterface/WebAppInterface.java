package com.quavafen.webview.appinterface;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.support.annotation.Nullable;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.gardetor.bearbill.bean.AdCallbackInfo;
import com.gardetor.bearbill.bean.CallBackType;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import app.ad.AdCacheManager;
import app.util.StringUtil;
import lib.app.event.bus.AdEventBus;

/**
 * The page's JavaScript interface. The page asks for ads in slots over it with openAdDialog, and
 * the ad events of the bus are run in the page as its callbacks.
 */
public class WebAppInterface {

    public boolean mIsDestory;
    public Context mContext;
    public WeakReference<Activity> mActivityWeakReference;
    public WeakReference<BaseWebInterface> mBaseWebInterfaceWeakReference;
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
        mBaseWebInterfaceWeakReference = new WeakReference<>((BaseWebInterface) activity);
        mWebView = webView;
        AdCacheManager.getInstance().setActivity(activity);
        AdEventBus.getInstance().with("AD_CALLBACK").observe((LifecycleOwner) activity, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object value) {
                if (!(value instanceof AdCallbackInfo)) return;
                AdCallbackInfo info = (AdCallbackInfo) value;
                if (info.getType() == CallBackType.REFRESH) {
                    String json = mapSpaceIds.get(info.getSpaceId());
                    if (json != null) {
                        openAdDialog(json);
                    }
                } else {
                    callbackResult(info.getJs());
                }
            }
        });
    }

    public WeakReference<BaseWebInterface> getBaseWebInterface() {
        return mBaseWebInterfaceWeakReference;
    }

    public Activity getActivity() {
        return mActivityWeakReference.get();
    }

    /**
     * Runs the page's callback with the params put into its "()"; a blank callback runs nothing.
     */
    public void callbackResult(String js, Object... params) {
        String script = AdCacheManager.formatJsCallback(js, params);
        if (!StringUtil.isBlank(script)) {
            mWebView.evaluateJavascript(script, null);
        }
    }

    /**
     * The page's ad command, as JSON: see WebAppInterface$66.
     */
    @JavascriptInterface
    public void openAdDialog(String json) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new WebAppInterface$66(this, json));
        }
    }
}
