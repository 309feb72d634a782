package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ad SDK's reward video ad (not served): the app only keeps it.
 */
public interface TTRewardVideoAd {
}
