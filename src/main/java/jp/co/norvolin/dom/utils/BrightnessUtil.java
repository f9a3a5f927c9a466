/*
 * Forces the activity window's brightness to full or hands it back to the system setting, and
 * reports whether it is currently forced to full.
 */
package jp.co.norvolin.dom.utils;

import android.app.Activity;
import android.view.WindowManager;

public class BrightnessUtil {
    /**
     * 輝度設定
     *
     * @param isBrightMax true=最大
     * @param activity    アクティビティ
     */
    public static void setBrightMax(boolean isBrightMax, Activity activity) {
        Logger.d("isBrightMax=" + isBrightMax);
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        // -1 is the WindowManager value for no override, so system brightness applies again; the
        // attributes must be set back for the change to take effect.
        layoutParams.screenBrightness = isBrightMax ? 1.0f : -1.0f;
        activity.getWindow().setAttributes(layoutParams);
    }

    public static boolean getBrightMax(Activity activity) {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        boolean isBrightMax = layoutParams.screenBrightness == 1.0f;
        Logger.d("isBrightMax=" + isBrightMax);
        return isBrightMax;
    }
}
