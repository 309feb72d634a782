/*
 * Unlike the real SDK, every load is answered locally after a fixed 200 ms on the main looper with
 * placeholder ads. Only an empty code id fails, with 40006. Video loads give empty ad objects and
 * report them cached at once.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad SDK's ad server: answers on the main thread, after a short network delay,
 * with plain placeholder ads for a code id and with an error for an empty one.
 */
class StandInAdNative implements TTAdNative {

    static final int ERROR_NO_CODE_ID = 40006;
    static final long DELAY_MILLIS = 200;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    StandInAdNative(Context context) {
        this.context = context;
    }

    /**
     * Runs answer later on the main thread, or reports the error of an empty code id.
     */
    private void answer(final AdSlot adSlot, final Runnable answer, final LoadErrorListener error) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adSlot.getCodeId())) {
                    error.onError(ERROR_NO_CODE_ID, "no code id");
                } else {
                    answer.run();
                }
            }
        }, DELAY_MILLIS);
    }

    private void loadExpress(final AdSlot adSlot, final NativeExpressAdListener listener, final boolean fullScreen) {
        answer(adSlot, new Runnable() {
            @Override
            public void run() {
                List<TTNativeExpressAd> ads = new ArrayList<>();
                for (int i = 0; i < adSlot.getAdCount(); i++) {
                    ads.add(new StandInExpressAd(context, adSlot.getCodeId(), fullScreen));
                }
                listener.onNativeExpressAdLoad(ads);
            }
        }, listener);
    }

    @Override
    public void loadExpressDrawFeedAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadExpress(adSlot, listener, true);
    }

    @Override
    public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadExpress(adSlot, listener, false);
    }

    @Override
    public void loadRewardVideoAd(AdSlot adSlot, final RewardVideoAdListener listener) {
        answer(adSlot, new Runnable() {
            @Override
            public void run() {
                listener.onRewardVideoAdLoad(new TTRewardVideoAd() {
                });
                listener.onRewardVideoCached();
            }
        }, listener);
    }

    @Override
    public void loadFullScreenVideoAd(AdSlot adSlot, final FullScreenVideoAdListener listener) {
        answer(adSlot, new Runnable() {
            @Override
            public void run() {
                listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd() {
                });
                listener.onFullScreenVideoCached();
            }
        }, listener);
    }
}
