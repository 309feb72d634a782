/*
 * Checks that both vendor status-bar helpers return false on a plain Robolectric window.
 */
package app.util;

import static org.junit.Assert.assertFalse;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatusBarDarkModeTest {

    @Test
    public void statusBarDarkModeIsFalseOnStockWindow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A return of false means the dark-icon request was not applied.
        assertFalse(StatusBarDarkMode.setMeizuStatusBarDarkIcon(activity.getWindow(), true));
        assertFalse(StatusBarDarkMode.setMiuiStatusBarDarkMode(activity.getWindow(), true));
    }
}
