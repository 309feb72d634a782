/*
 * Tests saving an image from the page by long press. The WebView's long-click listener reads the
 * hit-test result and opens a popup only for images. The popup's save button checks storage
 * permission, asking through h_2's headless fragment when it is missing. A granted save writes a
 * JPEG into a folder on external storage off the main thread, registers it with MediaStore and
 * shows a toast.
 */
package com.quavafen.webview.appinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.gardetor.bearbill.MainActivity;
import com.gardetor.bearbill.R;

import java.io.File;
import java.io.FileInputStream;
import java.util.function.BooleanSupplier;

import k.m.a.h_2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebSavePhotoUtilsTest {

    // A 1x1 PNG.
    private static final String IMAGE = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
    /**
     * Granted or denied together; the result array in the refusal test follows this order.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private MainActivity activity;
    private File folder;

    @Before
    public void setUp() {
        // Set before the activity is built, so the save path sees mounted storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Where a successful save is expected to land; saved() counts its files.
        folder = new File(Environment.getExternalStorageDirectory(), "SdhHitImage");
    }

    /** A long press on the page where the hit test finds type and extra, as the WebView hands it on. */
    private boolean longPress(int type, String extra) {
        WebView.HitTestResult result = new WebView.HitTestResult();
        result.setType(type);
        result.setExtra(extra);
        shadowOf(activity.webView).setHitTestResult(result);
        // Returns the listener's answer: true when it consumed the press.
        return shadowOf(activity.webView).getOnLongClickListener().onLongClick(activity.webView);
    }

    private PopupWindow popup() {
        // Null when no popup has been shown in this test.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        // Like the ad test's await but never moves the clock; the real sleeps give the background
        // save time to finish.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private int saved() {
        String[] files = folder.list();
        // File.list gives null when the folder does not exist, which counts as nothing saved.
        return files == null ? 0 : files.length;
    }

    @Test
    public void savesAPressedImageAsJpeg() throws Exception {
        // Granted up front, so h_2 reports success without adding its request fragment.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        assertTrue(longPress(WebView.HitTestResult.IMAGE_TYPE, IMAGE));
        assertTrue(popup().isShowing());
        popup().getContentView().findViewById(R.id.iv_save_photo).performClick();
        await(() -> saved() == 1);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        try (FileInputStream in = new FileInputStream(folder.listFiles()[0])) {
            // 0xFF 0xD8 starts every JPEG, so the PNG was re-encoded rather than copied.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());
    }

    @Test
    public void asksForStorageAndARefusalSavesNothing() throws Exception {
        longPress(WebView.HitTestResult.IMAGE_TYPE, IMAGE);
        popup().getContentView().findViewById(R.id.iv_save_photo).performClick();
        // Without a grant the click adds h_2's fragment; the test then answers for the system,
        // which shows no dialog here.
        await(() -> activity.getFragmentManager().findFragmentByTag(h_2.FRAGMENT_TAG) != null);
        // Both denied gives noPermission, which shows the refusal toast and writes no file.
        activity.getFragmentManager().findFragmentByTag(h_2.FRAGMENT_TAG).onRequestPermissionsResult(1, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("授权失败，不能保存图片", ShadowToast.getTextOfLatestToast());
        assertEquals(0, saved());
    }

    @Test
    public void onlyImagesOpenThePopup() {
        // An unknown hit is not consumed; a phone number is consumed but opens no popup.
        assertFalse(longPress(WebView.HitTestResult.UNKNOWN_TYPE, null));
        assertNull(popup());
        assertTrue(longPress(WebView.HitTestResult.PHONE_TYPE, "tel:10086"));
        assertNull(popup());

        // An empty image address still opens the popup, but saving fails, closes it and shows the
        // failure toast.
        longPress(WebView.HitTestResult.IMAGE_TYPE, "");
        popup().getContentView().findViewById(R.id.iv_save_photo).performClick();
        assertFalse(popup().isShowing());
        assertEquals("保存失败！", ShadowToast.getTextOfLatestToast());

        longPress(WebView.HitTestResult.IMAGE_TYPE, IMAGE);
        // Cancel only closes the popup.
        popup().getContentView().findViewById(R.id.iv_cancel).performClick();
        assertFalse(popup().isShowing());
    }
}
