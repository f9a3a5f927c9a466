package versioncheck

import android.os.Build
import android.os.ext.SdkExtensions
import java.util.Locale

object VersionUtils {

    init {
        SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R)
        SdkExtensions.getExtensionVersion(Build.VERSION_CODES.S)
        SdkExtensions.getExtensionVersion(Build.VERSION_CODES.TIRAMISU)
        SdkExtensions.getExtensionVersion(SdkExtensions.AD_SERVICES)
    }

    /**
     * True on API Baklava or later and false on a release build below Baklava. Otherwise preview codenames are
     * compared.
     */
    fun isAtLeastBaklava(): Boolean {
        return if (Build.VERSION.SDK_INT >= 36) {
            true
        } else if ("REL" == Build.VERSION.CODENAME) {
            false
        } else {
            val buildCodename = Build.VERSION.CODENAME.uppercase(Locale.ROOT)
            val minCodename = "Baklava".uppercase(Locale.ROOT)
            // Codenames with a known index rank above codenames without one
            val buildCode = if (buildCodename == "BAKLAVA") 0 else null
            val minCode = if (minCodename == "BAKLAVA") 0 else null
            if (buildCode != null && minCode != null) {
                buildCode >= minCode
            } else if (buildCode == null && minCode == null) {
                // Neither has an index, so the uppercase strings are compared, e.g. "T" against
                // "S" gives true.
                buildCodename.compareTo(minCodename) >= 0
            } else {
                // Exactly one has an index, and the indexed one ranks higher.
                buildCode != null
            }
        }
    }
}
