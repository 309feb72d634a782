/*
 * Sets status-bar icons dark or light on two vendor window systems by reading and writing
 * vendor-specific flags through reflection. Each method returns whether the reflective calls
 * succeeded, so a caller can try one and then the other. Neither touches the standard platform
 * flags.
 */
package app.util;

import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarDarkMode {


    /**
     * Sets or clears a vendor bit in the window's layout params, then reapplies them with
     * setAttributes. With value 0b0100 and bit 0b0001, dark gives 0b0101 and light gives 0b0100. A
     * null window or any reflection failure returns false.
     */
    public static boolean setMeizuStatusBarDarkIcon(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);

                result = true;
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    /**
     * Calls setExtraFlags(flags, mask) with the vendor dark-mode bit as the mask: dark passes the
     * bit to set it, light passes 0 to clear it. Reflection failures return false, but a null
     * window throws before the try block.
     */
    public static boolean setMiuiStatusBarDarkMode(Window window, boolean darkmode) {
        Class<? extends Window> clazz = window.getClass();
        try {
            int darkModeFlag;
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(window, darkmode ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
