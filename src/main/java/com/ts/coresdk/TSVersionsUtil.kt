/*
 * Builds the app version label as versionName, a dash and longVersionCode from the package's own
 * PackageInfo, e.g. "1.2 - 12"; any Throwable leaves the empty string.
 */
package com.ts.coresdk

import android.content.Context
import android.content.pm.PackageManager
import androidx.annotation.Keep

@Keep
object TSVersionsUtil {

    fun getAppVersion(context: Context): String {
        var version = ""

        try {
            val pInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_ACTIVITIES)
            version =
                "${pInfo.versionName} - ${pInfo.longVersionCode}"
        } catch (t: Throwable) {
        }
        return version
    }
}
