/*
 * Tests the uninstall screen against packages installed into Robolectric's package manager, each
 * backed by a temporary file whose length is the app's size. The screen lists user apps with a
 * total count and size, and sorts them by size or by install date through a popup. It builds the
 * one-click label from the selected rows. It uninstalls selections one at a time by starting
 * ACTION_DELETE, and starts the next uninstall after a resume. The IO scheduler is swapped for
 * trampoline, so list loading finishes inside the posted work that idle runs.
 */
package com.gardetor.bearbill.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.gardetor.bearbill.R;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import lib.app.core.data.model.AppInfo;
import lib.app.event.bus.AdEventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class UninstallSoftwareActivityTest {

    /**
     * Milliseconds per day, used for lastUpdateTime ages.
     */
    private static final long DAY = 24L * 3600 * 1000;
    /**
     * A decimal megabyte; file lengths are whole multiples of it.
     */
    private static final int MB = 1000 * 1000;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ShadowPackageManager packageManager;
    private ActivityController<UninstallSoftwareActivity> controller;
    private UninstallSoftwareActivity activity;
    /**
     * Added to every expected total size.
     */
    private long self;

    @Before
    public void setUp() throws Exception {
        // Trampoline runs IO work at once on the calling thread, so loading completes while the
        // main looper is idled.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // This app is listed too, smallest, with its resource apk as its source.
        self = new File(RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir).length();
        install("com.big", "Big", 3 * MB, 2 * DAY, 0);
        install("com.small", "Small", MB, 0, 0);
        install("com.mid", "Mid", 2 * MB, DAY, 0);
        // Flagged FLAG_SYSTEM, and left out of the list and the totals.
        install("com.system", "System", 9 * MB, 0, ApplicationInfo.FLAG_SYSTEM);
        // Not a system app, yet the expected count of four and the totals also leave it out.
        install("example.cleaner.app", "Cleaner", 8 * MB, 0, 0);
        // Clears the bus value so a flag posted by an earlier test cannot satisfy the broadcast
        // assertions.
        AdEventBus.getInstance().with("TO_UNSTALL").setValue(null);
        controller = Robolectric.buildActivity(UninstallSoftwareActivity.class).setup();
        activity = controller.get();
        idle(0);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private void install(String pkg, String label, int size, long age, int flags) throws Exception {
        File apk = folder.newFile(pkg + ".apk");
        try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
            // setLength gives the file exactly size bytes without writing them.
            file.setLength(size);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Updated age ms ago: Small now, Mid one day ago and Big two days ago.
        info.lastUpdateTime = System.currentTimeMillis() - age;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.dataDir = folder.newFolder(pkg).getPath();
        info.applicationInfo.flags = flags;
        packageManager.installPackage(info);
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        // measure(0, 0) passes UNSPECIFIED specs; the fixed 1000x2000 layout then gives the rows
        // their views.
        activity.rvAppList.measure(0, 0);
        activity.rvAppList.layout(0, 0, 1000, 2000);
    }

    private List<String> rows() {
        List<String> names = new ArrayList<>();
        // Titles of the laid-out rows, top to bottom.
        for (int i = 0; i < activity.rvAppList.getChildCount(); i++) {
            names.add(((TextView) activity.rvAppList.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        return names;
    }

    private void tapRow(int position) {
        // The tap toggles the row's selection; idle(0) lays the list out again for the next read.
        activity.rvAppList.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(0);
    }

    private String size(long bytes) {
        return Formatter.formatFileSize(activity, bytes);
    }

    /**
     * Package name of the next started ACTION_DELETE intent, read from its package: URI, or null
     * if nothing was started.
     */
    private String nextUninstall() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) return null;
        assertEquals(Intent.ACTION_DELETE, intent.getAction());
        return intent.getData().getSchemeSpecificPart();
    }

    @Test
    public void listsUserAppsBiggestFirstAndSortsByDate() {
        // Big, Mid, Small and this app are counted; the system and cleaner apps are not.
        assertEquals("共4应用", activity.tvTotalApp.getText().toString());
        // 3 + 2 + 1 MB, plus this app's own size.
        assertEquals(size(6 * MB + self), activity.tvTotalSpace.getText().toString());
        assertEquals("[Big, Mid, Small, Bearbill]", rows().toString());
        // The first row's description ends with Big's size of 3 MB.
        assertTrue(((TextView) activity.rvAppList.getChildAt(0).findViewById(R.id.tv_describe)).getText().toString().endsWith(size(3 * MB)));

        activity.lnSort.performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.tv_sort_by_time).performClick();
        idle(0);
        assertEquals("安装日期", activity.tvSort.getText().toString());
        // The date sort puts the newest first: Small updated now, Mid a day ago, Big two days ago,
        // and this app last.
        assertEquals("[Small, Mid, Big, Bearbill]", rows().toString());
        String describe = ((TextView) activity.rvAppList.getChildAt(2).findViewById(R.id.tv_describe)).getText().toString();
        // Row 2 is Big; when two days back falls in the previous calendar year, the adapter
        // reports years instead of days.
        assertTrue(describe, describe.endsWith("2天前安装") || describe.endsWith("年前安装"));
    }

    @Test
    public void sortsManyAppsWithEqualSizesAndDates() {
        // Each app's size and date are equal, so both sorts give the same order.
        List<AppInfo> apps = new ArrayList<>();
        for (int i = 0; i < 64; i++) {
            AppInfo app = new AppInfo();
            app.setAppSize(i % 3);
            app.setLastUpdateTime(i % 3);
            apps.add(app);
        }
        // Sort types 0 and 1 are both checked for non-increasing size; since each app's date
        // equals its size, that is also non-increasing date.
        for (int type = 0; type < 2; type++) {
            activity.sortApps(apps, type);
            for (int i = 1; i < apps.size(); i++) {
                assertTrue(apps.get(i - 1).getAppSize() >= apps.get(i).getAppSize());
            }
        }
    }

    @Test
    public void selectingRowsSetsTheButton() {
        tapRow(0);
        // Rows 0 and 2 are Big and Small: 2 apps, 3 MB + 1 MB = 4 MB.
        tapRow(2);
        assertEquals("一键卸载 (2个，" + size(4 * MB) + ")", activity.tvUnStall.getText().toString());
        // Tapping Big again deselects it and leaves Small's 1 MB.
        tapRow(0);
        assertEquals("一键卸载 (1个，" + size(MB) + ")", activity.tvUnStall.getText().toString());
        tapRow(2);
        assertEquals("一键卸载", activity.tvUnStall.getText().toString());
        // With nothing selected, the button starts no uninstall.
        activity.tvUnStall.performClick();
        assertNull(nextUninstall());
    }

    @Test
    public void uninstallsSelectedAppsOneAfterAnother() {
        tapRow(0);
        tapRow(1);
        // Only the first selected app's uninstall starts; the others wait.
        activity.tvUnStall.performClick();
        assertEquals("com.big", nextUninstall());

        // Acts as if the user confirmed removing com.big.
        packageManager.deletePackage("com.big");
        // The resume reloads the list and starts the uninstall of the next selected app, Mid.
        controller.pause().resume();
        idle(200);
        assertEquals("[Mid, Small, Bearbill]", rows().toString());
        assertEquals("共3应用", activity.tvTotalApp.getText().toString());
        assertEquals(size(3 * MB + self), activity.tvTotalSpace.getText().toString());
        assertEquals("com.mid", nextUninstall());

        // Nothing is removed this time, as if Mid's uninstall was cancelled, so Mid stays and is
        // deselected and no further uninstall starts.
        controller.pause().resume();
        idle(200);
        assertEquals("[Mid, Small, Bearbill]", rows().toString());
        AppInfo mid = activity.adapter.getAppInfos().get(0);
        assertFalse(mid.isSelected());
        assertEquals("一键卸载", activity.tvUnStall.getText().toString());
        assertNull(nextUninstall());
    }

    @Test
    public void packageRemovedBroadcastIsPostedWhenTheScreenCloses() {
        // The removal is only recorded here; TO_UNSTALL becomes true when the screen is destroyed.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.small")));
        idle(0);
        controller.pause().stop().destroy();
        idle(0);
        assertEquals(Boolean.TRUE, AdEventBus.getInstance().with("TO_UNSTALL").getValue());
    }

    @Test
    public void nothingIsPostedWithoutARemovedPackage() {
        // Closing without any removal broadcast leaves the bus value null.
        controller.pause().stop().destroy();
        idle(0);
        assertNull(AdEventBus.getInstance().with("TO_UNSTALL").getValue());
    }
}
