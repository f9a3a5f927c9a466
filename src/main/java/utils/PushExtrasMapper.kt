package utils

import android.os.Bundle

/** Turns the extras of a tapped push into the map the Flutter side receives. */
object PushExtrasMapper {
    /**
     * Every non-null value of bundle under its key, nested bundles as maps in turn; null for no
     * bundle.
     */
    @Suppress("DEPRECATION")
    fun bundleToMap(bundle: Bundle?): LinkedHashMap<String, Any>? {
        bundle ?: return null
        val map = LinkedHashMap<String, Any>()
        for (key in bundle.keySet()) {
            val value = bundle.get(key) ?: continue
            map[key] = if (value is Bundle) bundleToMap(value)!! else value
        }
        return map
    }
}
