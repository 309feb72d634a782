package lib.util.device.res;

import android.content.res.Resources;

public class ResUtil {

    /**
     * The system's status bar height in px, 0 where it gives none.
     */
    public static int getStatusBarHeight(Resources resources) {
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
