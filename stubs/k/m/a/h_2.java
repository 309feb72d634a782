/*
 * Checks each permission with ContextCompat. Below Android M, or when all are already granted, it
 * reports success without asking. Otherwise, a fragment tagged FRAGMENT_TAG asks the system. It
 * reports hasPermission if any is granted, with isAll set when none is denied. If none is granted,
 * it reports noPermission, with quick set when a denied one shows no rationale.
 */
package k.m.a;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Small replacement for the runtime-permission helper (not served), under the names the app calls:
 * a(Context, String...) says whether all are granted; a(Activity).a(String[]).a(c_2) asks the
 * system for the missing ones through a headless fragment and tells the callback the answer.
 */
public class h_2 {

    public static final String FRAGMENT_TAG = "k.m.a.h_2";
    private static final int REQUEST_CODE = 0x4d2;

    private final Activity activity;
    private String[] permissions = new String[0];

    private h_2(Activity activity) {
        this.activity = activity;
    }

    public static boolean a(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static h_2 a(Activity activity) {
        return new h_2(activity);
    }

    public h_2 a(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    public void a(c_2 callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || a(activity, permissions)) {
            callback.hasPermission(Arrays.asList(permissions), true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
        fragment.requestPermissions(permissions, REQUEST_CODE);
    }

    /**
     * Receives the system's answer and hands it on.
     */
    public static class RequestFragment extends Fragment {

        c_2 callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] asked, int[] grantResults) {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean quick = false;
            for (int i = 0; i < asked.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(asked[i]);
                } else {
                    denied.add(asked[i]);
                    quick |= !shouldShowRequestPermissionRationale(asked[i]);
                }
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (!granted.isEmpty()) {
                callback.hasPermission(granted, denied.isEmpty());
            } else {
                callback.noPermission(denied, quick);
            }
        }
    }
}
