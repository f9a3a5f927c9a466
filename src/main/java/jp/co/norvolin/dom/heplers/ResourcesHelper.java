/*
 * Small resource lookups: a string lookup that lets id 0 mean no string, and a Resources object
 * built for a chosen locale without touching the context's own configuration.
 */
package jp.co.norvolin.dom.heplers;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.annotation.StringRes;

import java.util.Locale;

public class ResourcesHelper {
    private ResourcesHelper() {

    }

    public static String getResourceString(Resources resources, @StringRes int resId) {
        // Id 0 yields null instead of a resource lookup.
        return resId == 0 ? null : resources.getString(resId);
    }

    /**
     * 指定した言語（と国。null なら言語だけ）のリソース。
     */
    public static Resources getResourcesByLocale(Context context, String language, String country) {
        // The configuration is copied first so that setting the locale does not change the
        // context's current configuration.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(country == null ? new Locale(language) : new Locale(language, country));
        return context.createConfigurationContext(config).getResources();
    }
}
