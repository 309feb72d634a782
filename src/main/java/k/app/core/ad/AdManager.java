/*
 * One shared instance, made when the class loads, hands out loaders from the ad SDK's manager.
 */
package k.app.core.ad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Hands out the ad SDK's loaders.
 */
public class AdManager {

    private static final AdManager INSTANCE = new AdManager();

    public static AdManager get() {
        return INSTANCE;
    }

    /**
     * Each call asks the SDK's manager for a loader tied to the given context.
     */
    public TTAdNative createAdNative(Context context) {
        return TTAdSdk.getAdManager().createAdNative(context);
    }
}
