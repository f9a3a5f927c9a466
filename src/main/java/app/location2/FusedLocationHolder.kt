/*
 * Returns the shared FusedLocationProvider kept in its instance field, and builds it from the
 * given context only while that field is still null.
 */
package app.location2

import android.content.Context
import com.obridex.accountprotection.collection.utils.location.FusedLocationProvider

class FusedLocationHolder {

    fun getInstance(context: Context): LocationProvider {
        if (FusedLocationProvider.instance != null) {
            return FusedLocationProvider.instance!!
        }

        synchronized(this) {
            // This is checked again under the lock because another caller may have set the field
            // while this one waited.
            if (FusedLocationProvider.instance == null) {
                FusedLocationProvider.instance = FusedLocationProvider(
                    context
                )
            }
            return FusedLocationProvider.instance!!
        }
    }
}
