/*
 * Launches the draw-ad screen and checks its fragment's feed. After the delayed request and its
 * reply, the adapter holds two ads and each page's video container shows that ad's own view. A
 * screen destroyed before the request fires keeps an empty feed.
 */
package com.gardetor.bearbill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gardetor.bearbill.fragment.DrawFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DrawActivityTest {

    @Test
    public void feedPagesTwoRenderedDrawAds() {
        DrawActivity activity = Robolectric.buildActivity(DrawActivity.class).setup().get();
        // The fragment sits directly in the activity's content view.
        DrawFragment fragment = (DrawFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The request goes out 500 ms after the view is made; the ad server answers 200 ms later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        // Two feed items, one for each ad returned.
        assertEquals(2, fragment.adapter.getItemCount());
        RecyclerView recycler = fragment.recycler;
        for (int page = 0; page < 2; page++) {
            recycler.scrollToPosition(page);
            // Robolectric lays out nothing on its own; an exact 1080x1920 pass binds the view
            // holder of the page just scrolled to.
            recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            recycler.layout(0, 0, 1080, 1920);
            FrameLayout video = recycler.findViewHolderForAdapterPosition(page).itemView.findViewById(R.id.video_layout);
            // The same object, so the page holds the ad's own view and not a copy.
            assertTrue(video.getChildAt(0) == fragment.feedItems.get(page).ad.getExpressAdView());
            assertEquals("YOUR_DRAW_AD_CODE_ID", ((TextView) video.getChildAt(0)).getText().toString());
        }
    }

    @Test
    public void leavingBeforeTheRequestSendsNone() {
        ActivityController<DrawActivity> controller = Robolectric.buildActivity(DrawActivity.class).setup();
        DrawFragment fragment = (DrawFragment) controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Destroyed well inside the 500 ms delay, so no request is sent and no reply arrives
        // within 700 ms.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(0, fragment.feedItems.size());
    }
}
