/*
 * Launches the main screen and checks the first-run guide laid over its web view. The guide is
 * shown with the home URL loaded on first start only. Its dot indicator follows the pager, and its
 * start button can be used only on the last of three pages.
 */
package com.gardetor.bearbill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import com.gardetor.bearbill.fragment.GuideFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work the launch posted to the main thread before the test looks at the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private GuideFragment guide(MainActivity activity) {
        return (GuideFragment) activity.getSupportFragmentManager().findFragmentById(R.id.guide_container);
    }

    /**
     * Index of the single dot drawn from circle_fill, or -1 if none is; fails if two are filled.
     */
    private int marked(GuideFragment guide) {
        int marked = -1;
        for (int i = 0; i < guide.indicator.getChildCount(); i++) {
            ImageView dot = (ImageView) guide.indicator.getChildAt(i);
            if (shadowOf(dot.getDrawable()).getCreatedFromResId() == R.drawable.circle_fill) {
                assertEquals(-1, marked);
                marked = i;
            }
        }
        return marked;
    }

    @Test
    public void guideShowsOverTheHomePageOnFirstStartOnly() {
        MainActivity first = start();
        assertEquals(first.getString(R.string.home_url), shadowOf(first.webView).getLastLoadedUrl());
        assertTrue(guide(first).isVisible());

        // A second launch in the same test is no longer a first start, so no guide fragment is
        // added.
        MainActivity second = start();
        assertEquals(second.getString(R.string.home_url), shadowOf(second.webView).getLastLoadedUrl());
        assertNull(guide(second));
    }

    @Test
    public void startButtonOnlyOnTheLastPageRemovesTheGuide() {
        MainActivity activity = start();
        GuideFragment guide = guide(activity);
        assertEquals(0, marked(guide));
        assertFalse(guide.startButton.isClickable());

        // Page 1 is not the last page, so the button stays unclickable.
        guide.viewPager.setCurrentItem(1);
        assertEquals(1, marked(guide));
        assertFalse(guide.startButton.isClickable());

        guide.viewPager.setCurrentItem(2);
        // The last page's changes are checked only after the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, marked(guide));
        assertTrue(guide.startButton.isClickable());

        // Clicking start removes the guide fragment from its container.
        guide.startButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(guide(activity));
    }
}
