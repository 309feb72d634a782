/*
 * Reports whether the app may post notifications and opens the system page where the user can
 * change that. areNotificationsEnabled chooses a check by platform level. Below KitKat it answers
 * true; below Oreo it asks the app-ops service through reflection; from Oreo on it calls a
 * non-public notification-service method through reflection. On error the two reflective checks
 * give opposite answers: the app-ops check returns false, the service check returns true.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NotificationUtil {

    /**
     * These strings are looked up reflectively, so they must match the framework member names
     * exactly.
     */
    public static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    public static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static boolean checkNotificationOp(Context context) {
        AppOpsManager mgr = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class appOpsCls;
        try {
            appOpsCls = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsCls.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsCls.getDeclaredField(OP_POST_NOTIFICATION);
            // The field is static, so the object passed to get() is ignored and only the field's
            // int value is used.
            int value = (Integer) opPostNotificationValue.get(Integer.class);
            // Only MODE_ALLOWED counts as enabled; any other app-ops mode gives false.
            return ((Integer) checkOpNoThrowMethod.invoke(mgr, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (Exception ignored) {
        }
        return false;
    }

    public static boolean areNotificationsEnabledByService(Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        try {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // getService is not public API, hence getDeclaredMethod plus setAccessible; any
            // failure on this path falls into the catch and yields true.
            Method sService = mNotificationManager.getClass().getDeclaredMethod("getService");
            sService.setAccessible(true);
            Object sServiceObj = sService.invoke(mNotificationManager);
            Method areNotificationsEnabledForPackage = sServiceObj.getClass().getDeclaredMethod("areNotificationsEnabledForPackage", String.class, Integer.TYPE);
            areNotificationsEnabledForPackage.setAccessible(true);
            return (boolean) areNotificationsEnabledForPackage.invoke(sServiceObj, pkg, uid);
        } catch (Exception unused) {
            return true;
        }
    }

    /**
     * checkNotificationOp requires KitKat, which the first version check guarantees before it is
     * called.
     */
    @SuppressLint("NewApi")
    public static boolean areNotificationsEnabled(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return checkNotificationOp(context);
        }
        return areNotificationsEnabledByService(context);
    }

    /**
     * 跳转到应用详情设置页面
     */
    public static void openNotificationSettings(Context context) {
        Intent localIntent = new Intent();
        // Needed so the settings screen can be started from a non-Activity context.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // Produces a URI such as "package:com.example.demo", which opens that app's details
            // page.
            localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        context.startActivity(localIntent);
    }
}
