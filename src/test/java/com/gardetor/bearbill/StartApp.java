/*
 * Runs as a JUnit test but asserts nothing; its output goes to standard out. For each launcher
 * activity it lists the attached fragments and then walks the view tree depth-first, printing
 * visible text and the URL of each web view.
 */
package com.gardetor.bearbill;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.net.URI;
import java.time.Duration;

import adsource.AdSourceServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README): starts the stand-in ad-source server, launches each launcher
 * activity of the manifest as Android would and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The stand-in ad-source server, where the app's setting points.
        AdSourceServer server = new AdSourceServer(URI.create(RuntimeEnvironment.getApplication().getString(R.string.ad_source_url)).getPort(),
                new File(AdSourceServer.SPACES_FILE));
        System.out.println("ad-source server at " + server.getUrl());
        // The same query a launcher makes: MAIN with LAUNCHER, limited to this package.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
            Intent intent = new Intent(launcher).setClassName(info.activityInfo.packageName, info.activityInfo.name);
            // setup() takes the activity through create, start, postCreate, resume and visible.
            Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
            // The real sleep gives the server's threads time to answer; idleFor then moves the
            // looper clock two seconds so delayed posts run.
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            System.out.println("== " + info.activityInfo.name);
            // Each launcher activity is cast to FragmentActivity; any other type would throw
            // ClassCastException here.
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                System.out.println("  [" + fragment.getClass().getSimpleName() + "]");
            }
            print(activity.getWindow().getDecorView(), "  ");
        }
        server.stop();
    }

    private void print(View view, String indent) {
        // A hidden or fully transparent view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() == 0) return;
        if (view instanceof WebView) {
            System.out.println(indent + "web page " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children keep the same indent, so the output is a flat list in child order.
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
