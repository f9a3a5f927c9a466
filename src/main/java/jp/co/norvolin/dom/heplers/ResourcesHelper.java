package jp.co.norvolin.dom.heplers;

import android.content.res.Resources;

import androidx.annotation.StringRes;

public class ResourcesHelper {
    private ResourcesHelper() {

    }

    /**
     * An id of 0 means no resource and yields null instead of throwing.
     */
    public static String getResourceString(Resources resources, @StringRes int resId) {
        return resId == 0 ? null : resources.getString(resId);
    }
}
