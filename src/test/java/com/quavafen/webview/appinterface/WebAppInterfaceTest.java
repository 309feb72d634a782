package com.quavafen.webview.appinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gardetor.bearbill.MainActivity;
import com.gardetor.bearbill.bean.AdCacheInfo;
import com.gardetor.bearbill.bean.CacheStatus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import adsource.AdSourceServer;
import app.ad.AdCacheManager;
import app.core.ad.loader.AdSourceLoader;
import lib.app.event.bus.AdEventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WebAppInterfaceTest {

    private AdSourceServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Scripts in the order the bridge evaluated them; tests assert on exact positions, so any
     * extra callback shifts later indexes.
     */
    private final List<String> js = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; getUrl reports the one actually bound.
        server = new AdSourceServer(0, new File(AdSourceServer.SPACES_FILE));
        AdSourceLoader.getInstance().url = server.getUrl();
        // Clears static state an earlier test may have left behind: the cache manager and the last
        // AD_CALLBACK value.
        AdCacheManager.instance = null;
        AdEventBus.getInstance().with("AD_CALLBACK").setValue(null);
        // setup() takes the activity through create, start and resume, so views exist before the
        // bridge is touched.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The page's JavaScript, as the bridge runs it.
        activity.webAppInterface.mWebView = new WebView(activity) {
            // Records the script and never calls resultCallback, so nothing runs in the page.
            @Override
            public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
                js.add(script);
            }
        };
    }

    @After
    public void tearDown() {
        // Winds the activity down through its lifecycle before the server stops and frees its
        // port.
        controller.pause().stop().destroy();
        server.stop();
    }

    /**
     * The callback names become the exact strings seen in js. bottom 0.5 is what the first test
     * checks as a slot top margin of half the WebView's height. For example, a 1000 px WebView
     * gives 500 ± 1.
     */
    private void page(String spaceId, String type) {
        activity.webAppInterface.openAdDialog("{\"spaceId\":\"" + spaceId + "\",\"type\":\"" + type + "\",\"bottom\":0.5,\"position\":0,"
                + "\"callback_click_js\":\"click()\",\"callback_show_js\":\"show()\",\"callback_cache_js\":\"cache()\","
                + "\"callback_height_js\":\"height()\",\"callback_error_js\":\"error()\"}");
    }

    /** Runs the main looper, its clock advanced by step each round, until the condition holds. */
    private void await(long step, BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds. Each sleeps 10 ms of real time, then advances the fake clock by
        // step. With step 50 that is up to 25 s of looper time; with step 0 only tasks already due
        // run.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
        }
        // Fails the test if the condition never held within the rounds.
        assertTrue(condition.getAsBoolean());
    }

    private FrameLayout slot() {
        return activity.getAdContain(0);
    }

    private AdCacheInfo entry() {
        // Null when nothing is cached; these tests use one space, so the first entry is the only
        // one.
        return AdCacheManager.getInstance().cacheMap.isEmpty() ? null : AdCacheManager.getInstance().cacheMap.values().iterator().next();
    }

    @Test
    public void openShowsTheAdInItsSlotAndCallsThePageBack() throws Exception {
        page("1001", "open");
        await(50, () -> slot().getChildCount() > 0);
        View ad = slot().getChildAt(0);
        // The placeholder view shows its code id, so this checks which ad the spaces data gives
        // space 1001.
        assertEquals("945001", ((TextView) ad).getText().toString());
        assertEquals(activity.webView.getHeight() / 2, ((ViewGroup.MarginLayoutParams) slot().getLayoutParams()).topMargin, 1);
        // show() and cache() come first; the height report waits, which is why the next line moves
        // the clock a second.
        assertEquals(Arrays.asList("show()", "cache()"), js);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The message shows the actual script on failure; a match looks like height(250).
        assertTrue(js.get(2), js.get(2).matches("height\\(\\d+\\)"));

        // The click reaches click() through the ad's interaction listener, fourth after show,
        // cache and height.
        ad.performClick();
        assertEquals("click()", js.get(3));
        // After the click, the clicked view no longer sits first in the slot.
        await(50, () -> slot().getChildAt(0) != ad);
    }

    @Test
    public void unknownSpaceGetsTheErrorCallbackAndClearHidesTheSlot() throws Exception {
        // 9999 has no ads in the spaces data, so the server answers with an empty adInfo array and
        // the page gets error().
        page("9999", "open");
        await(50, () -> js.contains("error()"));

        page("1001", "open");
        await(50, () -> slot().getChildCount() > 0);
        // clear acts at once: no await is needed before the slot is found empty and GONE.
        page("1001", "clear");
        assertEquals(0, slot().getChildCount());
        assertEquals(View.GONE, slot().getVisibility());
    }

    @Test
    public void openShowsTheCachedViewAndPreloadsAFreshOne() throws Exception {
        page("1001", "cache");
        await(50, () -> entry() != null && entry().getStatus() == CacheStatus.CACHE_FINISH);
        AdCacheInfo cached = entry();
        // A "cache" request loads without showing anything.
        assertEquals(0, slot().getChildCount());

        page("1001", "open");
        // Step 0 shows the cached view without waiting for the SDK's delayed answer.
        await(0, () -> slot().getChildCount() > 0);
        assertSame(cached.getAdView(), slot().getChildAt(0));
        // The shown entry is replaced by a fresh one that starts loading a new ad in the
        // background.
        assertNotSame(cached, entry());
        assertEquals(CacheStatus.REQUEST_AND_CACHE, entry().getStatus());
        await(50, () -> entry().getStatus() == CacheStatus.CACHE_FINISH);
        assertNotSame(cached.getAdView(), entry().getAdView());
    }

    @Test
    public void callbacksAfterThePageIsReleasedAreDropped() throws Exception {
        // Released while a fresh ad loads.
        page("1001", "open_no_cache");
        // With the clock held still, the SDK's 200 ms answer is still pending when the reference
        // is cleared.
        await(0, () -> activity.webAppInterface.mapSpaceIds.containsKey("1001"));
        activity.webAppInterface.mBaseWebInterfaceWeakReference.clear();
        // Long enough for the SDK to answer; the bridge must not call back into the released page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(js.contains("cache()"));

        // Released while the slot of a cached ad waits a second to report its height.
        activity.webAppInterface.mBaseWebInterfaceWeakReference = new WeakReference<>(activity);
        page("1001", "cache");
        await(50, () -> entry() != null && entry().getStatus() == CacheStatus.CACHE_FINISH);
        AdCacheInfo cached = entry();
        page("1001", "open");
        // Step 0 again, so the one-second height delay has not yet passed when the page is
        // released.
        await(0, () -> slot().getChildAt(0) == cached.getAdView());
        activity.webAppInterface.mBaseWebInterfaceWeakReference.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(js.toString(), js.toString().contains("height("));
    }

    /** "cache", then "open" before the ad SDK answers; then the SDK answers. */
    private void openWhileCaching(String spaceId) throws InterruptedException {
        page(spaceId, "cache");
        await(0, () -> entry() != null);
        page(spaceId, "open");
        // The open arrives before the SDK answers, which marks the pending entry REQUEST_AND_SHOW
        // instead of starting a second load.
        await(0, () -> entry().getStatus() == CacheStatus.REQUEST_AND_SHOW);
        assertEquals(0, slot().getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void openWhileCachingTakesTheEntryIntoTheSlot() throws Exception {
        openWhileCaching("1001");
        assertEquals(CacheStatus.SHOWING, entry().getStatus());
        assertSame(entry().getAdView(), slot().getChildAt(0));
        assertTrue(js.contains("show()"));

        // Destroying the shown ad empties the slot synchronously.
        AdCacheManager.getInstance().destroyAd("1001");
        assertEquals(0, slot().getChildCount());
    }

    @Test
    public void failedPreloadOfAWaitingSlotAsksAgain() throws Exception {
        openWhileCaching("1003");
        // Once the SDK answers, the failed entry is gone and the page has heard nothing yet.
        assertTrue(AdCacheManager.getInstance().cacheMap.isEmpty());
        assertTrue(js.isEmpty());
        // The page's request runs again: a fresh load, which fails too.
        await(50, () -> js.contains("error()"));
    }
}
