/*
 * Checks that AppPrefs getters return their first-run values, that a setter changes only its own
 * key, and that stored H5 URLs, per-package download flags and the dialog map read back as
 * written.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.web.config.h5.H5Urls;

@RunWith(RobolectricTestRunner.class)
public class AppPrefsTest {

    @Test
    public void defaultsUntilStored() {
        // With fresh preferences both locks are on, the ad id is -1, both first-run flags are true
        // and the OAID is empty.
        assertTrue(AppPrefs.isSwitchLocked());
        assertTrue(AppPrefs.isServerSwitchLocked());
        assertEquals(-1, AppPrefs.getAdId());
        assertTrue(AppPrefs.isFirstStep());
        assertTrue(AppPrefs.isFirstStart());
        assertEquals("", AppPrefs.getOaid());

        AppPrefs.setSwitchLocked(false);
        // 0 is stored and read back as 0, which differs from the -1 default.
        AppPrefs.setAdId(0);
        AppPrefs.setFirstStart(false);
        assertFalse(AppPrefs.isSwitchLocked());
        // The server switch lock is stored apart from the switch lock and keeps its default.
        assertTrue(AppPrefs.isServerSwitchLocked());
        assertEquals(0, AppPrefs.getAdId());
        assertFalse(AppPrefs.isFirstStart());
        assertTrue(AppPrefs.isFirstStep());
    }

    @Test
    public void h5UrlsFallBackToDefaultsAndStoredOneWins() {
        // With nothing stored, each H5 getter returns its entry in H5Urls.Defaults.
        assertEquals(H5Urls.Defaults.BONUS_POP_URL, AppPrefs.getBonusPop());
        assertEquals(H5Urls.Defaults.TURNTABLE_TOP_URL, AppPrefs.getTurntableTopUrl());
        assertEquals(H5Urls.Defaults.GUESS_IDIOM_FLOOR_URL, AppPrefs.getGuessIdiomFloorUrl());

        AppPrefs.setTurntableTopUrl("http://localhost/top");
        assertEquals("http://localhost/top", AppPrefs.getTurntableTopUrl());
        // Storing the turntable top URL leaves the turntable floor URL on its default.
        assertEquals(H5Urls.Defaults.TURNTABLE_FLOOR_URL, AppPrefs.getTurntableFloorUrl());
        // A stored null reads back as the default, not as null.
        AppPrefs.setGuessIdiomFloorUrl(null);
        assertEquals(H5Urls.Defaults.GUESS_IDIOM_FLOOR_URL, AppPrefs.getGuessIdiomFloorUrl());
    }

    @Test
    public void downloadFlagsArePerPackage() {
        assertFalse(AppPrefs.isAppDownloaded("a.b"));
        AppPrefs.markAppDownloaded("a.b");
        assertTrue(AppPrefs.isAppDownloaded("a.b"));
        assertFalse(AppPrefs.isAppDownloaded("a.c"));
    }

    @Test
    public void dialogQueueRoundTrip() {
        // With no stored map the getter returns an empty map, not null.
        assertTrue(AppPrefs.getDialogQueue().isEmpty());
        Map<String, String> queue = new HashMap<>();
        queue.put("bonus", "1");
        queue.put("turntable", "2");
        AppPrefs.setDialogQueue(queue);
        assertEquals(queue, AppPrefs.getDialogQueue());

        // Saving a smaller map drops the removed key instead of merging it with the stored one.
        queue.remove("bonus");
        AppPrefs.setDialogQueue(queue);
        assertEquals(queue, AppPrefs.getDialogQueue());
    }
}
