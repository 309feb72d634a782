/*
 * Drives the app download queue against a local HTTP server on the loopback interface that returns
 * the same APK bytes for every path. The manager's countdown runs on RxJava's computation
 * scheduler, which setUp swaps for a TestScheduler, so the wait between downloads passes only when
 * a test advances it. Each finished download is counted through Robolectric's record of unbound
 * service connections. The tests then check the files written under the activity's external
 * downloads directory and the per-package downloaded flag in AppPrefs.
 */
package app.ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;

import com.gardetor.bearbill.bean.DownLoadAppInfo;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.util.AppPrefs;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppDownloadManagerTest {

    /**
     * Body served for every request, so each downloaded file must equal these bytes.
     */
    private static final byte[] APK = "PK apk bytes".getBytes();

    private HttpServer server;
    /**
     * Receives every computation-scheduler task; its clock moves only when advanceTimeBy is
     * called.
     */
    private final TestScheduler countdown = new TestScheduler();
    private Activity activity;
    private AppDownloadManager manager;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which app() reads back; backlog 0 takes the
        // system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The handler ignores the path, so every package URL gets a 200 with the same body.
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, APK.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(APK);
            }
        });
        server.start();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> countdown);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clears the shared instance left by an earlier test before getInstance is called for this
        // test's activity.
        AppDownloadManager.instance = null;
        manager = AppDownloadManager.getInstance(activity);
    }

    @After
    public void tearDown() {
        server.stop(0);
        RxJavaPlugins.reset();
    }

    private DownLoadAppInfo app(String packageName) {
        // The URL path is the package name.
        return new DownLoadAppInfo(packageName, "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/" + packageName);
    }

    private File apk(String packageName) {
        return new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), packageName + ".apk");
    }

    /**
     * Number of service connections unbound so far; in these tests each completed download adds
     * one.
     */
    private int unbound() {
        return shadowOf(activity.getApplication()).getUnboundServiceConnections().size();
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about five seconds, and runs queued main-looper work
        // each round so callbacks from the download thread are delivered.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void downloadsOneAfterAnotherWithACountdownBetween() throws Exception {
        manager.addToQueue(app("com.first"));
        manager.addToQueue(app("com.second"));
        manager.startNext();
        await(() -> unbound() == 1);
        assertArrayEquals(APK, Files.readAllBytes(apk("com.first").toPath()));
        assertTrue(AppPrefs.isAppDownloaded("com.first"));
        assertFalse(apk("com.second").exists());

        // The countdown ticks 0, 1, 2 a minute apart and ends with the last tick.
        countdown.advanceTimeBy(1, TimeUnit.MINUTES);
        shadowOf(Looper.getMainLooper()).idle();
        // One minute in, the countdown has not ended, so the second download has bound no service
        // yet.
        assertTrue(shadowOf(activity.getApplication()).getBoundServiceConnections().isEmpty());
        countdown.advanceTimeBy(1, TimeUnit.MINUTES);
        // The second minute reaches the last tick, and the next app is downloaded.
        await(() -> unbound() == 2);
        assertArrayEquals(APK, Files.readAllBytes(apk("com.second").toPath()));
    }

    @Test
    public void aCountdownReplacedByAnotherKeepsItsApp() throws Exception {
        manager.addToQueue(app("com.first"));
        manager.addToQueue(app("com.waiting"));
        manager.startNext();
        await(() -> unbound() == 1);
        // Started while com.waiting counts down: com.last's countdown takes its place.
        manager.addToQueue(app("com.now"));
        manager.addToQueue(app("com.last"));
        manager.startNext();
        // com.now downloads at once, which gives the second unbind.
        await(() -> unbound() == 2);
        // Two minutes end com.last's countdown, and com.last is downloaded third.
        countdown.advanceTimeBy(2, TimeUnit.MINUTES);
        await(() -> unbound() == 3);
        assertTrue(apk("com.last").exists());
        // com.waiting, whose countdown was replaced, is still queued and downloads fourth after
        // one more countdown.
        countdown.advanceTimeBy(2, TimeUnit.MINUTES);
        await(() -> unbound() == 4);
        assertArrayEquals(APK, Files.readAllBytes(apk("com.waiting").toPath()));
    }

    @Test
    public void skipsDownloadedAppsAndAnEmptyQueueDoesNothing() throws Exception {
        // With an empty queue, startNext binds no service.
        manager.startNext();
        assertTrue(shadowOf(activity.getApplication()).getBoundServiceConnections().isEmpty());

        // An app already flagged as downloaded is skipped: no file is written for it, and the
        // single unbind belongs to com.second.
        AppPrefs.markAppDownloaded("com.first");
        manager.addToQueue(app("com.first"));
        manager.addToQueue(app("com.second"));
        manager.startNext();
        await(() -> unbound() == 1);
        assertFalse(apk("com.first").exists());
        assertArrayEquals(APK, Files.readAllBytes(apk("com.second").toPath()));
    }
}
