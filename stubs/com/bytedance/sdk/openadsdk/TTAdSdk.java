package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ad SDK's entry point (not served): hands out the stand-in manager.
 */
public class TTAdSdk {

    private static final TTAdManager MANAGER = new TTAdManager();

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
