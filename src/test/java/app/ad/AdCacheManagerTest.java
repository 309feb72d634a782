/*
 * Robolectric tests of AdCacheManager's one-at-a-time caching queue and of formatJsCallback; each
 * test gets a fresh manager with a set-up activity and moves the main looper's clock by hand so
 * loads can finish.
 */
package app.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.gardetor.bearbill.bean.CacheStatus;
import com.quavafen.ad.chuanshanjia.bean.AdInfoBean;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdCacheManagerTest {

    private AdCacheManager manager;

    @Before
    public void setUp() {
        // Clearing the shared instance gives every test a new manager with no entries or queue
        // left over.
        AdCacheManager.instance = null;
        manager = AdCacheManager.getInstance();
        manager.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
    }

    private static AdInfoBean bean(String codeId, String showType) {
        AdInfoBean bean = new AdInfoBean();
        bean.setCodeId(codeId);
        bean.setShowType(showType);
        bean.setSpaceId(7);
        bean.setWidthRatio(1);
        return bean;
    }

    /**
     * Runs every main-looper task due within millis, which lets pending loads complete.
     */
    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Null when the manager holds no entry for the bean, meaning it was not started yet or was
     * dropped.
     */
    private CacheStatus status(AdInfoBean bean) {
        return manager.getCacheInfo(bean) == null ? null : manager.getCacheInfo(bean).getStatus();
    }

    @Test
    public void cachesOneAtATimeAndDropsAFailedOne() {
        AdInfoBean a = bean("a", "FEED"), broken = bean("", "FEED"), c = bean("c", "FEED");
        manager.cacheAds(Arrays.asList(a, broken, c));
        // Only the first bean is loading; the other two wait, and c has no entry yet.
        assertEquals(1, manager.loadingCount);
        assertEquals(2, manager.waitQueue.size());
        assertEquals(CacheStatus.REQUEST_AND_CACHE, status(a));
        assertNull(status(c));

        // Per these asserts, each 200 ms step ends the running load and starts the next: a
        // finishes, broken fails and is removed, then c finishes.
        idle(200);
        assertEquals(CacheStatus.CACHE_FINISH, status(a));
        assertEquals(CacheStatus.REQUEST_AND_CACHE, status(broken));
        idle(200);
        assertNull(status(broken));
        assertEquals(CacheStatus.REQUEST_AND_CACHE, status(c));
        idle(200);
        assertEquals(CacheStatus.CACHE_FINISH, status(c));
        assertTrue(manager.isCached(c));
        assertEquals(0, manager.loadingCount);
        assertTrue(manager.waitQueue.isEmpty());
    }

    @Test
    public void aBeanQueuedTwiceDoesNotStallTheQueue() {
        AdInfoBean a = bean("a", "FEED"), b = bean("b", "FEED"), c = bean("c", "FEED");
        manager.cacheAds(Arrays.asList(a, b));
        // b is queued in both batches, yet after 600 ms c still finishes and nothing is left
        // loading or waiting.
        manager.cacheAds(Arrays.asList(b, c));
        idle(600);
        assertEquals(CacheStatus.CACHE_FINISH, status(c));
        assertEquals(0, manager.loadingCount);
        assertTrue(manager.waitQueue.isEmpty());
    }

    @Test
    public void videosGoThroughTheVideoLoader() {
        AdInfoBean reward = bean("r", AdCacheManager.TYPE_REWARD_VIDEO), full = bean("f", AdCacheManager.TYPE_FULL_SCREEN_VIDEO);
        manager.cacheAds(Arrays.asList(reward, full));
        idle(400);
        assertEquals(CacheStatus.CACHE_FINISH, status(reward));
        // A finished video entry holds the SDK's video ad object of the matching kind in its slot.
        assertTrue(manager.getCacheInfo(reward).getAdSlot() instanceof TTRewardVideoAd);
        assertEquals(CacheStatus.CACHE_FINISH, status(full));
        assertTrue(manager.getCacheInfo(full).getAdSlot() instanceof TTFullScreenVideoAd);
        assertEquals(0, manager.loadingCount);
    }

    @Test
    public void formatJsCallback() {
        // Params go inside the parentheses, strings single-quoted and null dropped; a trailing
        // semicolon stays, text without parentheses or blank text comes back unchanged, and null
        // gives null.
        assertEquals("show('a',2)", AdCacheManager.formatJsCallback("show()", "a", 2, null));
        assertEquals("done(1);", AdCacheManager.formatJsCallback("done();", 1));
        assertEquals("cb(2,false)", AdCacheManager.formatJsCallback("cb()", 2, false));
        assertEquals("noParens", AdCacheManager.formatJsCallback("noParens", 1));
        assertEquals("  ", AdCacheManager.formatJsCallback("  ", 1));
        assertNull(AdCacheManager.formatJsCallback(null, 1));
    }
}
